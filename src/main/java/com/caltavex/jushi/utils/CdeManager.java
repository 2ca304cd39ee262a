package com.caltavex.jushi.utils;

import android.content.Context;
import android.content.Intent;

import com.cat.pp.func.CdeHelper;

/**
 * CDE播放服务管理: holds the one CdeHelper of the process and its started state. Players wait
 * for the ready broadcast ACTION_CDE_READY after asking for the service.
 */
public class CdeManager {

    private static final String TAG = "CdeManager";

    public static final String ACTION_CDE_READY = "com.cat.pp.action.cde_ready";

    private static CdeManager instance;

    private final Context context;
    private CdeHelper cdeHelper;
    private boolean started;

    private CdeManager(Context context) {
        this.context = context;
    }

    public static synchronized CdeManager getInstance(Context context) {
        if (instance == null) {
            instance = new CdeManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Starts the service unless it is already running.
     */
    public synchronized void start() {
        if (!started) {
            startCdeService();
        }
    }

    /**
     * Brings the service up and announces it with ACTION_CDE_READY.
     */
    public synchronized void startCdeService() {
        getCdeHelper();
        started = true;
        LogUtil.info(TAG, "cde service started");
        context.sendBroadcast(new Intent(ACTION_CDE_READY));
    }

    /**
     * Stops the service and drops its helper; the next start creates a new one.
     */
    public synchronized void stop() {
        if (started) {
            LogUtil.info(TAG, "cde service stopped");
        }
        started = false;
        cdeHelper = null;
    }

    public synchronized CdeHelper getCdeHelper() {
        if (cdeHelper == null) {
            cdeHelper = new CdeHelper();
        }
        return cdeHelper;
    }
}
