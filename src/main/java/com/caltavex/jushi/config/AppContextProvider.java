package com.caltavex.jushi.config;

import android.content.Context;

/**
 * Holds the application context; the application gives one to EnvironmentHolder at start.
 */
public class AppContextProvider {

    private final Context context;

    public AppContextProvider(Context context) {
        this.context = context.getApplicationContext();
    }
}
