/*
 * Shows short toasts through one reused Toast, built on first use with the SDK's stored Context,
 * and updates its text instead of making a new one each call.
 */
package com.xz.gamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.xz.gamesdk.SQGameSDK;

/**
 *  Description : Toast弹窗
 */

public class ToastUtils {
    private static Toast toast;
    @SuppressLint("ShowToast")
    public static void show(CharSequence text) {
        // Null or empty text is ignored, and any toast already showing is left as is.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (toast == null) {
            Context context = SQGameSDK.getInstance().reference.get();
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
