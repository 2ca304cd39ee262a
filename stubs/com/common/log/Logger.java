/*
 * Stand-in for com.common.log.Logger, an outside logging library (not served): static logging
 * calls that go to logcat through android.util.Log.
 */
package com.common.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
