/*
 * Receives video source strings from page JavaScript through logSrc and passes each non-null one
 * to the SnifferListener, if one is set.
 */
package com.caltavex.jushi.ui.activity.play;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.caltavex.jushi.utils.LogUtil;

public class SnifferJavascriptInterface {
    public void setmListener(SnifferListener mListener) {
        this.mListener = mListener;
    }

    SnifferListener mListener;

    Context mContext;

    SnifferJavascriptInterface(Context c) {
        mContext = c;
    }

    /**
     * WebView runs these calls on a background thread, so listeners must post UI work themselves.
     */
    @JavascriptInterface
    public void logSrc(String src) {
        if (src == null) {
            LogUtil.error("HTML5VideoSniffer", "caught nothing");
        } else {
            // With no listener set, a non-null src is dropped without logging.
            if (mListener != null)
                mListener.onSuccess(src);
        }
    }

    public   interface SnifferListener {
        void onSuccess(String video);
    }
}
