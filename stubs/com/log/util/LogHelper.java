/*
 * Stand-in for com.log.util.LogHelper, an outside logging library (not served): a static logger
 * with a fluent configuration (tag, on/off) that writes to logcat through android.util.Log.
 */
package com.log.util;

import android.util.Log;

public class LogHelper {

    private static final Config CONFIG = new Config();

    public static Config getConfig() {
        return CONFIG;
    }

    /**
     * Logs at error level under the configured tag, only while logging is enabled.
     */
    public static void e(String msg) {
        if (CONFIG.enabled) {
            Log.e(CONFIG.tag, String.valueOf(msg));
        }
    }

    public static class Config {
        private String tag = "LogHelper";
        private boolean enabled = true;

        public Config setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Config setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }
}
