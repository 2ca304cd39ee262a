/*
 * Stand-in for com.novaplayer.b_2, an obfuscated class of the novaplayer SDK (not served): the
 * SDK's one-time initialisation, a() being the instance and a(...) the init call. Here the
 * players are platform VideoViews that need no licence, so init only keeps what it was given.
 */
package com.novaplayer;

import android.content.Context;

public class b_2 {

    private static b_2 instance;

    private Context context;
    private String appId;
    private String appType;
    private String channelId;
    private String deviceId;

    private b_2() {
    }

    public static synchronized b_2 a() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    /**
     * Initialises the SDK for this app: application context, app id, app type, channel and
     * device id. Later calls replace the earlier values.
     */
    public synchronized void a(Context context, String appId, String appType, String channelId,
            String deviceId) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appId = appId;
        this.appType = appType;
        this.channelId = channelId;
        this.deviceId = deviceId;
    }
}
