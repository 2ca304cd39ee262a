/*
 * Stand-in for com.pplive.sdk.PPTVSdkMgr of the PPTV SDK (not served): the SDK's entry point,
 * set up before a PPTV video plays and torn down after. There is no PPTV service here: the
 * manager only keeps its state, and having no advert it has none to open or skip.
 */
package com.pplive.sdk;

import android.content.Context;

public class PPTVSdkMgr {

    private static PPTVSdkMgr instance;

    private boolean initialized;
    private String expandData;
    private Object playerStatusListener;

    private PPTVSdkMgr() {
    }

    public static synchronized PPTVSdkMgr getInstance() {
        if (instance == null) {
            instance = new PPTVSdkMgr();
        }
        return instance;
    }

    /**
     * Sets the SDK up; expandData carries "key=value" options such as the tunnel.
     */
    public synchronized void init(Context context, Object config, String expandData, Object callback) {
        this.expandData = expandData;
        initialized = true;
    }

    /**
     * Tears the SDK down (the SDK's own name).
     */
    public synchronized void unit(Context context) {
        initialized = false;
        expandData = null;
    }

    /**
     * Lets go of the video view the SDK played in.
     */
    public synchronized void unInitVideoView() {
        playerStatusListener = null;
    }

    public synchronized void setOnPlayerStatusListener(Object listener) {
        playerStatusListener = listener;
    }

    /**
     * Opens the page of the advert playing now; none plays here.
     */
    public void playAdDetail() {
    }

    /**
     * Skips the advert playing now; none plays here.
     */
    public void skipAd() {
    }
}
