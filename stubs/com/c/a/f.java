/*
 * Stand-in for com.c.a.f, an obfuscated outside logger (not served): e = error,
 * b = debug. Writes to logcat through android.util.Log.
 */
package com.c.a;

import android.util.Log;

public class f {
    private static final String TAG = "f";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void b(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
