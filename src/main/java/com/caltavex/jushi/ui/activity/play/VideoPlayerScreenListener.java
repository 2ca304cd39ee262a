/*
 * Reports screen on, screen off and unlock events to one listener through a receiver registered at
 * run time on the given context. begin stores the listener, registers the receiver, then reports
 * the current screen state at once, so the caller learns the state without waiting for a change.
 * unregisterListener must be called when the caller is done, or the receiver stays registered on
 * the context.
 */
package com.caltavex.jushi.ui.activity.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

/**
 * 屏幕状态监听: tells the player when the screen goes on or off and when the user unlocks it.
 */
public class VideoPlayerScreenListener {

    /**
     * Called on the main thread, where broadcasts to a receiver registered without a handler are
     * delivered.
     */
    public interface ScreenStateListener {
        /**
         * The user unlocked the screen.
         */
        void onUserPresent();

        void onScreenOn();

        void onScreenOff();
    }

    private final Context mContext;
    private ScreenStateListener mScreenStateListener;
    /**
     * Null while not registered; unregisterListener and registerListener both rely on this.
     */
    private BroadcastReceiver mScreenReceiver;

    public VideoPlayerScreenListener(Context context) {
        mContext = context;
    }

    /**
     * Starts listening and reports the current screen state at once, through onScreenOn or
     * onScreenOff.
     */
    public void begin(ScreenStateListener listener) {
        mScreenStateListener = listener;
        // Does nothing if a receiver is already registered, so calling begin again only replaces
        // the listener.
        registerListener();
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (mScreenStateListener != null && pm != null) {
            // isInteractive exists from API 20; older devices use isScreenOn.
            boolean screenOn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                    ? pm.isInteractive() : pm.isScreenOn();
            if (screenOn) {
                mScreenStateListener.onScreenOn();
            } else {
                mScreenStateListener.onScreenOff();
            }
        }
    }

    /**
     * Stops listening; calling it again does nothing.
     */
    public void unregisterListener() {
        if (mScreenReceiver != null) {
            // Clearing the field afterwards keeps a second call from unregistering the same
            // receiver again, which would throw.
            mContext.unregisterReceiver(mScreenReceiver);
            mScreenReceiver = null;
        }
    }

    private void registerListener() {
        if (mScreenReceiver != null) {
            return;
        }
        mScreenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Events that arrive with no listener set are dropped.
                if (mScreenStateListener == null || intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    mScreenStateListener.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    mScreenStateListener.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    mScreenStateListener.onUserPresent();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mScreenReceiver, filter);
    }
}
