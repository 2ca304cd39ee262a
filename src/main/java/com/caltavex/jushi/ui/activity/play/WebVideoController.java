package com.caltavex.jushi.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.view.VideoEnabledWebView;

import java.util.Locale;

/**
 * 网页播放控制: drives the HTML5 video of the page shown in a web player. Once the page's video
 * element is found, touch gestures on the web view seek, change the page video's volume or the
 * window brightness (WebVideoPlayerGestureHandle). The page reports the video's position and
 * duration, in seconds, through a script bridge named "WebVideoBridge".
 */
public class WebVideoController {

    private static final String TAG = "WebVideoController";
    private static final String BRIDGE_NAME = "WebVideoBridge";
    /**
     * Message of the gesture handle: close its popup.
     */
    private static final int MSG_DISMISS_GESTURE = 3;
    /**
     * Message of this class: look for the page's video again.
     */
    private static final int MSG_FIND_VIDEO = 100;
    private static final long FIND_VIDEO_INTERVAL_MS = 2000;
    private static final int FIND_VIDEO_MAX_TRIES = 30;

    /**
     * Finds the first video element of the page, hooks it once and reports its state; while
     * there is none it does nothing, and the next attempt looks again.
     */
    private static final String FIND_VIDEO_SCRIPT = "javascript:(function(){"
            + "var v=document.querySelector('video');if(!v){return;}"
            + "var b=window." + BRIDGE_NAME + ";"
            + "var r=function(){b.onVideoState(v.currentTime||0,isFinite(v.duration)?v.duration:0);};"
            + "if(!v.__catHooked){v.__catHooked=true;"
            + "v.addEventListener('loadedmetadata',function(){r();b.onVideoReady();});"
            + "v.addEventListener('timeupdate',r);}"
            + "if(v.readyState>=1){r();b.onVideoReady();}"
            + "})()";

    private final Activity mActivity;
    private final VideoEnabledWebView mWebView;
    private final String mUrl;
    private final String mTitle;
    private final boolean mIsIQiYiSdk;
    private final String mSite;
    private final WebVideoPlayerGestureHandle mGestureHandle;

    private boolean mVideoReady;
    /**
     * Last position and duration the page reported, in seconds.
     */
    private float mCurrentPosition;
    private float mDuration;
    private int mFindVideoTries;

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS_GESTURE:
                    mGestureHandle.dismissGesturePopupWindow();
                    break;
                case MSG_FIND_VIDEO:
                    findVideo();
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "ClickableViewAccessibility"})
    public WebVideoController(Activity activity, VideoEnabledWebView webView, String url, String title,
            boolean isIQiYiSdk, String site) {
        mActivity = activity;
        mWebView = webView;
        mUrl = url;
        mTitle = title;
        mIsIQiYiSdk = isIQiYiSdk;
        mSite = site;
        LogUtil.info(TAG, "web player for " + mTitle + " (" + mSite + (mIsIQiYiSdk ? ", sdk" : "")
                + ") at " + mUrl);
        mGestureHandle = new WebVideoPlayerGestureHandle(activity, mHandler, this, webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new VideoBridge(), BRIDGE_NAME);
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Gestures act only on a video that is ready; the page gets every touch too.
                if (mVideoReady) {
                    mGestureHandle.handleGestureSlide(event);
                }
                return false;
            }
        });
    }

    /**
     * False forgets the page's video (before a reload); true marks it ready for gestures.
     */
    public void setVideoReady(boolean ready) {
        mVideoReady = ready;
        if (!ready) {
            mHandler.removeMessages(MSG_FIND_VIDEO);
            mCurrentPosition = 0;
            mDuration = 0;
        }
    }

    /**
     * Looks for the video of the page that is loading, every 2 s for a minute until one is
     * ready.
     */
    public void addVideoReadyListener() {
        setVideoReady(false);
        mFindVideoTries = 0;
        mHandler.sendEmptyMessageDelayed(MSG_FIND_VIDEO, FIND_VIDEO_INTERVAL_MS);
    }

    /**
     * The video's position in seconds.
     */
    public float getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * The video's duration in whole seconds, 0 while unknown.
     */
    public int getDuration() {
        return (int) mDuration;
    }

    /**
     * Moves the page's video to second position.
     */
    public void onSeekTo(int position) {
        mCurrentPosition = position;
        runOnVideo("v.currentTime=" + position + ";");
    }

    /**
     * Asks the page for the video's position now, so the next reading is current.
     */
    public void refreshPlaySeekBar() {
        runOnVideo("window." + BRIDGE_NAME + ".onVideoState(v.currentTime||0,isFinite(v.duration)?v.duration:0);");
    }

    /**
     * Sets the page video's volume to ratio, a number from "0.0" to "1.0"; values outside are
     * held to that range and anything unreadable is ignored. Zero mutes.
     */
    public void setCurrentVolume(String ratio) {
        float volume;
        try {
            volume = Float.parseFloat(ratio.replace(',', '.'));
        } catch (Exception e) {
            return;
        }
        volume = Math.max(0f, Math.min(1f, volume));
        runOnVideo(String.format(Locale.US, "v.volume=%.2f;v.muted=%b;", volume, volume == 0f));
    }

    private void findVideo() {
        if (mVideoReady || mActivity.isFinishing()) {
            return;
        }
        mWebView.loadUrl(FIND_VIDEO_SCRIPT);
        if (++mFindVideoTries < FIND_VIDEO_MAX_TRIES) {
            mHandler.sendEmptyMessageDelayed(MSG_FIND_VIDEO, FIND_VIDEO_INTERVAL_MS);
        }
    }

    /**
     * Runs statement with v bound to the page's video; nothing happens while none is ready.
     */
    private void runOnVideo(String statement) {
        if (!mVideoReady) {
            return;
        }
        mWebView.loadUrl("javascript:(function(){var v=document.querySelector('video');if(v){"
                + statement + "}})()");
    }

    /**
     * Called by the page's script on a binder thread; the state is handed to the main thread.
     */
    private class VideoBridge {

        @JavascriptInterface
        public void onVideoReady() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mVideoReady) {
                        LogUtil.info(TAG, "page video ready, " + mDuration + " s");
                    }
                    mVideoReady = true;
                    mHandler.removeMessages(MSG_FIND_VIDEO);
                }
            });
        }

        @JavascriptInterface
        public void onVideoState(final float position, final float duration) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCurrentPosition = position;
                    if (duration > 0) {
                        mDuration = duration;
                    }
                }
            });
        }
    }
}
