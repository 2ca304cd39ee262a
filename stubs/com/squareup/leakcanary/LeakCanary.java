/*
 * Stand-in for com.squareup.leakcanary.LeakCanary (LeakCanary, not served): the memory-leak
 * watcher that CatApplication installs at start. Here no heap-analysis process is ever started
 * and no leaks are watched, so the app's process is never the analyzer process and install
 * does nothing.
 */
package com.squareup.leakcanary;

import android.app.Application;
import android.content.Context;

public final class LeakCanary {

    private LeakCanary() {
    }

    /** True only inside LeakCanary's own heap-analysis process, which this stand-in never starts. */
    public static boolean isInAnalyzerProcess(Context context) {
        return false;
    }

    /** Would start watching destroyed activities for leaks; nothing is watched here. */
    public static void install(Application application) {
    }
}
