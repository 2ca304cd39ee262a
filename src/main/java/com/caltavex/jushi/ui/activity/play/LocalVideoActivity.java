/*
 * Plays a video item handed over in the launching intent through PlayMediaController, switching
 * between a landscape full-screen layout and a portrait half-screen layout. onCreate builds the
 * views and then initData wires the rotation handler, orientation sensor, screen-state listener,
 * network receiver and controller. onStart starts a static local HTTP server on port 8084 and
 * onStop stops it. A back press is recorded in onKeyDown and acted on at key-up in
 * dispatchKeyEvent. Connectivity broadcasts go through checkNetwork to a HandlerInterface, and the
 * returned network state is kept in SharedPreferences for the next broadcast.
 */
package com.caltavex.jushi.ui.activity.play;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caltavex.jushi.R;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.application.PageKeys;
import com.caltavex.jushi.model.PlayItem;
import com.caltavex.jushi.httpd.M3u8Httpd;
import com.caltavex.jushi.ui.activity.BaseActivity;
import com.caltavex.jushi.utils.AppConfig;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.DialogManager;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.TrafficStatsUtil;
import com.caltavex.jushi.utils.UiUtil;
import com.caltavex.jushi.utils.UmengEventReporter;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

@SuppressLint("NewApi")
public class LocalVideoActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "LocalVideoActivity";

	// 手机系统低于8，没有流量统计方法
	private int mSysAPILevel = 0;

	private Window mWindow;
	
	/**
	 * Read from the "mIsHalfScreen" intent extra; when true, back in landscape drops to the
	 * portrait half-screen layout instead of exiting, and playback starts in that layout.
	 */
	private boolean mIsHalfScreen;

    public RelativeLayout mPlayControlRl;
    private ImageView mPlayBackIv;

    public FrameLayout mVideoPlayerParentFl;

    private PlayMediaController mPlayMediaController;
    private PlayItem mPlayData;
    /**
     * Set in onRestart and cleared in onDestroy.
     */
    public Boolean fromBackground = false;

    /** 切换网络标志位 */
	private boolean mIsWifiTo3GFlag = false;

    private OrientationEventListener mOrientationListener; // 屏幕方向改变监听器
    private static final int SCREEN_ROTATION_ON = 1; // 屏幕自动旋转开

	/**
	 * Static, so every instance of this activity shares one server on port 8084; started in
	 * onStart and stopped in onStop.
	 */
	private static M3u8Httpd m3u8Httpd = new M3u8Httpd(8084);

    private Handler mHandler;
    /**
     * Angles as OrientationEventListener reports them (0 to 359). The first band is inclusive (20
     * to 160) and the second exclusive (201 to 339); angles near upright portrait post nothing.
     */
    private static final int LANDSCAPE_MIN_DEGREE = 20; // 横屏敏感角度
    private static final int LANDSCAPE_MAX_DEGREE = 160;
    private static final int LANDSCAPE_REVERSE_MIN_DEGREE = 200;
    private static final int LANDSCAPE_REVERSE_MAX_DEGREE = 340;

    /**
     * Message codes for mHandler; each maps to one requested landscape orientation.
     */
    private static final int LANDSCAPE = 1; // 向右旋转屏幕
    private static final int LANDSCAPE_REVERSE = 2; // 向左旋转屏幕

	private VideoPlayerScreenListener mSceenListener;

	/**
	 * Captured in onCreate on API 21+ so setFullScreen(false) can restore it after full screen
	 * paints it black.
	 */
	private int mNavigationBarColor;//记录导航栏的颜色
	/**
	 * Timestamp taken in onResume; onPause reports the seconds elapsed since then.
	 */
	private long mCurrentTime;
    /**
     * Interface to variant network operation
     */
    private HandlerInterface mHandlerCallback;
    // 广播接受者，监听网络
    private NetworkCheckReceiver mCheckReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_video_layout);
        AppConfig.MY_PAGE_NEEDS_REFRESH = true;
        CatApplication.getInstance().setLastActivity(this);
        CatApplication.getInstance().trackSimpleEvent(PageKeys.detailKey);
        initView();
        // getNavigationBarColor only exists from API 21.
        if(Build.VERSION.SDK_INT >= 21) {
        	mNavigationBarColor = getWindow().getNavigationBarColor();
        }
        // Must follow initView, because the controller and setFullScreen use mVideoPlayerParentFl
        // and mPlayControlRl.
        initData();
    }

    private void initView() {
        mWindow = getWindow();
        // Keeps the display on for as long as this window is shown.
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏状态栏
        mPlayControlRl = (RelativeLayout) findViewById(R.id.rl_play_control);
        mPlayBackIv = (ImageView) findViewById(R.id.iv_video_playback_btn);
        mPlayBackIv.setVisibility(View.VISIBLE);
        mVideoPlayerParentFl = (FrameLayout) findViewById(R.id.fl_video_player_parent);
        mPlayBackIv.setOnClickListener(this);

    }

    private void initData() {
    	mSysAPILevel = AppUtils.getSdkVersion();
    	initTrafficStats(mSysAPILevel);

        Intent intent = getIntent();
        if (intent != null) {
			setWifiTo3GFlag(intent.getBooleanExtra("3G_play", false));
			mIsHalfScreen = intent.getBooleanExtra("mIsHalfScreen", false);
        }

        // Receives the delayed rotation messages posted by the orientation listener and applies
        // the matching landscape orientation.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LANDSCAPE:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;

                    case LANDSCAPE_REVERSE:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // 设置屏幕方向监听
        mOrientationListener = new OrientationEventListener(this) {

            public void onOrientationChanged(int orientation) {
                // Rotation follows the sensor only when the system auto-rotate setting equals 1
                // and the lock button exists and is not selected; if the button is absent from the
                // layout, findViewById returns null and nothing rotates.
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == SCREEN_ROTATION_ON) { // 系统“自动旋转”选项
                    if (findViewById(R.id.ib_video_player_lock_screen) != null) {
                        if (!findViewById(R.id.ib_video_player_lock_screen).isSelected()) { // 全屏下未把屏幕锁定在当前方向
                            // Example: a reading of 90 cancels any pending LANDSCAPE and posts
                            // LANDSCAPE_REVERSE after 500 ms; a reading of 270 does the opposite.
                            // Removing the opposite code keeps a brief tilt from winning after the
                            // device settles the other way.
                            if (orientation >= LANDSCAPE_MIN_DEGREE
                                    && orientation <= LANDSCAPE_MAX_DEGREE) { // 正向横屏区域
                                mHandler.removeMessages(LANDSCAPE);
                                mHandler.sendEmptyMessageDelayed(LANDSCAPE_REVERSE, 500);
                            } else if (orientation > LANDSCAPE_REVERSE_MIN_DEGREE
                                    && orientation < LANDSCAPE_REVERSE_MAX_DEGREE) { // 反向横屏区域
                                mHandler.removeMessages(LANDSCAPE_REVERSE);
                                mHandler.sendEmptyMessageDelayed(LANDSCAPE, 500);
                            }
                        }
                    }
                }

            }

        };
        // Disabled again in onDestroy.
        mOrientationListener.enable();
        mSceenListener = new VideoPlayerScreenListener(this);
        mSceenListener
                .begin(new PlayerScreenSateListener());
        mHandlerCallback = new HandlerInterfaceImpl();
        // 注册网络监听广播
		registerCheckNetwork();
		// Created after the receiver is registered; the receiver ignores broadcasts while
		// mPlayData is null.
		mPlayMediaController = new PlayMediaController(this, mVideoPlayerParentFl);
        // Without a "play_data" extra, nothing is handed to the controller and the layout is never
        // switched to full or half screen.
        if(intent != null && intent.getSerializableExtra("play_data") != null) {
            mPlayData = (PlayItem) intent.getSerializableExtra("play_data");
            mPlayMediaController.setPlayData(mPlayData, true, false);
            setFullScreen(!mIsHalfScreen);
        }

    }

	/**
	 * 初始化流量统计访问方式
	 * 
	 * @param sdkLevel
	 */
	private void initTrafficStats(int sdkLevel) {
		// Traffic stats need API level 8 or higher; below that the baseline is not reset.
		if (sdkLevel >= 8) {
			TrafficStatsUtil.resetBaseline();
		}

	}

    @Override
    protected void onStart() {
		try {
			// The isAlive check keeps a second start from running when onStart fires again after a
			// restart. A failed start is only printed, and the activity carries on.
			if (!m3u8Httpd.isAlive()) {
				m3u8Httpd.start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
        super.onStart();
    }
    
    @Override
    protected void onStop() {
		m3u8Httpd.stop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
		mCurrentTime = System.currentTimeMillis();
		MobclickAgent.onResume(this);
         /**
         * 锁屏不断播放
         */
        if (!AppUtils.isScreenLocked() && mPlayMediaController != null) {
            mPlayMediaController.onResume();
        }
    }
    
    @Override
	protected void onRestart() {
		super.onRestart();
		fromBackground = true;
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        LogUtil.error(TAG, "!!!!!!!!!!!!!!!onPause");
        super.onPause();
		if (mPlayData != null) {
			// The cast applies to the millisecond difference before the integer division, so
			// 125,400 ms is reported as 125 seconds.
			UmengEventReporter.reportTimeSpending(mPlayData.getmViewName(), CatApplication.getInstance().getSourceTag(), mPlayData.getCategoryName(), (int)(System.currentTimeMillis() - mCurrentTime) / 1000);
		}
        CatApplication.getInstance().setSessionId(PageKeys.detailKey);
		MobclickAgent.onPause(this);
        /**
         * 停止后台的播放请求
         */
        PlayerUtils.sendNotPlayingBroadcast(this);
        if (mPlayMediaController != null) {
            mPlayMediaController.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.error(TAG, "!!!!!player!!!!!onDestroy!!!!!!!");
        // Undoes what initData set up: the screen listener, the network receiver and the
        // orientation sensor.
        mSceenListener.unregisterListener();
        setWifiTo3GFlag(false);
        unregisterCheckNetwork();
        fromBackground = false;
        mOrientationListener.disable();
    }
    
    private boolean isClickBack = false;
    /**
     * Consumes every first back press (repeat count 0) and only records it; the action runs on
     * key-up in dispatchKeyEvent. Other keys return false without calling super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = true;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            isClickBack = true;
        } else {
            isConsume = false;
        }
        return isConsume;
    }

    /**
     * 注册网络监听广播
     */
    protected void registerCheckNetwork() {
        // 注册网络检测广播监听
        mCheckReceiver = new NetworkCheckReceiver();
        IntentFilter filter = new IntentFilter();
        // Connectivity-change broadcast action; its receiver is removed in unregisterCheckNetwork.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mCheckReceiver, filter);
    }

    /**
     * 网络监听广播接收器
     *
     */
    class NetworkCheckReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only streamed items are checked; local videos and playback already allowed on mobile
            // data ignore connectivity changes.
            if (intent != null && mPlayData != null && !mPlayData.getIsLocalVideo() && !getWifiTo3GFlag()) {
                checkNetwork(intent);
            }
        }

    }


    /**
     * 取消广播监听
     */
    protected void unregisterCheckNetwork() {
        if (null != mCheckReceiver) {
            try {
                unregisterReceiver(mCheckReceiver);
            } catch (IllegalArgumentException e) {
                // Only the "Receiver not registered" error is logged and swallowed; any other
                // IllegalArgumentException is rethrown.
                if (e.getMessage().contains("Receiver not registered")) {
                    LogUtil.error(TAG, "!!!!!!!!!!!!!!!!!ignore incorrect unregisterCheckNetwork!!!!!!!!!!!!!!!!!");
                } else {
                	throw e;
                }
            }
        }
    }


    /**
     * 检测网络
     *
     * @param intent
     */
    protected void checkNetwork(Intent intent) {
        if (mHandlerCallback != null) {
            SharedPreferences sharedPreferences = getSharedPreferences("priornetstate", Context.MODE_PRIVATE);
            // Defaults to 2 when no state has been stored yet. The state returned by the callback
            // is written back synchronously with commit, ready for the next broadcast.
            int netStateOld = sharedPreferences.getInt("netstate", 2);
            DialogManager dialogManager = DialogManager.getInstance(LocalVideoActivity.this);
            int netStateNew = mHandlerCallback.checkNetwork(LocalVideoActivity.this, intent, mPlayMediaController, dialogManager, netStateOld);
            SharedPreferences.Editor sharedata =  sharedPreferences.edit();
            sharedata.putInt("netstate", netStateNew);
            sharedata.commit();

        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Only the key-up after a recorded back press acts. In half-screen mode, portrait exits
    	// and landscape drops back to half screen; otherwise the activity exits. Resetting
    	// isClickBack stops later key-ups from repeating the action.
    	if(event.getAction() == KeyEvent.ACTION_UP && isClickBack) {
    		if(mIsHalfScreen) {
	    		if(UiUtil.isPortrait(this)) {
	    			exitPlay();
	    		} else {
	    			setFullScreen(false);
	    		}
    		} else {
    			exitPlay();
    		}
    		isClickBack = false;
    	}
    	return super.dispatchKeyEvent(event);
    }


    /**
     * 设置WifiTo3G标识
     *
     * @param state
     */
    public void setWifiTo3GFlag(boolean state) {
        mIsWifiTo3GFlag = state;
    }

    /**
     * 获取WifiTo3G标识
     */
    public boolean getWifiTo3GFlag() {
        return mIsWifiTo3GFlag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_playback_btn:
            	// Same decision as the back key in dispatchKeyEvent, so the on-screen button and
            	// the hardware key behave alike.
            	if(mIsHalfScreen) {
            		if(UiUtil.isPortrait(this)) { /*半屏下返回操作*/
            			exitPlay();
            		} else {
            			setFullScreen(false);
            		}
            	} else {
            		exitPlay();
            	}
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing while mPlayControlRl is null. Full screen forces landscape, fills the parent
     * and blacks out the navigation bar on API 21+; half screen forces portrait and restores the
     * saved bar color.
     */
    public void setFullScreen(boolean isFullScreen) {
        if (mPlayControlRl != null) {
            if (isFullScreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mVideoPlayerParentFl.setLayoutParams(playParams);
                mPlayMediaController.setHalfScreenView(true);
                if(Build.VERSION.SDK_INT >= 21) {
                	getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Integer arithmetic: with a screen width of 1080 and height of 1920, 1080 * 1080
                // / 1920 gives 607 (607.5 truncated).
                int w = AppUtils.getScreenWidth(this) * AppUtils.getScreenWidth(this) / AppUtils.getScreenHeight(this); // 半屏高度 = 屏宽 * 屏宽 / 屏高
                RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, w);
                mVideoPlayerParentFl.setLayoutParams(playParams);
                mPlayMediaController.setHalfScreenView(false);
                if(Build.VERSION.SDK_INT >= 21) {
                	getWindow().setNavigationBarColor(mNavigationBarColor);
                }
            }
        }
    }

	private void exitPlay() {
		if(mPlayMediaController != null) {
			// If the selection panel is showing, only refreshUIForChangeSelect runs; otherwise the
			// player is paused, reported, reset and released. Either way the activity then
			// finishes.
			LinearLayout lv = mPlayMediaController.getSelectLinearLayout();
			if(lv != null && lv.isShown()) {
				mPlayMediaController.refreshUIForChangeSelect();
			} else {
				mPlayMediaController.pausePlayer();
				mPlayMediaController.finishReport();
				mPlayMediaController.resetPlayData();
				mPlayMediaController.releaseData();
			}
		}
		finish();
	}
    
	/**
	 * Only the unlock event acts; screen on and off are ignored.
	 */
	public class PlayerScreenSateListener implements VideoPlayerScreenListener.ScreenStateListener {

		@Override
		public void onUserPresent() {
			/**
			 * 解锁时开启播放请求
			 */
			if (!AppUtils.isScreenLocked() && mPlayMediaController != null) {
				PlayerUtils.sendPlayingBroadcast(LocalVideoActivity.this);
			}
		}

		@Override
		public void onScreenOn() {
			
		}

		@Override
		public void onScreenOff() {
			
		}
		
	}

}
