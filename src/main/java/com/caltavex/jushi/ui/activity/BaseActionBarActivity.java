/*
 * Base for the app's action-bar screens. It installs a custom action-bar layout, reports page
 * lifecycle to the application object, and reacts to the home and recent-apps keys. A
 * close-system-dialogs receiver registered in onCreate marks a home press with the warned flag, a
 * "homekey" session id and a pending-launch flag. onResume consumes these: it clears pending
 * launch while starting an AppLocationManager, turns wasOffline from onStop into needsReload, and
 * resets the warned flag. Subclasses name themselves with setActivityName, which picks the
 * page-show and home-exit hooks.
 */
package com.caltavex.jushi.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.listener.OnFinishedListener;
import com.caltavex.jushi.utils.AppConfig;
import com.caltavex.jushi.utils.AppLocationManager;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.UiUtil;
import com.caltavex.jushi.utils.UmengEventReporter;
import com.caltavex.jushi.view.PagerSlidingTabStrip;

import java.util.HashMap;

public abstract class BaseActionBarActivity extends BaseActivity {

	public final static String HOME_RECEIVER_TAG = "HomeBackReceiver";

	/**
	 * Extra of the close-system-dialogs broadcast; its value is compared with the two reason
	 * constants below to tell home from recent apps.
	 */
	public final static String EXTRA_REASON = "reason";

	public final static String REASON_HOME_KEY = "homekey";
	public final static String REASON_RECENT_APPS = "recentapps";

	/**
	 * All view fields below are null until initActionBar inflates the custom layout.
	 */
	protected ImageView backButton;
	public TextView rightFirstText;
	protected ImageView rightFirstIcon;
	protected ImageView rightSecondIcon;
	protected TextView titleText;
	protected ImageView titleImage;
	protected View redIconView;
	protected Activity currentActivity;
	protected RelativeLayout actionLayout;
	protected RelativeLayout searchLayout;

	protected PagerSlidingTabStrip tabStrip;
	public ActionBar actionBar;
	protected String pageName;

	public HashMap<String, String> pageParams;

	private HomeBackReceiver homeReceiver = null;
	/**
	 * Set in onStop when there is no network, and turned into needsReload on the next onResume.
	 */
	public boolean wasOffline = false;
	/**
	 * 应用处于后台后，恢复的时候是否需要重新加载当前数据
	 */
	public boolean needsReload = false;
	/**
	 * When empty, no source tag is set on resume and the home receiver ignores broadcasts.
	 */
	private String activityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with unregisterHomeReceiver in onDestroy, so the receiver lives for the whole
		// activity lifetime.
		registerHomeReceiver(this);

		this.currentActivity = this;

