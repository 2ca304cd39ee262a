/*
 * Stand-in for com.lvideo.http.utils.KeyUtil of the maker's HTTP library (not served), which
 * wraps a native key library. Here every value is computed from the arguments alone (SHA-1 /
 * MD5 hex of them); there is no secret key.
 */
package com.lvideo.http.utils;

import android.content.Context;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KeyUtil {

    /** A code for this app: SHA-1 hex of its package name. */
    public static String getCode(Context context) {
        return hash("SHA-1", packageName(context));
    }

    /** The signing key for one request: SHA-1 hex of the package name and the given text (ts). */
    public static String getToken(Context context, String data) {
        return hash("SHA-1", packageName(context) + ":" + data);
    }

    /** A 128-bit device id (32 hex digits): MD5 of the package name, the type and the device text. */
    public static String getDuid128(Context context, int type, String info) {
        return hash("MD5", packageName(context) + ":" + type + ":" + info);
    }

    private static String packageName(Context context) {
        return context == null ? "" : String.valueOf(context.getPackageName());
    }

    private static String hash(String algorithm, String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
