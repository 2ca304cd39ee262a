/*
 * Stand-in for com.lvideo.http.HttpSettings of the maker's HTTP library (not served).
 */
package com.lvideo.http;

/**
 * Library-wide settings. With debug on, RequestExecutor logs each request and its outcome.
 */
public class HttpSettings {
    private static volatile boolean debug;

    public static void setDebug(boolean debug) {
        HttpSettings.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
