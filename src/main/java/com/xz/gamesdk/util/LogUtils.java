/*
 * Writes messages to Logcat at error level under one fixed tag; with debugging off, calls do
 * nothing.
 */
package com.xz.gamesdk.util;

import android.util.Log;

import com.xz.gamesdk.config.Constant;

/**
 *  Description : 日志，受 Constant.IS_DEBUG 控制
 */

public class LogUtils {
    private static final String TAG = "SQGameSDK";

    public static void e(String msg) {
        if (Constant.IS_DEBUG) {
            Log.e(TAG, msg);
        }
    }
}