		// Subclasses change the status-bar background by overriding getBackgroundRes.
		UiUtil.setStatusBarBackground(this,getBackgroundRes());

	}

	protected int getBackgroundRes(){
		return R.drawable.rectangle_with_bottom_border;
	}


	/**
	 * Needs a support action bar from the theme. Subclasses call it after setContentView and may
	 * then set titleText and the other views.
	 */
	protected void initActionBar() {

		actionBar = getSupportActionBar();

		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		// Fully transparent, so only the custom layout's own background shows.
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

		View rootView = getLayoutInflater().inflate(
				R.layout.new_actionbar_layout, null);
		tabStrip = (PagerSlidingTabStrip) rootView
				.findViewById(R.id.utils_tabs);
		actionLayout = (RelativeLayout) rootView
				.findViewById(R.id.new_action_layout);
		rightFirstIcon = (ImageView) rootView.findViewById(R.id.right_first_iv);
		rightSecondIcon = (ImageView) rootView
				.findViewById(R.id.right_second_iv);
		backButton = (ImageView) rootView.findViewById(R.id.left_back_iv);
		rightFirstText = (TextView) rootView.findViewById(R.id.right_first_tv);
		titleText = (TextView) rootView.findViewById(R.id.tv_title);
		titleImage = (ImageView) rootView.findViewById(R.id.title_img);
		redIconView = rootView.findViewById(R.id.red_icon_view);
		searchLayout = (RelativeLayout) rootView.findViewById(R.id.search_keyword_rl);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Same forwarding as the hardware back key in onKeyDown, done before finishing.
				CatApplication.getInstance().forwardNotification(currentActivity, null);
				finish();

			}
		});

		actionBar.setCustomView(rootView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));
		// A hosting Toolbar keeps default content insets, so they are zeroed to let the custom
		// view span the full width.
		ViewParent parent = rootView.getParent();
		if (parent instanceof Toolbar) {
			Toolbar parentToolbar = (Toolbar) parent;
			parentToolbar.setContentInsetsAbsolute(0, 0);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		CatApplication.getInstance().setLastActivity(this);

		// Runs before reportPageStart, so the download-page event still reads the previous page's
		// source tag.
		this.reportPageShow();

		if(!TextUtils.isEmpty(this.activityName)){
			this.reportPageStart(this.activityName);
		}

		//重新打开应用
		if(CatApplication.getInstance().getHasPendingLaunch()){

			// Cleared before starting the location manager, so one home press triggers it only
			// once.
			CatApplication.getInstance().setHasPendingLaunch(false);

			// Both callbacks are empty; only the construction matters here.
			new AppLocationManager(this,	new OnFinishedListener() {
				@Override
				public void onFinished(String args) {

				}

				@Override
				public void onFinished() {

				}
			});

		}

		if(wasOffline){
			//设置首页需要重新加载
			wasOffline = false;
			needsReload = true;
		}

		CatApplication.getInstance().setNetworkWarned(false);

		// MainActivity is skipped here; every other page tracks pageName with pageParams on each
		// resume.
		if(!(currentActivity instanceof  MainActivity)){
			CatApplication.getInstance().trackEvent(pageName, pageParams);
		}

	}

	@Override
	protected void onPause() {

		synchronized (this){
			// After a home, recent-apps or menu press, the warned flag is true, so "homekey" stays
			// as the session id instead of being replaced by the page name.
			if(!CatApplication.getInstance().getNetworkWarned()){
				CatApplication.getInstance().setSessionId(pageName);
			}
			CatApplication.getInstance().setNetworkWarned(false);
		}

		super.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();

		// Checked at stop time, so returning from the background after losing the network asks the
		// page to reload.
		if(!AppUtils.isNetworkConnected(getApplicationContext())){
			wasOffline = true;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterHomeReceiver(this);
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void reportPageShow() {

		// Download pages report a show event; video and topic detail pages call onDetailPageExit
		// instead.
		if ("DownloadActivity".equals(activityName)) {

			// 设置当前页面为（下载页）
			UmengEventReporter.reportEventFrom("page_show_download",
					CatApplication.getInstance().getSourceTag());

		}else if ("VideoDetailActivity".equals(activityName) || "TopicDetailActivity".equals(activityName)){
			onDetailPageExit();
		}

	}

	public void handleHomeKeyExit(){
		// A channel page and the main page both use onMainPageExit.
		if("ChannelActivity".equals(activityName)){
			//Home按键导致栏目详情页退出
			onMainPageExit();
		}else if("MainActivity".equals(activityName)){
			//处理主页退出
			onMainPageExit();
		}
	}

	/**
	 * 主页退出
	 */
	public abstract void onMainPageExit();

	/**
	 * 每页退出
	 */
	public abstract void onDetailPageExit();


	public void reportPageStart(String pageName) {

		// 设置来源标记
		CatApplication.getInstance().setSourceTag(pageName);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Returns through super, so the default back handling still runs after forwarding.
			CatApplication.getInstance().forwardNotification(currentActivity, null);

			break;
		case KeyEvent.KEYCODE_MENU:
			// Marks the session the same way as a home press.
			CatApplication.getInstance().setNetworkWarned(true);
			CatApplication.getInstance().setSessionId("homekey");

			// 处理 menu操作
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void registerHomeReceiver(Context context) {
		homeReceiver = new HomeBackReceiver();
		IntentFilter homeFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(homeReceiver, homeFilter);
	}

	private void unregisterHomeReceiver(Context context) {
		if (homeReceiver != null) {
			context.unregisterReceiver(homeReceiver);
		}
	}

	public class HomeBackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Screens that never called setActivityName ignore the broadcast.
			if(TextUtils.isEmpty(activityName)){
				return;
			}

			LogUtil.debug(HOME_RECEIVER_TAG, "onReceive " + activityName);
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(EXTRA_REASON);
				if (TextUtils.equals(reason, REASON_HOME_KEY)) {

					synchronized (this) {

						CatApplication.getInstance().setNetworkWarned(true);
						CatApplication.getInstance().setSessionId(
								"homekey");// 设置home按键

					}

					LogUtil.error(HOME_RECEIVER_TAG, "out of the application");

					// Sets automatic updates and pending launch; the next onResume consumes
					// pending launch.
					AppConfig.AUTO_UPDATE = true;
					CatApplication.getInstance().setHasPendingLaunch(true);

					handleHomeKeyExit();

				} else if (TextUtils.equals(reason, REASON_RECENT_APPS)) {
					// 再按multiTask按钮

					CatApplication.getInstance().setNetworkWarned(true);
					// Recent apps marks the session only; it sets no pending launch and calls no
					// exit hook.
					CatApplication.getInstance().setSessionId(
							"homekey");// 设置home按键

				}
			}

		}
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

}
