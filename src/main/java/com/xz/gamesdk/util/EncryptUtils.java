/*
 * MD5 digests of UTF-8 strings or whole files, returned as 32-character hex; request signatures
 * use the string form.
 */
package com.xz.gamesdk.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *  Description : MD5 摘要，结果为小写十六进制
 */

public class EncryptUtils {
    public static String encryptMD5ToString(String data) {
        MessageDigest md5 = md5();
        return toHex(md5.digest(data.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * 文件内容的 MD5，文件不可读时为空串
     */
    public static String encryptMD5File2String(String filePath) {
        MessageDigest md5 = md5();
        try (InputStream in = new FileInputStream(filePath)) {
            // Reads 8 KB at a time and feeds only the bytes actually read, so large files are
            // hashed without loading them whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md5.update(buffer, 0, len);
            }
            return toHex(md5.digest());
        } catch (IOException e) {
            return "";
        }
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on Java platforms. This is rethrown
            // unchecked so callers need no checked exception.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff maps negative bytes to 0-255, and %02x pads: byte -1 gives "ff"
            // and 10 gives "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
