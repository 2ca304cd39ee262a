/*
 * Opens a video page in a WebView. openActivity packs the play data into an Intent, and onCreate
 * or onNewIntent reads it into fields through handlerBundle. initView then wires the views, the
 * chrome client and WebVideoController before the URL loads. handlerBundle must run before
 * initView, because initView shows mTitle and mUrl and passes them on. Orientation changes and
 * page loads hide or show the top bar, and fullscreen toggles switch the orientation. A decor-view
 * layout listener hides some views found by their text, and one init play report is sent per
 * creation.
 */
package com.caltavex.jushi.ui.activity.play;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.listener.DebouncedClickListener;
import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.model.PlayItem;
import com.caltavex.jushi.report.model.PlayReport2;
import com.caltavex.jushi.report.store.ReportFactory;
import com.caltavex.jushi.report.store.ReportSender;
import com.caltavex.jushi.utils.StringUtil;
import com.caltavex.jushi.utils.UiUtil;
import com.caltavex.jushi.view.VideoEnabledWebView;
import com.caltavex.jushi.view.VideoWebChromeClient;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Plays a video page inside a WebView.
 */
public class PlayActivityFroWebView extends Activity implements
		VideoWebChromeClient.OnTitleChangeListener {


	/**
	 * launch by this method
	 */
	public static void openActivity(Activity context,PlayItem data,Episode episode, boolean isSdk, String aid, String aname,
			String site, String script,String siteUrl) {
		// The title travels under the "mTitle" key and siteUrl under "mSite", which are the keys
		// handlerBundle reads back; no "url" extra is put here, so mUrl is filled only from the
		// Episode in SDK mode.
		Intent intent=new Intent(context, PlayActivityFroWebView.class);
		intent.putExtra(PlayItem.TAG, data);
		intent.putExtra(Episode.TAG, episode);
		intent.putExtra(TAG_SDK_IQIYI, isSdk);
		intent.putExtra(TAG_AID, aid);
		intent.putExtra(TAG_SITE_NAME, site);
		intent.putExtra(TAG_SCRIPT, script);
		intent.putExtra("mTitle", aname);
		intent.putExtra("mSite", siteUrl);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The layout must be set before initView, because findViewById returns views only from the
		// inflated content.
		setContentView(R.layout.activity_play_webview_layout);
		handlerBundle(getIntent().getExtras());
		initView();
		// Starting in landscape hides the top bar, matching onConfigurationChanged; onPageFinished
		// shows it again after each load.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mRlTopbar.setVisibility(View.GONE);
		}
		mWbPlay.loadUrl(mUrl);

		// Sent only from onCreate, so a reuse through onNewIntent produces no second init report.
		selfReportPlayInit();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-reads every field but does not rerun initView, so the title and URL text views and
		// WebVideoController keep their earlier values; a page loads only when the new URL is
		// non-empty.
		handlerBundle(intent.getExtras());
		if (!TextUtils.isEmpty(mUrl)) {
			mWbPlay.loadUrl(mUrl);
		}
	}
	
	/**
	 * Expects a non-null bundle; getExtras on an Intent without extras returns null and would fail
	 * here.
	 */
	private void handlerBundle(Bundle bundle){
		mUrl = bundle.getString("url");
		mTitle = bundle.getString("mTitle");
		mSite = bundle.getString("mSite");
		mPageFrom = bundle.getString("from");
		mToType = bundle.getString("totype");
		// A missing or empty "totype" defaults to "video".
		if (TextUtils.isEmpty(mToType)) {
			mToType = "video";
		}
		// An absent key means not SDK mode, so the Episode is ignored and mUrl stays the "url"
		// extra.
		isIQiYiSdk = bundle.containsKey(TAG_SDK_IQIYI)?bundle.getBoolean(TAG_SDK_IQIYI):false;
		mPlayData = bundle.containsKey(PlayItem.TAG)
				?(PlayItem)bundle.getSerializable(PlayItem.TAG):null;
		if (isIQiYiSdk) {
			mEpisode = bundle.containsKey(Episode.TAG)?(Episode)bundle.getSerializable(Episode.TAG):null;
			if(mEpisode != null){//set sdk play url
				mUrl = !TextUtils.isEmpty(mEpisode.getExternalId())
						?mEpisode.getExternalId():"";
				if (TextUtils.isEmpty(mUrl)) {
					if (!TextUtils.isEmpty(mEpisode.getPlay_url())) {
						mUrl = mEpisode.getPlay_url() + "?vfm=f_396_cat";
					}
				}
			}
		}
	}

	private void initView() {
		mRlTopbar = (RelativeLayout) findViewById(R.id.rl_play_topbar);
		mIvTopBack = (ImageView) findViewById(R.id.iv_play_back);
		mIvTopRefresh = (ImageView) findViewById(R.id.iv_play_refresh);
		mTvTitle = (TextView) findViewById(R.id.tv_play_title);
		mTvUrl = (TextView) findViewById(R.id.tv_play_url);
		mWbPlay = (VideoEnabledWebView) findViewById(R.id.wb_play_webview);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_play);
		mRlVideo = (FrameLayout) findViewById(R.id.fl_video);
		mRlNoVideoLayout = (RelativeLayout) findViewById(R.id.rl_no_video);
		mRlVideoLoading = (RelativeLayout) UiUtil.inflate4(this, R.layout.video_loading_view, null);

		mTvTitle.setText(mTitle);
		mTvUrl.setText(mUrl);

		// The chrome client takes the no-video layout, the fullscreen container, the loading view
		// and the progress bar; fullscreen toggles reach MyToggledFullscreenCallback and page
		// titles reach OnTitleChange.
		mWbClient = new VideoWebChromeClient(mRlNoVideoLayout, mRlVideo,mRlVideoLoading, mProgressBar);
		mWbClient.setFullscreenCallback(new MyToggledFullscreenCallback());
		mWbClient.setOnTitleChangeListener(this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mIvTopBack.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onClickListener(View v) {
				performBack();
			}
		});
		mIvTopRefresh.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onClickListener(View v) {
				// Marks the video not ready before reloading so the controller waits for readiness
				// again; onPageStarted re-registers its listener.
				if(mWebVideoController!=null)
				mWebVideoController.setVideoReady(false);
				mWbPlay.reload();
			}
		});

		mWbPlay.getSettings().setJavaScriptEnabled(true);
		// When mSite is exactly "nets", no PlayWebViewClient is set, so URL text updates, top-bar
		// showing and video-ready registration on page start are all skipped.
		if (StringUtil.isBlank(mSite) || !mSite.equals("nets"))
			mWbPlay.setWebViewClient(new PlayWebViewClient());

		mWbPlay.setWebChromeClient(mWbClient);
		mWbPlay.getSettings().setPluginState(WebSettings.PluginState.OFF);
		mWbPlay.getSettings().setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		}

		// The flash check runs only below API 14.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			if(!checkflash()){
				UiUtil.showToast(R.string.flash_required);
			}
		}

		// Places the WebView under the top bar, filling the rest of the parent.
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		l.addRule(RelativeLayout.BELOW, R.id.rl_play_topbar);
		mWbPlay.setLayoutParams(l);
		
		// Built after mUrl, mTitle and mSite are set; the refresh button and onPageStarted use it
		// later.
		mWebVideoController = new WebVideoController(this,
				mWbPlay,// webView
				mUrl,// url
				mTitle,// title
				isIQiYiSdk,//whether is iqiyi's sdk play url
				mSite);
		
		removeTencentAds();
	}

	private void selfReportPlayInit(){
		// Every report carries acode "20" and playac "init"; item fields are copied only when a
		// PlayItem was passed, and player is "sdk" or "h5" from the SDK flag.
		PlayReport2 playReport=ReportFactory.create(PlayReport2.class);
		playReport.setAcode("20");
		playReport.setPlayac("init");
		if(mPlayData!=null){
			playReport.setAid(mPlayData.getAid());
			playReport.setName(mPlayData.getmViewName());
			playReport.setVt(mPlayData.getVt());
			playReport.setLabel(mPlayData.getSubcategoryname());
			playReport.setAreaname(mPlayData.getAreaname());
			playReport.setYear(mPlayData.getYear());
			playReport.setSite(mPlayData.getSite());
		}
		if (isIQiYiSdk) {
			playReport.setPlayer("sdk");
		}else{
			playReport.setPlayer("h5");
		}
		ReportSender.send(playReport);

	}
	
	private void removeTencentAds(){
		// Runs on every layout change of the decor view, so matching views are hidden again
		// whenever the hierarchy is rebuilt.
		getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				ArrayList<View> outViews = new ArrayList<View>();
				if (!TextUtils.isEmpty(mTitle)) {
					// Searches for the first five characters of the title, e.g. "ABCDEFG" searches
					// "ABCDE"; the activity's own title view is dropped from the matches.
					PlayActivityFroWebView.this.getWindow().getDecorView().findViewsWithText(outViews, mTitle.length() > 5 ? mTitle.substring(0, 5) : mTitle, View.FIND_VIEWS_WITH_TEXT);
					outViews.remove(mTvTitle);
					if (outViews != null && outViews.size() > 0) {
						// From the first match it goes two parents up, takes that group's second
						// child and hides its last child, which relies on that exact view nesting.
						ViewParent parent_0 = outViews.get(0).getParent();
						ViewParent parent_1 = parent_0.getParent();
						ViewGroup vg1 = (ViewGroup) parent_1;
						ViewGroup vg2 = (ViewGroup) vg1.getChildAt(1);
						View vimage = vg2.getChildAt(vg2.getChildCount() - 1);
						vimage.setVisibility(View.GONE);
					}
				}

				// Each of the three fixed labels hides only the first view whose text contains it.
				outViews = new ArrayList<View>();
				PlayActivityFroWebView.this.getWindow().getDecorView().findViewsWithText(outViews, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
				if (outViews != null && outViews.size() > 0) {
					outViews.get(0).setVisibility(View.GONE);
				}

				ArrayList<View> outViews_1 = new ArrayList<View>();
				PlayActivityFroWebView.this.getWindow().getDecorView().findViewsWithText(outViews_1, "小窗", View.FIND_VIEWS_WITH_TEXT);
				if (outViews_1 != null && outViews_1.size() > 0) {
					outViews_1.get(0).setVisibility(View.GONE);
				}

				ArrayList<View> outViews_2 = new ArrayList<View>();
				PlayActivityFroWebView.this.getWindow().getDecorView().findViewsWithText(outViews_2, "缓存", View.FIND_VIEWS_WITH_TEXT);
				if (outViews_2 != null && outViews_2.size() > 0) {
					outViews_2.get(0).setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Installed only when mSite is not "nets"; it tracks the shown URL, the top bar and video
	 * readiness per page.
	 */
	private class PlayWebViewClient extends WebViewClient {
		/**
		 * Notify the host application of a resource request and allow the
		 * application to return the data. If the return value is null, the
		 * WebView will continue to load the resource as usual. Otherwise, the
		 * return response and data will be used. NOTE: This method is called on
		 * a thread other than the UI thread so clients should exercise caution
		 * when accessing private data or the view system.
		 *
		 * @param view
		 *            The WebView that is requesting the resource.
		 * @param request
		 *            Object containing the details of the request.
		 * @return A WebResourceResponse containing the response information or
		 *         null if the WebView should load the resource itself.
		 */
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				WebResourceRequest request) {
			return super.shouldInterceptRequest(view, request);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// http and https links load in the WebView and update the URL text. Any other scheme
			// returns true, so the WebView does not load it and nothing else here opens it.
			boolean isProtocolExist = false;
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();

			if (scheme.equals("http") || scheme.equals("https")) {
				mTvUrl.setText(url);
			} else {
				isProtocolExist = true;
			}
			return isProtocolExist;
		}
		
		/**
		 * Load errors are ignored, with no error view shown.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Shows the top bar after every page load, including in landscape.
			mRlTopbar.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Re-registers the video-ready listener on each page start; the null check covers
			// loads before the controller exists.
			if (mWebVideoController != null) {
				mWebVideoController.addVideoReadyListener();
			}
		}
	}

	@Override
	public void OnTitleChange(String title) {
		if (mTvTitle == null) {
			return;
		}
		if (TextUtils.isEmpty(title)) {
			return;
		}

		mTvTitle.setText(title);
		mTitle = title;
	}

	/**
	 * True only when the parameter is present with a non-empty value; "?a=" gives false for "a".
	 */
	public boolean hasQueryParameter(Uri uri, String query) {
		if (uri.getQueryParameterNames().contains(query)
				&& !TextUtils.isEmpty(uri.getQueryParameter(query))) {
			return true;
		}
		return false;
	}

	/**
	 * Back finishes the activity directly instead of stepping back through WebView history.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	private class MyToggledFullscreenCallback implements
			VideoWebChromeClient.FullscreenCallback {
		@Override
		public void toggledFullscreen(boolean fullscreen) {
			// Entering fullscreen sets the fullscreen window flag and forces landscape; leaving
			// clears the flag and forces portrait.
			if (fullscreen) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}
	
	/**
	 * Scans the installed packages and returns true on the first whose name equals the flash
	 * package; an empty list gives false.
	 */
	private boolean checkflash() {
		final String FLASH_PLAYER_PACKAGE_NAME = "com.adobe.flashplayer";
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
		for (PackageInfo packageInfo : packages) {
			if (!FLASH_PLAYER_PACKAGE_NAME.equals(packageInfo.packageName)) {
				continue;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onPause is invoked by reflection before teardown. Any reflection failure jumps to the
		// catches, which skips the history clear, the detach and destroy.
		try {
			mWbPlay.getClass().getMethod("onPause")
					.invoke(mWbPlay, (Object[]) null);
			mWbPlay.clearHistory();
			// Detaches the WebView from mRlNoVideoLayout before removing its children and
			// destroying it.
			mRlNoVideoLayout.removeView(mWbPlay);
			mWbPlay.removeAllViews();
			mWbPlay.destroy();
			mWbPlay = null;

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// resumeTimers resumes JavaScript timers, then onResume is invoked by reflection; failures
		// are only printed.
		mWbPlay.resumeTimers();
		try {
			mWbPlay.getClass().getMethod("onResume")
					.invoke(mWbPlay, (Object[]) null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the top bar and portrait shows it; any other orientation value leaves it
		// unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mRlTopbar.setVisibility(View.GONE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mRlTopbar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key finishes through performBack; the method always returns false, so the key
		// is reported as unhandled.
		case KeyEvent.KEYCODE_BACK:
			performBack();
			break;

		default:
			break;
		}

		return false;
	}

	/*
	 * when intercept the play page's back key
	 */
	private void performBack() {
		finish();
	}
	
	public String getFrom() {
		// Gives "" in place of a null or empty "from" extra.
		return TextUtils.isEmpty(mPageFrom)?"":mPageFrom;
	}
	
    private VideoWebChromeClient mWbClient;
    private RelativeLayout mRlNoVideoLayout;
    private RelativeLayout mRlVideoLoading;
	private FrameLayout mRlVideo;
	private VideoEnabledWebView mWbPlay;
	private RelativeLayout mRlTopbar;
	private ImageView mIvTopBack;
	private ImageView mIvTopRefresh;
	private TextView mTvTitle;
	private TextView mTvUrl;
	private ProgressBar mProgressBar;
	private String mUrl;// 播放页链接
	private String mTitle;// 播放页标题
	private String mSite;
	private String mToType;
	private Episode mEpisode;
	private PlayItem mPlayData;
	private String mPageFrom;
	private WebVideoController mWebVideoController;
	private boolean isIQiYiSdk = false;

	Map<String, JSONArray> impidsMap = new HashMap<String, JSONArray>();
	JSONArray doc = new JSONArray();

	/**
	 * Intent extra keys shared by openActivity and handlerBundle.
	 */
	public static final String TAG_SCRIPT = "tag_script";
	public static final String TAG_AID = "tag_aid";
	public static final String TAG_SITE_NAME = "tag_site_name";
	public static final String TAG_SDK_IQIYI = "sdk_iqiyi";

}
