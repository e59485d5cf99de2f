/*
 * Device details for requests: a persisted random UUID, the telephony device id when readable, and
 * the model and OS release strings.
 */
package com.xz.gamesdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.config.Constant;

import java.util.UUID;

/**
 *  Description : 设备信息
 */

public class DeviceUtils {
    /**
     * 首次生成后保存，之后一直使用同一个
     */
    public static String getUUID() {
        String uuid = SPUtils.getInstance().getString(Constant.SPUUID);
        // Generated once and kept under Constant.SPUUID, so later calls return the same value
        // while the stored preference exists.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SPUtils.getInstance().put(Constant.SPUUID, uuid);
        }
        return uuid;
    }

    /**
     * 未授权或无法获取时为空串
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI() {
        Context context = SQGameSDK.getInstance().reference.get();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing TelephonyManager or a null id both map to an empty string, so callers
            // never get null.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }
}
