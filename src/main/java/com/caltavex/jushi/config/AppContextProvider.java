package com.caltavex.jushi.config;

import android.content.Context;

/**
 * Hands out the application context to code that has none of its own.
 */
public class AppContextProvider {

    private final Context context;

    public AppContextProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
