/*
 * Starts a new thread that calls CatHttpApi.requestPackInstall and saves the shareguideflag
 * preference as true only when the returned status is 262. Any other status leaves the flag
 * unchanged.
 */
package com.caltavex.jushi.share;

import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.utils.CommonPrefs;

public class ShareGuide {
    public static void markShareGuideShown() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The network call runs on this worker thread, so the caller returns at once.
                if (CatHttpApi.requestPackInstall(null).getStatus() == 262) {
                    CommonPrefs.saveBoolean(CatApplication.getInstance(), "shareguideflag", true);
                }
            }
        }.start();
    }
}
