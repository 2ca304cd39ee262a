/*
 * Sets up the app process and holds app-wide state that activities read and write through the
 * shared instance. onCreate stops early in the LeakCanary analyzer process and in any process
 * whose name differs from the package name, so getInstance() stays null there. In the main process
 * it sets up analytics, two image loaders, the download manager, reporting and an activity
 * lifecycle listener. That listener and onTrimMemory count started activities, send launch
 * reports, and mark returns from a long background stay through skipReport and the session id,
 * which trackEvent then consumes. exitApp finishes every tracked activity and resets shared flags.
 */
package com.caltavex.jushi.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.caltavex.jushi.config.AppContextProvider;
import com.caltavex.jushi.config.EnvironmentHolder;
import com.caltavex.jushi.config.SplashConfig;
import com.caltavex.jushi.download.DownloadManager;
import com.caltavex.jushi.image.ImageLoaderHelper;
import com.caltavex.jushi.report.DeviceInfo;
import com.caltavex.jushi.report.ReportHelper;
import com.caltavex.jushi.report.ReportQueue;
import com.caltavex.jushi.report.model.ReportEventParams;
import com.caltavex.jushi.report.store.ReportFactory;
import com.caltavex.jushi.report.store.ReportSender;
import com.caltavex.jushi.service.DownloadService;
import com.caltavex.jushi.share.ShareGuide;
import com.caltavex.jushi.ui.activity.MainActivity;
import com.caltavex.jushi.ui.activity.SplashActivity;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.utils.AppConfig;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.CdeManager;
import com.caltavex.jushi.utils.CommonPrefs;
import com.caltavex.jushi.utils.DeviceUtils;
import com.caltavex.jushi.utils.FadeInBitmapDisplayer;
import com.caltavex.jushi.utils.TimeUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.log.util.LogHelper;
import com.lvideo.http.HttpSettings;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.leakcanary.LeakCanary;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class CatApplication extends MultiDexApplication {
	public static final String TAG = CatApplication.class.getSimpleName();
	/**
	 * Assigned in onCreate only after the process-name check passes, so it is null in every other
	 * process of the app.
	 */
	private static CatApplication instance;
	public static String VIDEO_DETAIL_ACTIVITY_CLASS = "com.caltavex.jushi.ui.activity.VideoDetailActivity";
	private boolean hasPendingLaunch;

	public static final String START_FROM_NOTIFICATION = "start_from_notification";

	private String currentPageId;
	private long activeTime;
	private String currentPage;
	private String sessionId;
	private boolean networkWarned;
	private boolean videoPlaying;
	/**
	 * Static, unlike the other flags; exitApp resets it to false.
	 */
	private static boolean exiting;
	public static final String CAT_CHANNEL = "c.a.t";
	private String pendingToken;
	private String lastEventName;
	private String sourceTag;
	private final String productCode = "01012020301000100010";
	private final String enabledFlag = "1";
	private boolean backgroundFlag = false;
	public boolean shouldShowAd = true;
	private long startTimestamp = 0L;
	public String referrer = "";
	/**
	 * Default options for the global ImageLoader: memory and disk caching, RGB_565 bitmaps and a
	 * 500 ms fade-in.
	 */
	private static DisplayImageOptions displayImageOptions;
	/**
	 * Set when the app comes back after a long background stay; trackEvent skips one report while
	 * it is true and then clears it.
	 */
	private boolean skipReport = false;
	private boolean wasStopped = false;
	/**
	 * Last onActivityPaused time in ms; it stays 0 until the first pause, so the first resume
	 * always sends a launch report.
	 */
	private long lastPausedTime = 0l;
	/**
	 * Time in ms when the started-activity count last fell to 0; 0 means no activity has stopped
	 * yet, which turns the background-timeout check off.
	 */
	private long lastStoppedTime = 0l;
	/**
	 * Started minus stopped activities; 0 means no activity of the app is visible.
	 */
	private int startedActivityCount = 0;
	public static boolean featureEnabled = true;

	private DownloadManager downloadManager;

	public static boolean sDebuggable = false;

	public boolean getWasStopped() {
		return this.wasStopped;
	}

	public void setWasStopped(boolean wasStopped) {
		this.wasStopped = wasStopped;
	}

	/**
	 * 获取栈顶 Activity 对应的类
	 * 
	 */
	public String getTopActivityClassName() {
		// Only one task is requested, and get(0) needs the list to hold at least one entry.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		RunningTaskInfo info = am.getRunningTasks(1).get(0);
		ComponentName cName = info.topActivity;
		return cName.getClassName();
	}

	/**
	 * 获取栈顶 Activity 的包名
	 * 
	 */
	public String getTopActivityPackageName() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		RunningTaskInfo info = am.getRunningTasks(1).get(0);
		ComponentName cName = info.topActivity;
		return cName.getPackageName();
	}

	public void exitApp(boolean isLoging) {
		exiting = false;
		shouldShowAd = true;
		AppUtils.setCachedValue("");
		CdeManager.getInstance(CatApplication.getInstance()).stop();
		CommonPrefs.saveString(CatApplication.getInstance(), "exitAdId", "");

		// Finishes in insertion order. The active and last activities are held outside the stack,
		// so they are finished and nulled separately below.
		for (int i = 0; i < activityStack.size(); i++) {
			Activity activity = activityStack.get(i);
			if (activity != null) {
				activity.finish();
			}
		}
		activityStack.clear();
		if (getActiveActivity() != null) {
			getActiveActivity().finish();
			setActiveActivity((Activity) null);
		}
		if (getLastActivity() != null) {
			getLastActivity().finish();
			setLastActivity((Activity) null);
		}
	}

	/**
	 * Builds a report with action code "11" and the SIM status and hands it to ReportSender;
	 * onActivityResumed decides when it runs.
	 */
	public void reportLaunch() {
		ReportEventParams report = ReportFactory.create(ReportEventParams.class);
		report.setAcode("11");
		report.setHassim(DeviceUtils.getSimStatus(this));
		ReportSender.send(report);
	}

	public void addActivity(Activity activity) {
		// activityStack is created in onCreate, so calling this before then, or in a process where
		// onCreate returned early, throws a NullPointerException.
		activityStack.add(activity);
	}

	/**
	 * Scans from index 0, the earliest pushed entry, and returns the first non-null one, or null
	 * when the stack is empty or missing.
	 */
	public Activity getCurrentActivity() {
		if (activityStack != null) {
			for (int i = 0; i < activityStack.size(); i++) {
				if (activityStack.get(i) != null) {
					return activityStack.get(i);
				}
			}
		}
		return null;
	}

	private Activity lastActivity;

	public void setLastActivity(Activity activity) {
		this.lastActivity = activity;
	}

	public Activity getLastActivity() {
		return lastActivity;
	}

	private Activity activeActivity;

	public void setActiveActivity(Activity activity) {
		activeActivity = activity;
	}

	public Activity getActiveActivity() {
		return activeActivity;
	}

	public void setVideoPlaying(boolean playing) {
		videoPlaying = playing;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		if (LeakCanary.isInAnalyzerProcess(this)) {
			// This process is dedicated to LeakCanary for heap analysis.
			// You should not init your app in this process.
			return;
		}
		LeakCanary.install(this);

		// 框架调试日志
		LogHelper.getConfig().setTag("cat").setEnabled(false);
		// 初始化图片加载管理器
		Fresco.initialize(this);
		// Created on the main thread before the process check, so it exists in every process and
		// its posted tasks run on the main looper.
		mainHandler = new Handler();
		String myProName = getProcessName(this, android.os.Process.myPid());

		// A null name, from a missing process list or no pid match, also stops setup here.
		if (null == myProName || !myProName.equals(this.getPackageName())) {
			return;
		}

		instance = this;


		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(
				this, "YOUR_UMENG_APPKEY", TimeUtils.getChannel()));

		HttpSettings.setDebug(false);

		DeviceInfo.init(this);

		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "WhatsLIVE/Cache");

		displayImageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(500, true, false, false))
				.handler(new Handler()).build();

		// Global loader: 3 threads below normal priority, FIFO order, memory-cached images capped
		// at 720x1280, and a disk size of 62914560 bytes, which is 60 x 1024 x 1024 = 60 MB.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(720, 1280)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.diskCacheFileCount(100)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSizePercentage(10)
				.diskCacheSize(62914560)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(displayImageOptions)
				.build();

		// A separate setup for ImageLoaderHelper: one thread, exact-scaled ARGB_4444 bitmaps, and
		// the same cache directory as the global loader.
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();
		ImageLoaderConfiguration cf = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPoolSize(1)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(displayOptions)
				.build();

		ImageLoaderHelper.getInstance().init(cf);

		ImageLoader.getInstance().init(config);
		EnvironmentHolder.setContextProvider(new AppContextProvider(getApplicationContext()));
		downloadManager = new DownloadManager(this);
		// Must exist before registerActivityCallbacks runs and before any activity calls
		// addActivity.
		activityStack = new Stack<Activity>();

		getExternalFilesDir(Environment.DIRECTORY_MOVIES);

		try {
			ReportSender.init(this);
			// ReportQueue gets the main handler only if ReportSender.init returns without
			// throwing.
			ReportQueue.getInstance().setHandler(mainHandler);
		} catch (Exception e) { }

		registerActivityCallbacks();

		LogHelper.e("!!!!!!!!!CatApplication!!!!!!!!!!!!!!");

		// Marks the share guide as shown when the "shareguideflag" pref is false and a channel id
		// is set.
		if (!CommonPrefs.getBoolean2(this, "shareguideflag")
				&& !TextUtils.isEmpty(AppConfig.CHANNEL_ID)){
			ShareGuide.markShareGuideShown();
		}
	}

	public static CatApplication getInstance() {
		return instance;
	}

	public DownloadManager getDownloadManager() {
		return this.downloadManager;
	}

	public void setBackgroundFlag(boolean isbackground) {
		this.backgroundFlag = isbackground;
	}

	public void checkSdcardFreeSize() {
		// Hands the free-space check to DownloadService through the "check_sdcard_freesize"
		// action; the service does the work.
		Intent service = new Intent(this, DownloadService.class);
		service.setAction("check_sdcard_freesize");
		this.startService(service);
	}

	/**
	 * 根据 Pid 获取当前进程的名字，一般就是当前 app 的包名
	 * 
	 * @param pid
	 *            进程的 id
	 * @return 返回进程的名字
	 */
	public static String getProcessName(Context cxt, int pid) {
		// Matches the pid against getRunningAppProcesses and returns that process name, or null
		// when the list is null or has no match.
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	// Counts started activities to report launches and reset the session after a long stay in the background.
	private void registerActivityCallbacks() {
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle bundle) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
				// Incremented first, so the first activity started after all were stopped sees a
				// count of 1.
				++startedActivityCount;

				// A return from background needs the count to reach 1 after a
				// TRIM_MEMORY_UI_HIDDEN. The flag is cleared at once, so the check runs once per
				// return.
				if (startedActivityCount == 1 && backgroundedOnTrim) {
					backgroundedOnTrim = false;
					Intent intent = activity.getIntent();
					// An activity opened from a notification skips the timeout check.
					if (intent != null
							&& intent.getBooleanExtra(
									CatApplication.START_FROM_NOTIFICATION,
									false)) {
					} else {
						long now = System.currentTimeMillis();
						long past = now - lastStoppedTime;
						int timeout = SplashConfig.getInstance().getBackgroundTimeout();
						// timeout is in seconds and -1 turns the check off. With timeout 300 and a
						// stop 400000 ms ago, 400000 > 300000, so unless SplashActivity is on top,
						// the next trackEvent report is skipped and the session id becomes
						// "homekey" 500 ms later.
						if (timeout != -1 && lastStoppedTime != 0
								&& past > timeout * 1000
								&& !SplashActivity.class.getName().equals(
										getInstance().getTopActivityClassName())) {
							skipReport = true;
							mainHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									getInstance().setSessionId("homekey");
								}
							}, 500);
						}
					}
				}

			}

			@Override
			public void onActivityResumed(Activity activity) {
				// Each switch between activities pauses one and resumes another. A report is sent
				// only on the first resume or after a pause longer than 30000 ms: paused at 10000
				// and resumed at 45000 gives 35000, which sends one.
				if (lastPausedTime == 0) {
					reportLaunch();
				} else {
					long now = System.currentTimeMillis();
					if (now - lastPausedTime > 30 * 1000) {
						reportLaunch();
					}
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {
				lastPausedTime = System.currentTimeMillis();
			}

			@Override
			public void onActivityStopped(Activity activity) {
				// Paired with the increment in onActivityStarted; reaching 0 records when the app
				// left the foreground.
				--startedActivityCount;
				if (startedActivityCount == 0) {
					lastStoppedTime = System.currentTimeMillis();
				}

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity,
					Bundle bundle) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * Only non-MainActivity activities started with START_FROM_NOTIFICATION are redirected.
	 * MainActivity opens with data under "push_notification", and the caller is finished unless it
	 * is a VideoDetailActivity or already finishing.
	 */
	public void forwardNotification(Activity activity, String data) {
		if (!(activity instanceof MainActivity)) {
			Intent intent = activity.getIntent();
			if (intent != null
					&& intent.getBooleanExtra(START_FROM_NOTIFICATION, false)) {
				Intent mainIntent = new Intent(activity, MainActivity.class);
				mainIntent.putExtra("push_notification", data);
				activity.startActivity(mainIntent);
				if (!(activity instanceof VideoDetailActivity) && !activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}

	public void setNetworkWarned(boolean networkWarned) {
		this.networkWarned = networkWarned;
	}

	public boolean getNetworkWarned() {
		return this.networkWarned;
	}

	public void setExiting(boolean isExiting) {
		exiting = isExiting;
	}

	public boolean getExiting() {
		return exiting;
	}

	public void setSourceTag(String tag) {
		this.sourceTag = tag;
	}

	public String getSourceTag() {
		return this.sourceTag;
	}

	public boolean getHasPendingLaunch() {
		return this.hasPendingLaunch;
	}

	public void setHasPendingLaunch(boolean hasPendingLaunch) {
		this.hasPendingLaunch = hasPendingLaunch;
	}

	public void setStartTimestamp(long timestamp) {
		this.startTimestamp = timestamp;
	}

	public void markWasStopped(boolean wasStopped) {
		this.wasStopped = wasStopped;
	}

	/**
	 * Set by onTrimMemory and cleared by onActivityStarted once the count returns to 1.
	 */
	private boolean backgroundedOnTrim = false;

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);

		// We're in the Background
		if (level == TRIM_MEMORY_UI_HIDDEN) {
			backgroundedOnTrim = true;
		}
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getLastEventName() {
		return this.lastEventName;
	}

	public void trackSimpleEvent(String pageName){
		trackEvent(pageName, null);
	}

	public void trackEvent(String pageName, HashMap<String, String> extras){
		// lastEventName is updated even when the report is skipped. Only extras are reported, and
		// trackSimpleEvent passes null for them.
		lastEventName = pageName;
		if(!skipReport){
			ReportHelper.reportVideoOpen(extras);
		}
		skipReport = false;
	}

	public void setCurrentPageId(String pageId){
		this.currentPageId = pageId;
	}

	public String getCurrentPageId(){
		return this.currentPageId;
	}

	/**
	 * Time of the user's last look at a page (ms), set when a home feed page shows or resumes.
	 */
	public void setActiveTime(long activeTime) {
		this.activeTime = activeTime;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	// Page timing for Umeng: one onPageStart and one onPageEnd per shown page.
	public void onPageStart(String pageName) {
		MobclickAgent.onPageStart(pageName);
	}

	public void onPageEnd(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}

	public ArrayList<String> topActivityNames;

	/**
	 * Filled only by addActivity and emptied by exitApp.
	 */
	private Stack<Activity> activityStack;
	private Handler mainHandler;

	public class UmengReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			// Only logs; the intent is not read.
			LogHelper.e("receive the intent ");
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Stops CdeManager as exitApp does; Android calls onTerminate only in emulated process
		// environments, not on real devices.
		CdeManager.getInstance(CatApplication.getInstance()).stop();
	}

	public ArrayList<String> historyList;
}
