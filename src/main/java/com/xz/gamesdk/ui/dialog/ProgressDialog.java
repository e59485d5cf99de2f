/*
 * Non-cancelable loading dialog whose style and layout are found by name. OkHttpUtils shows it
 * before a request and dismisses it when the reply is delivered.
 */
package com.xz.gamesdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.xz.gamesdk.util.ResourceUtil;

/**
 * 请求进行中的加载框
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "DialogStyle"));
        setContentView(ResourceUtil.getLayoutId(context, "dialog_sq_progress"));
        setCancelable(false);
    }
}
