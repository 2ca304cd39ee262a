/*
 * Gives one DownloadJob a hidden WebView in which the site-parsing script runs. The WebView is
 * created lazily and only on the main thread, which also starts loading the script page.
 * getIsLoaded reports whether that page has finished loading. Every bridge call arrives on a
 * WebView background thread and is re-posted to the main handler, so job callbacks and WebView use
 * happen on the main thread. A missing or unparsable result from the script ends in
 * handlerOutSiteDownError on the job.
 */
package com.caltavex.jushi.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltavex.jushi.model.HttpRequestInfo;
import com.caltavex.jushi.model.StreamInfo;
import com.caltavex.jushi.parser.RequestParser;
import com.caltavex.jushi.parser.StreamInfoParser;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.CatLogger;
import com.caltavex.jushi.utils.JsFileProvider;

import org.json.JSONObject;

/**
 * 站外源下载的解析：隐藏的 WebView 加载解析脚本，脚本通过 "android" 桥回调 DownloadJob
 *
 * The script page is the one the player uses (JsFileProvider). DownloadJob runs
 * parse(url, format, '3', host) in it; the page asks for pages and API data through
 * bridge_ajax, which the job answers with javascript:callback(id, data), and reports the streams
 * through bridge_completion (or a sniff result through startFunction). The WebView is made on the
 * main thread the first time it is asked for.
 */
public class DownloadRequestManager {

    public static final String TAG = "DownloadRequestManager";

    private final Context mContext;
    private final DownloadJob mJob;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WebView mWebView;
    /**
     * Written on the main thread by onPageFinished and read from any thread by getIsLoaded. It is
     * set to true and never cleared.
     */
    private volatile boolean mIsLoaded;

    public DownloadRequestManager(Context context, DownloadJob job) {
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.mJob = job;
    }

    /**
     * 解析用的 WebView；不在主线程且尚未创建时返回 null
     */
    public WebView getWebView() {
        // WebView must be created on the main thread. Called off it before creation, this returns
        // null, and getIsLoaded stays false.
        if (mWebView == null && Looper.myLooper() == Looper.getMainLooper()) {
            configWebView();
        }
        return mWebView;
    }

    /**
     * 解析脚本页面是否已加载完成（首次调用时开始加载）
     */
    public boolean getIsLoaded() {
        // The first call on the main thread creates the WebView and starts the load. The result
        // stays false until onPageFinished runs.
        getWebView();
        return mIsLoaded;
    }

    /**
     * 在页面中执行嗅探脚本，结果由 startFunction 回调
     */
    public void excuteJsSniffLogic(final String requestParams) {
        // Posting lets getWebView run on the main thread, where it can create the WebView if
        // needed. The parameters pass through DownloadJob.toJsString before being placed inside
        // single quotes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                WebView webView = getWebView();
                if (webView != null) {
                    webView.loadUrl("javascript:sniff('" + DownloadJob.toJsString(requestParams) + "')");
                }
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void configWebView() {
        mWebView = new WebView(mContext);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes the script page load from the network rather than the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // "android" is the object name the script uses for the bridge methods below.
        mWebView.addJavascriptInterface(new DownloadJavaScriptInterface(), "android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mIsLoaded = true;
                CatLogger.error(TAG, "download js webview loaded " + url);
            }
        });
        String scriptUrl = JsFileProvider.getInstance().getScriptUrl();
        // With no script URL nothing loads, onPageFinished never fires, and getIsLoaded stays
        // false.
        if (!TextUtils.isEmpty(scriptUrl)) {
            mWebView.loadUrl(scriptUrl);
        }
    }

    /**
     * 脚本回调接口，全部转到主线程处理
     */
    public class DownloadJavaScriptInterface {

        @JavascriptInterface
        public void bridge_ajax(final String url, final String requestId, final String callbackName,
                                final String options) {
            // Methods marked @JavascriptInterface run on a WebView background thread, so the work
            // is posted to the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    HttpRequestInfo info = null;
                    try {
                        info = new RequestParser().parse(new JSONObject(options));
                    } catch (Exception e) {
                        CatLogger.error(TAG, "bad bridge_ajax options " + e.getMessage());
                    }
                    // Unparsable options leave info null and are sent as an API content request
                    // with an empty HttpRequestInfo. Only a parsed, internal request is stored on
                    // the job and sent to the out-site stream fetch.
                    if (info == null || !info.isInternal()) {
                        mJob.requestJsApiContentInfo(url, info == null ? new HttpRequestInfo() : info,
                                callbackName, requestId);
                    } else {
                        mJob.setJavaScriptBean(info);
                        mJob.requestJsOutSiteStreamInfo(url, info, callbackName, requestId);
                    }
                }
            });
        }

        @JavascriptInterface
        public void bridge_completion(final String result) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    StreamInfo streamInfo = null;
                    try {
                        // The result is parsed in download mode. Both a parse failure and a null
                        // result end in handlerOutSiteDownError.
                        streamInfo = new StreamInfoParser(AppUtils.MODE_DOWNLOAD).parse(new JSONObject(result));
                    } catch (Exception e) {
                        CatLogger.error(TAG, "bad bridge_completion result " + e.getMessage());
                    }
                    if (streamInfo != null) {
                        mJob.JsSuccessDeail(streamInfo);
                    } else {
                        mJob.handlerOutSiteDownError();
                    }
                }
            });
        }

        @JavascriptInterface
        public void startFunction(final String result) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // An empty sniff result counts as a failure.
                    if (!TextUtils.isEmpty(result)) {
                        mJob.parseSniffResult(result);
                    } else {
                        mJob.handlerOutSiteDownError();
                    }
                }
            });
        }

        @JavascriptInterface
        public void log(String text) {
            // The concatenation turns a null text into the string "null" before logging.
            CatLogger.error(TAG, "" + text);
        }

        @JavascriptInterface
        public void setTimeout(final String callbackId, final String callbackName, long delay) {
            // Acts as a timer for the script. After delay milliseconds it calls the named function
            // with callbackId, and does nothing if the WebView was never created.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:" + callbackName + "('" + DownloadJob.toJsString(callbackId) + "');");
                    }
                }
            }, delay);
        }
    }
}
