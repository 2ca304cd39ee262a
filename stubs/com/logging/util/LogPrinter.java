/*
 * Stand-in for com.logging.util.LogPrinter, an outside logging library (not served): a static
 * debug logger that writes to logcat through android.util.Log.
 */
package com.logging.util;

import android.util.Log;

public class LogPrinter {
    private static final String TAG = "LogPrinter";

    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
