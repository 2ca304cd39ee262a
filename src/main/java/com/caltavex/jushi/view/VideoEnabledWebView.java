package com.caltavex.jushi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebView whose page can say that its HTML5 video has ended: it offers the JavaScript object
 * "_VideoEnabledWebView" with notifyVideoEnd() (the chrome clients inject the script that calls
 * it). When the video ends in full screen, a VideoWebChromeClient then leaves full screen.
 */
public class VideoEnabledWebView extends WebView {

    private WebChromeClient chromeClient;
    private boolean interfaceAdded;

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        chromeClient = client;
        addVideoInterface();
        super.setWebChromeClient(client);
    }

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    private void addVideoInterface() {
        if (!interfaceAdded) {
            addJavascriptInterface(new VideoInterface(), "_VideoEnabledWebView");
            interfaceAdded = true;
        }
    }

    /** The object the page's script calls; it runs on a JavaScript thread. */
    public class VideoInterface {
        @JavascriptInterface
        public void notifyVideoEnd() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (chromeClient instanceof VideoWebChromeClient) {
                        ((VideoWebChromeClient) chromeClient).onHideCustomView();
                    }
                }
            });
        }
    }
}
