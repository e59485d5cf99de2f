/*
 * Reports the screen size in pixels, converts between dp and px, and reads the current
 * orientation. The size and orientation methods read the Context held in SQGameSDK's instance
 * reference, so the SDK must hold a live Context before they are called. The dp and px conversion
 * needs only the system display density.
 */
package com.xz.gamesdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import com.xz.gamesdk.SQGameSDK;

/**
 *  Description : 屏幕计算辅助类
 */

public class ScreenUtils {
    /**
     * 屏幕宽度
     *
     * @return 屏幕宽度，获取不到 WindowManager 时为 -1
     */
    public static int getScreenWidth() {
        // If the reference has been cleared, get() returns null and the next line throws; the -1
        // return covers only a missing WindowManager.
        Context context = SQGameSDK.getInstance().reference.get();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return -1;
        }
        Point point = new Point();
        // From API 17, getRealSize gives the full physical display including system bars; older
        // releases fall back to getSize, which leaves out decorations, so results can differ
        // across versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            windowManager.getDefaultDisplay().getSize(point);
        }

        return point.x;
    }

    /**
     * 屏幕高度
     *
     * @return 屏幕高度，获取不到 WindowManager 时为 -1
     */
    public static int getScreenHeight() {
        Context context = SQGameSDK.getInstance().reference.get();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return -1;
        }
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            windowManager.getDefaultDisplay().getSize(point);
        }
        return point.y;

    }


    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative input: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(float pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // The same rounding in reverse: 28 px at density 2.75 gives about 10.18, plus 0.5, which
        // is cast to 10.
        return (int) (pxValue / scale + 0.5f);
    }



    /**
     * 判断是否为横屏
     *
     * @return 横屏时为 true
     */
    public static boolean isLandscape() {

        // Both checks read the same configuration field, so when the orientation is undefined,
        // isLandscape and isPortrait both return false.
        return SQGameSDK.getInstance().reference.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

    }

    public static boolean isPortrait() {
        return SQGameSDK.getInstance().reference.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

}
