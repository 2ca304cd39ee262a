package com.caltavex.jushi;

import com.caltavex.jushi.application.CatApplication;

/**
 * The app as Robolectric starts it from the manifest, with the stand-in server running before
 * onCreate so that the start's own requests reach this machine (the settings TestServer writes).
 */
public class TestCatApplication extends CatApplication {

    @Override
    public void onCreate() {
        TestServer.pointAppAt(this);
        super.onCreate();
    }
}
