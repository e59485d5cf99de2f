/*
 * Base64 with NO_WRAP, so encoded text has no line breaks; CommonUtils uses it for the stored
 * account list.
 */
package com.xz.gamesdk.util;

import android.util.Base64;

/**
 *  Description : Base64 编解码
 */

public class EncodeUtils {
    public static byte[] base64Decode(String input) {
        return Base64.decode(input, Base64.NO_WRAP);
    }

    public static String base64Encode2String(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
