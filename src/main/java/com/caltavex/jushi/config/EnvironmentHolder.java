package com.caltavex.jushi.config;

/**
 * Holds the process-wide context provider, set once by the application at start.
 */
public class EnvironmentHolder {

    private static AppContextProvider contextProvider;

    public static void setContextProvider(AppContextProvider provider) {
        contextProvider = provider;
    }
}
