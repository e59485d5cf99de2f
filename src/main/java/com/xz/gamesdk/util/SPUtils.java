/*
 * Lazily created singleton over the private SharedPreferences file sq_game_sdk. Strings default to
 * an empty string, and writes use apply, so they reach disk asynchronously.
 */
package com.xz.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xz.gamesdk.SQGameSDK;

/**
 *  Description : SharedPreferences 存储
 */

public class SPUtils {
    private static final String NAME = "sq_game_sdk";
    private static SPUtils instance;

    public static SPUtils getInstance() {
        if (instance == null) {
            synchronized (SPUtils.class) {
                if (instance == null) {
                    instance = new SPUtils();
                }
            }
        }
        return instance;
    }

    private SharedPreferences sp() {
        // The preferences are fetched through SQGameSDK's context on every call rather than
        // cached, so that reference must be set before any read or write.
        return SQGameSDK.getInstance().reference.get().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return sp().getString(key, "");
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
