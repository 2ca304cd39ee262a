package com.caltavex.jushi;

import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.utils.AppUpdater;

/**
 * The app as Robolectric starts it from the manifest, with the stand-in server running before
 * onCreate so that the start's own requests reach this machine (the settings TestServer writes).
 */
public class TestCatApplication extends CatApplication {

    @Override
    public void onCreate() {
        TestServer.pointAppAt(this);
        // Robolectric keeps statics from test to test: a main screen's update check left open in
        // an earlier test would hold off every later check
        AppUpdater.setChecking(false);
        super.onCreate();
    }
}
