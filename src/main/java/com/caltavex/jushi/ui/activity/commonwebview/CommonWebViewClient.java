package com.caltavex.jushi.ui.activity.commonwebview;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * Web view client of the common web page. The page overrides the URL routing; this base only
 * holds the page's context until release() is called when the page is destroyed.
 */
public class CommonWebViewClient extends WebViewClient {

	protected Context context;

	public CommonWebViewClient(Context context) {
		this.context = context;
	}

	/**
	 * Drops the reference to the page so the destroyed activity is not kept alive.
	 */
	public void release() {
		context = null;
	}
}
