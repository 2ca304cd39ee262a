/*
 * Shows a web page in a web view and turns the page's link clicks into app navigation. onCreate
 * builds a link-handling client and then calls handleIntent, which reads the launch extras. Only
 * when a channel with a play address arrives does loadPage configure the view and open that
 * address. Pages can sign the user out through a script bridge, and downloads go to
 * CommonWebViewHelper. The client and helper must exist before handleIntent runs, because loading
 * the page installs both on the view.
 */
package com.caltavex.jushi.ui.activity.commonwebview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.db.PlayHistoryManager;
import com.caltavex.jushi.model.ChannelData;
import com.caltavex.jushi.request.VideoInfoTask;
import com.caltavex.jushi.ui.activity.BaseActionBarActivity;
import com.caltavex.jushi.ui.activity.MainActivity;
import com.caltavex.jushi.ui.activity.TopicDetailActivity;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.view.VideoEnabledWebView;

public class CommonWebViewActivity extends BaseActionBarActivity {

	public static final String TAG ="CommonWebViewActivity";
	private VideoEnabledWebView webView;
	private CommonWebViewClient webViewClient;
	private String fromSource;
	private String channelName;
	/**
	 * Filled by handleIntent from the channel extras; playUrl stays null for any other launch, so
	 * no page loads.
	 */
	private String playUrl;
	private SharedPreferences loginPrefs;
	private CommonWebViewHelper webViewHelper;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setActivityName(TAG);
		setContentView(R.layout.activity_common_webview_layout);
		initActionBar();
		webView = (VideoEnabledWebView) findViewById(R.id.common_webview);
		// Returns true for every address, so the web view never loads a link on its own: web
		// addresses are reloaded in this view, catapp links open app screens, and any other scheme
		// is offered to other apps.
		webViewClient = new CommonWebViewClient(this){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				final Uri uri = Uri.parse(url);
				if (url.startsWith("http") || url.startsWith("https")) {
					view.loadUrl(url);
					return true;
				}
				
				String scheme = uri.getScheme();
				if ("catapp".equals(scheme)) {
					// The type query parameter picks the screen and the other parameters feed it;
					// a missing or unknown type falls through every branch and does nothing.
					String type = uri.getQueryParameter(AppUtils.PARAM_TYPE);
					if (AppUtils.TYPE_TOPIC.equals(type)) {
						TopicDetailActivity.startTopicDetail(CommonWebViewActivity.this, uri.getQueryParameter("themeId"), uri.getQueryParameter("name"));
					} else if(AppUtils.TYPE_VIDEO.equals(type)) {
						VideoDetailActivity.launch(CommonWebViewActivity.this
								, uri.getQueryParameter("videoId")
								, uri.getQueryParameter("videoType")
								, uri.getQueryParameter("name")
								, ""
								, uri.getQueryParameter("themeId")
								, ""
								, "0"
								, ""
								, "");
					} else if (AppUtils.TYPE_EPISODE.equals(type)) {
						VideoInfoTask task = new VideoInfoTask(CommonWebViewActivity.this, 
								uri.getQueryParameter("videoId"), uri.getQueryParameter("site"), 
								uri.getQueryParameter("episodeNumber"), false);
						task.start();
					} else if (AppUtils.TYPE_WEB.equals(type)) {
						AppUtils.openWebView(CommonWebViewActivity.this, uri.getQueryParameter("url"), uri.getQueryParameter("title"));
					} else if (AppUtils.TYPE_HOME.equals(type)) {
						CatApplication.getInstance().setVideoPlaying(true);
						Intent mainIntent = new Intent(CommonWebViewActivity.this, MainActivity.class);
						CommonWebViewActivity.this.startActivity(mainIntent);
					}
				} else {
					try {//try to start other Activity
						// The start goes through the application context, which Android allows
						// only with FLAG_ACTIVITY_NEW_TASK; clearing the component lets the system
						// pick any matching app.
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						CatApplication.getInstance().startActivity(intent);
					} catch (Exception e) {
						// no activity can handle this uri; ignored
					}
				}									
				return true;
			}
		};		
		// The helper is built before handleIntent, which passes extras to it and may hand both
		// helper and client to the web view through loadPage.
		webViewHelper = new CommonWebViewHelper(this);		
		handleIntent();
		loginPrefs = getSharedPreferences("login_info", 0);
	}

	@Override
	protected void initActionBar(){
		super.initActionBar();
		rightFirstIcon.setImageResource(R.drawable.pic_share_normal);
		// The share icon is shown only when the launcher sets isNeedShare to true; it is hidden by
		// default.
		if(getIntent().getBooleanExtra("isNeedShare", false)){
			rightFirstIcon.setVisibility(View.VISIBLE);
		} else{
			rightFirstIcon.setVisibility(View.GONE);
		}
		rightFirstIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	@Override
	public void onMainPageExit() {
		
	}

	@Override
	public void onDetailPageExit() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		// Teardown runs inside one try, so a failure in any step is logged rather than crashing;
		// the reflective onPause halts page media and scripts before the view is cleared and
		// destroyed.
		try {
			super.onDestroy();
			if(webView != null){
				webView.getClass().getMethod("onPause")
						.invoke(webView, (Object[]) null);
				
				webView.clearHistory();
				webView.removeAllViews();
				webView.destroy();
				webView = null;
			}
			// Both fields are nulled, so a late script callback finds webView null and does
			// nothing.
			if(webViewClient != null){
				webViewClient.release();
				webViewClient = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void handleIntent() {
		final Intent intent = getIntent();
		if (intent != null) {
			// Channel data takes precedence over ad data; only the channel branch sets playUrl, so
			// an ad launch configures the helper but loads nothing.
			if (intent.getSerializableExtra("channeldata") != null) {
				ChannelData model = (ChannelData) intent.getSerializableExtra("channeldata");
				fromSource = intent.getStringExtra("from");
				webViewHelper.setFromSource(fromSource);
				channelName = model.getName();
				playUrl = model.getPlayUrl();
				if (!TextUtils.isEmpty(channelName)) {
					titleText.setText(channelName);
				} else {
					// An empty title lets VideoChromeClient fill it from the page's own title when
					// that arrives.
					titleText.setText("");
				}
			} else if(intent.getSerializableExtra("ad_info") != null) {
				fromSource = intent.getStringExtra("from");
				String dlFile = intent.getStringExtra("ad_pos");
				webViewHelper.setFromSource(fromSource);
				webViewHelper.setFileName(dlFile);
			}
			if(!TextUtils.isEmpty(playUrl) && webView != null){
				loadPage(playUrl);
			}
		}
	}
	
	/**
	 * Exposed to pages as the script object game, so a page calls game.onAuthFailed() to report a
	 * failed sign-in.
	 */
	private class AuthJsInterface{
	     
	     @JavascriptInterface
	     public void onAuthFailed(){
	         // Bridge calls arrive off the main thread, so the check and the sign-out are moved
	         // onto it, where the web view may be queried.
	         runOnUiThread(new Runnable() {
	             @Override
	             public void run() {
	                 // Only a page of the site this screen opened may sign the user out, not one
	                 // that a link led to.
	                 if (webView != null && TextUtils.equals(Uri.parse(playUrl).getHost(),
	                         Uri.parse(String.valueOf(webView.getUrl())).getHost())) {
	                     clearLoginInfo();
	                 }
	             }
	         });
	     }
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadPage(String url){
		// Settings, clients and the bridge are all applied before loadUrl, so the first page
		// already runs with them; the default user agent is kept and a fixed suffix is appended,
		// and caching is off, so each visit fetches fresh content.
		WebSettings settings = webView.getSettings();
		String userAgent = settings.getUserAgentString();
		String newUserAgent = userAgent+" LVideo/Le123Plat002";
		webView.getSettings().setUserAgentString(newUserAgent);
	    settings.setJavaScriptCanOpenWindowsAutomatically(true);
	    settings.setUseWideViewPort(true);
	    settings.setLoadWithOverviewMode(true);
	    settings.setDomStorageEnabled(true);
	    settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
	    settings.setJavaScriptEnabled(true);
	    settings.getPluginState();
	    settings.setPluginState(WebSettings.PluginState.ON);
	    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	    webView.setWebChromeClient(new VideoChromeClient(titleText));
	    webView.requestFocus();
	    webView.setWebViewClient(webViewClient);
	    webView.setDownloadListener(webViewHelper.getDownloadListener());
	    webView.addJavascriptInterface(new AuthJsInterface(), "game");
	    webView.loadUrl(url);
	}

	
	
	/**
	 * 清除登录信息并且清除历史记录
	 */
	private void clearLoginInfo() {
		// commit writes synchronously, so the blanked loginType and openId are stored before the
		// play history is cleared.
		SharedPreferences.Editor editor = loginPrefs.edit();
		editor.putString("loginType", "");
		editor.putString("openId", "");
		editor.commit();
		new PlayHistoryManager(CatApplication.getInstance()).clearAll();
	}
	
}
