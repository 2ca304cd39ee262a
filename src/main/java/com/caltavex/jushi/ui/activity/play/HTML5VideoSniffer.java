/*
 * Finds the source address of an HTML5 video by loading a page in a hidden web view and polling it
 * with a script. run loads the page and starts a handler loop that runs SNIFFER_JS every 500 ms.
 * The script pauses the first video element and reports its src attribute through the __Sniffer
 * bridge to onSuccess. The loop ends on the first success, on stop, or after the retry limit, when
 * onFailed reports failure. onPause and onResume suspend and restart the loop and the view's
 * timers, and isComplete tells onResume whether polling is still owed.
 */
package com.caltavex.jushi.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.caltavex.jushi.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

public class HTML5VideoSniffer implements SnifferJavascriptInterface.SnifferListener {

	protected static final String TAG = "HTML5VideoSniffer";
	private final String SNIFFER_JS = "javascript:  (function _Hacked_getSrc() { var videos = document.getElementsByTagName(\"video\");" 
			+ "if(videos.length>0){var video = videos[0];" 
			+ "video.setAttribute(\"preload\",\"none\");" 
			+ "if(!video.paused) {\tvideo.pause()}"
			+ "__Sniffer.logSrc(video.getAttribute(\"src\"));" + "}})();";
	
	private HTML5VideoSnifferListener mListener;

	private String mSnifferResult = null;

	/**
	 * Counts script runs since run reset it to zero; with a 500 ms step and a limit of 60, the
	 * script runs 61 times before failure is reported, the last about 30.5 seconds after run.
	 */
	private int mFailedCount = 1;

	protected boolean isSuccess = false;

	private boolean mIsTimeOut = false;

	/**
	 * Starts true, so onResume schedules nothing before the first run.
	 */
	private boolean isComplete = true;
	
	protected static final int RETRY_TIMESPAN = 500;
	protected static final int RUN_JS = 0;
	protected static final int MAX_FAILED_TIME = 60;
	private WebView mWebView;

	private Activity mContext;

	/**
	 * The sniffer loads pages in its own web view, whose script reports the video source through
	 * the "__Sniffer" interface that SNIFFER_JS calls.
	 */
	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public HTML5VideoSniffer(Activity context, HTML5VideoSnifferListener listener) {
		mContext = context;
		mListener = listener;
		mWebView = new WebView(context);
		mWebView.getSettings().setJavaScriptEnabled(true);
		SnifferJavascriptInterface sniffer = new SnifferJavascriptInterface(context);
		sniffer.setmListener(this);
		mWebView.addJavascriptInterface(sniffer, "__Sniffer");
	}

	/**
	 * The handler belongs to the thread that creates this sniffer; each pass reschedules itself
	 * until the count passes MAX_FAILED_TIME.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RUN_JS:
				LogUtil.error(TAG, "Sniffing in " + mFailedCount);
				runJavaScript(SNIFFER_JS);
				mFailedCount++;
				if (mFailedCount <= MAX_FAILED_TIME) {
					sendEmptyMessageDelayed(RUN_JS, RETRY_TIMESPAN);
				} else {
					mIsTimeOut = true;
					onFailed();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected void runJavaScript(final String javascript) {
		if (mWebView == null) {
			return;
		}
		if (isCanceled) {
			return;
		}
		mWebView.loadUrl(javascript);
	}

	private boolean isCanceled = false;

	private String mUrl = "";
	private boolean isPaused = false;

	@Override
	public synchronized void onSuccess(String result) {
		// Only the first result counts and later reports are dropped; synchronized keeps two
		// reports from both passing this check.
		if (isSuccess) {
			return;
		}
		LogUtil.info(TAG, "sniffer success");
		LogUtil.info(TAG, result);
		mSnifferResult = result;
		isSuccess = true;
		isComplete = true;
		mHandler.removeMessages(RUN_JS);
		// Clearing the view goes through the handler, on the thread that created the sniffer,
		// rather than on whichever thread delivered the result; the listener is skipped after
		// stop.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				LogUtil.info(TAG, "clear webview");
				mWebView.stopLoading();
				mWebView.loadUrl("about:blank");
				mWebView.freeMemory();
			}
		});
		if (mListener != null && !isCanceled) {
			mListener.onSuccess(result);
		}
	}
	
	public void stop(){
		// Cancelling also blocks runJavaScript and the listener calls until the next run resets
		// the flag.
		isCanceled = true;
		mHandler.removeMessages(RUN_JS);
		isComplete = true;
	}

	private void onFailed() {
		LogUtil.error(TAG, "sniffer failed");
		mHandler.removeMessages(RUN_JS);
		isComplete = true;
		if (mListener != null && !isCanceled) {
			mListener.onFailed();
		}
	}

	@SuppressLint("NewApi")
	public void onPause() {
		try {
			if (!isPaused) {
				isPaused = true;
				// The reflective onPause and pauseTimers pause the view; pauseTimers applies to
				// every web view in the process.
				mHandler.removeMessages(RUN_JS);
				if (mWebView != null) {
					mWebView.getClass().getMethod("onPause")
							.invoke(mWebView, (Object[]) null);
					mWebView.pauseTimers();
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public void onResume() {
		try {
			if (isPaused) {
				isPaused = false;
				mWebView.getClass().getMethod("onResume")
						.invoke(mWebView, (Object[]) null);
				mWebView.resumeTimers();
				// Polling resumes only if a sniff was still running when the sniffer was paused.
				if(!isComplete){
					mHandler.sendEmptyMessageDelayed(RUN_JS, RETRY_TIMESPAN);
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void run(String url, String site) {
		// Blanking first drops any page from an earlier sniff; a site in the blocked list fails at
		// once, and site must not be null because it is lower-cased.
		mWebView.loadUrl("about:blank");
		if (validateSite(site)) {
			mUrl = url;
			isSuccess = false;
			isCanceled = false;
			mIsTimeOut = false;
			isComplete = false;
			mFailedCount = 0;
			mWebView.loadUrl(url);
			mHandler.sendEmptyMessageDelayed(RUN_JS, RETRY_TIMESPAN);
		} else {
			mIsTimeOut = true;
			if (mListener != null) {
				mListener.onFailed();
			}
		}
	}

	private boolean validateSite(String site) {
		// The site is lower-cased before the lookup, so YouKu and youku are both blocked.
		return !Arrays.asList(new String[] { "youku", "tudou", "letv", "qq" })
				.contains(site.toLowerCase());
	}

	public interface HTML5VideoSnifferListener {
		void onSuccess(String url);

		void onFailed();
	}

}
