package com.caltavex.jushi.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.caltavex.jushi.R;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.dao.PlayHistoryManager;
import com.caltavex.jushi.model.CloudDiskResult;
import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.request.CloudRequestListener;
import com.caltavex.jushi.request.PlaybackTask;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.CatLogger;
import com.caltavex.jushi.utils.CdeManager;
import com.caltavex.jushi.utils.IntHolder;
import com.caltavex.jushi.utils.JsFileProvider;
import com.caltavex.jushi.view.ClarityPopupWindow;
import com.caltavex.jushi.widget.BatteryView;
import com.caltavex.jushi.widget.TimeView;
import com.flyco.tablayout.SlidingTabLayout;
import com.logger.core.LogPrinter;
import com.lvideo.component.extraplayer.ExtraVideoView;
import com.lvideo.component.extraplayer.listener.PlayerEventListener;
import com.lvideo.component.extraplayer.listener.PlayerStateListener;
import com.novaplayer.PlayerControl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 播放器控制器
 */
@SuppressLint("NewApi")
public class PlayMediaController implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        View.OnClickListener,
        View.OnTouchListener,
        CloudRequestListener<CloudDiskResult>,
        PlayerEventListener,
        PlayerStateListener {

    private Activity mSelfOwnActivity;

    private Window mWindow;

    private PlaybackTask mVStreamListRequest;

    private DialogInterface.OnClickListener mDialogOnClickListener;

    private DialogInterface.OnKeyListener mDialogOnKeyListener;

    // gesture
    protected VideoPlayerGestureHandle mGestureHandle;

    /**
     * Index into mEpisodes for the episode being played; it holds -1 while a retry is being
     * started.
     */
    private int mVideoPosition;

    private String mDefaultDefinition;

    private ArrayList<Episode> mEpisodes;

    private String mOutSiteDefinition;

    private PlayHistoryManager mPlayRecordDao;

    private Handler mHandler;

    private Animation mShowChangeAnimation;

    private Animation mDissMissChangeAnimation;

    // player
    private PlayerControl mPlayControl;

    // seek bar
    private SeekBar mPlaySeekBar;
    private RelativeLayout mFullScreenSeekBarRl;
    private SeekBar mFullScreenPlaySeekBar;
    // play controller
    private ImageView mPlayNextBtnIv;
    private ImageView mPlayBtnIv;
    private ImageView mPlayBackButtonIv;
    private LinearLayout mVideoLoadingLl;
    private ImageView mLocalAdBackIv;
    private LinearLayout mPlayStatus;
    public LinearLayout mRetryLl;
    private TextView mPlayInWebTv;
    private TextView mPlayerStatus;
    private RelativeLayout mRetryButtonRl;
    private ImageView mSwitchScreenIv;
    private TextView mSelectBtnTv;
    private TextView mDefinitionSelectTv;
    private LinearLayout mSelectLinearLayout;
    private View mFullScreenEpisodeView;
    private RecyclerView mLocalEpisodeRv;
    private LinearLayout mLocalFullScreenLl;
    private SlidingTabLayout mFullTabs;
    private ViewPager mFullViewPagerVp;
    private ImageButton mLockScreenIb;
    private RelativeLayout mVideoViewPositionRl;
    private LinearLayout mPlayErrorIconLl;
    private TextView mTitleTv;
    private TextView mTitleWebsiteTv;
    private RelativeLayout mAttachAdBottomRl;

    private View.OnClickListener changeClarityListener;
    private SeekBar.OnSeekBarChangeListener mPlaySeekBarChangeListener;
    private MediaPlayer.OnSeekCompleteListener mPlaySeekCompleteListener;

    private TextView mCurrentTimeTv;
    private TextView mTotalTimeTv;
    private TextView mDragCurrTimeTv;
    private TextView mChangeDefinitionTv;
    private LinearLayout mMediaControllerBottomLl;
    private RelativeLayout mMediaControllerTopRl;
    private LinearLayout mPlayErrorLl;

    private TextView mBottomTipsTv;
    private ImageView mSoundIv;

    private RelativeLayout mLoadingRl;
    private TextView mNetRateTv;
    private LinearLayout mSystemInfoViewLl;
    private TimeView mTimeView;
    private BatteryView mBatteryView;

    private String mDefDefinition;

    private RelativeLayout mMediaControllerRl;

    private ImageView playAnimation;

    private Map<String, Boolean> mClaritymap;

    private ClarityPopupWindow mClarityPopupWindow;

    private RelativeLayout mDownRl;

    //投屏相关
    private CdeManager mCDEManager;

    private ImageView mShowDeviceIv;

    private TextView exitForScreenTv;

    private TextView tvNameTv;

    private View forScreenLay;

    private ImageView mBatteryLightningIv;

    private NewTestJavaScriptInterface mTestInterface;

    private WebView mWebView;

    private View mPlayPositionView;


    /**
     * 返回键关闭对话框并退出
     */
    private class QuitOnKeyListener implements  DialogInterface.OnKeyListener {

        /**
         * Only a back key with a repeat count of zero dismisses and quits; held-down repeats are
         * ignored. Returning false leaves the event unconsumed.
         */
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            LogPrinter.error("PlayMediaController", "QuitOnKeyListener");
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                dialog.dismiss();
                quit();
            }
            return false;
        }
    }

    /**
     * 退出应用操作
     */
    private class QuitDialogOnClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog is dismissed before quitting, so quit runs with the dialog already gone.
            dialog.dismiss();
            quit();
        }
    }

    public void setPlayMediaControlView(View mPlayPositionView) {
        this.mPlayPositionView = mPlayPositionView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void configWebView(Activity self) {

        setConfigCallback((WindowManager) self.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        // The WebView is built on the application context, so it holds no reference to the
        // activity.
        mWebView = new WebView(self.getApplicationContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(false);
        // Caching is off and the existing cache is cleared, so every load fetches the script page
        // again.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.clearCache(true);
        final String urlPath = JsFileProvider.getInstance().getScriptUrl();
        CatLogger.error(AppUtils.TAG, " js file get from " + urlPath);
        mWebView.loadUrl(urlPath);
        // Exposed to the page's script under the name "android".
        mWebView.addJavascriptInterface(mTestInterface, "android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogPrinter.debug(AppUtils.TAG, " url:" + url);
                // Any URL whose scheme or authority differs from the script URL's is refused here
                // (returning true), so the WebView only follows same-origin links.
                return !isSameOrigin(urlPath, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Marks the script page as ready once the WebView has finished loading it.
                setIsLoaded(true);
                LogPrinter.error(AppUtils.TAG, "  js webview loaded ok");
            }
        });
    }

    /**
     * Null on either side gives false. Schemes match case-insensitively, but authorities must
     * match exactly, port and user info included. So "https" and "HTTPS" with host "a" match,
     * while "a:8080" and "a" do not. A URL with no scheme never matches.
     */
    private static boolean isSameOrigin(String baseUrl, String url) {
        if (baseUrl == null || url == null) {
            return false;
        }
        Uri base = Uri.parse(baseUrl);
        Uri target = Uri.parse(url);
        String baseScheme = base.getScheme();
        String targetScheme = target.getScheme();
        return baseScheme != null && baseScheme.equalsIgnoreCase(targetScheme)
                && TextUtils.equals(base.getAuthority(), target.getAuthority());
    }

    private void configView() {

        // The interface object must exist before configWebView, which registers it with the
        // WebView.
        mTestInterface = new NewTestJavaScriptInterface();
        configWebView(mSelfOwnActivity);

        mPlayStatus = (LinearLayout) mSelfOwnActivity.findViewById(R.id.ll_play_status);

        mRetryLl = (LinearLayout) mSelfOwnActivity.findViewById(R.id.ll_retry);
        mPlayerStatus = (TextView) mSelfOwnActivity.findViewById(R.id.tv_video_description);
        mRetryButtonRl = (RelativeLayout) mSelfOwnActivity.findViewById(R.id.rl_retry_button);
        mPlayInWebTv = (TextView) mSelfOwnActivity.findViewById(R.id.tv_play_web);
        setRetryListener();

        mSwitchScreenIv = (ImageView) mSelfOwnActivity.findViewById(R.id.iv_switch_screen);
        mSelectBtnTv = (TextView) mSelfOwnActivity.findViewById(R.id.tv_episode_select);
        mSelectLinearLayout = (LinearLayout) mSelfOwnActivity.findViewById(R.id.ll_select_layout);
        mFullScreenEpisodeView = mSelfOwnActivity.findViewById(R.id.rl_fullscreen_episode_page);
        mLocalEpisodeRv = (RecyclerView) mSelfOwnActivity.findViewById(R.id.rv_episode_local_grid_view);
        mLocalFullScreenLl = (LinearLayout) mSelfOwnActivity.findViewById(R.id.ll_local_fullscreen_content);
        // The tabs and pager are looked up inside the full-screen episode page, so that page must
        // be found first.
        mFullTabs = (SlidingTabLayout) mFullScreenEpisodeView.findViewById(R.id.tl_fullscreen_episode_tabs);
        mFullViewPagerVp = (ViewPager) mFullScreenEpisodeView.findViewById(R.id.vp_fullscreen_episode);
        mLockScreenIb = (ImageButton) mSelfOwnActivity.findViewById(R.id.ib_video_player_lock_screen);
        setLockScreenVisibile(false);
        mVideoViewPositionRl = (RelativeLayout) mSelfOwnActivity.findViewById(R.id.rl_video_view_position);

        mPlaySeekBar = (SeekBar) mSelfOwnActivity.findViewById(R.id.sb_full_play);
        // Both bars share the 0–1000 range and the same change listener (see configListener), so a
        // progress value means the same thing on either bar.
        mPlaySeekBar.setMax(1000);
        mPlaySeekBar.setProgress(0);
        mPlaySeekBar.setSecondaryProgress(0);
        mFullScreenSeekBarRl = (RelativeLayout) mSelfOwnActivity.findViewById(R.id.rl_full_screen_play);
        mFullScreenPlaySeekBar = (SeekBar) mSelfOwnActivity.findViewById(R.id.sb_full_screen_play);
        mFullScreenPlaySeekBar.setMax(1000);
        mFullScreenPlaySeekBar.setProgress(0);
        mFullScreenPlaySeekBar.setSecondaryProgress(0);
        mPlayNextBtnIv = (ImageView) mSelfOwnActivity.findViewById(R.id.iv_btn_play_next);
        mPlayBtnIv = (ImageView) mSelfOwnActivity.findViewById(R.id.iv_btn_play);
        mPlayErrorIconLl = (LinearLayout) mSelfOwnActivity.findViewById(R.id.tv_videoplayer_error_icon);

        mTitleTv = (TextView) mSelfOwnActivity.findViewById(R.id.tv_video_title);
        mTimeView = (TimeView) mSelfOwnActivity.findViewById(R.id.tv_time_view);
        mBatteryView = (BatteryView) mSelfOwnActivity.findViewById(R.id.bv_battery_view);
        mSystemInfoViewLl = (LinearLayout) mSelfOwnActivity.findViewById(R.id.ll_system_info);
        mPlayBackButtonIv = (ImageView) mSelfOwnActivity.findViewById(R.id.iv_video_player_playback_btn);
        mLocalAdBackIv = (ImageView) mSelfOwnActivity.findViewById(R.id.iv_local_ad_playback_btn);
        // This button may be absent from the layout. Even when present, it only finishes the host
        // if that host is a LocalVideoActivity.
        if (mLocalAdBackIv != null) {
            mLocalAdBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelfOwnActivity instanceof LocalVideoActivity) {
                        mSelfOwnActivity.finish();
                    }
                }
            });
        }
        mAttachAdBottomRl = (RelativeLayout) mSelfOwnActivity.findViewById(R.id.rl_bottom_attach_ad);
        mSoundIv = (ImageView) mSelfOwnActivity.findViewById(R.id.iv_attach_ad_sound);
        mTitleWebsiteTv = (TextView) mSelfOwnActivity.findViewById(R.id.tv_video_website);
        mDragCurrTimeTv = (TextView) mSelfOwnActivity.findViewById(R.id.tv_video_player_user_drag_time);
        mCurrentTimeTv = (TextView) mSelfOwnActivity.findViewById(R.id.tv_current_time);
        mTotalTimeTv = (TextView) mSelfOwnActivity.findViewById(R.id.tv_total_time);
        mLoadingRl = (RelativeLayout) mSelfOwnActivity.findViewById(R.id.rl_layout_loading);
        mNetRateTv = (TextView) mSelfOwnActivity.findViewById(R.id.tv_loading_net_rate);
        mVideoLoadingLl = (LinearLayout) mSelfOwnActivity.findViewById(R.id.ll_video_loading);
        playAnimation = (ImageView) mSelfOwnActivity.findViewById(R.id.iv_loading_animation);
        mMediaControllerTopRl = (RelativeLayout) mSelfOwnActivity.findViewById(R.id.rl_media_controller_top);
        mDownRl = (RelativeLayout) mSelfOwnActivity.findViewById(R.id.rl_down);
        mChangeDefinitionTv = (TextView) mSelfOwnActivity.findViewById(R.id.tv_change_clarity);
        mMediaControllerBottomLl = (LinearLayout) mSelfOwnActivity.findViewById(R.id.ll_media_controller_bottom);
        mBottomTipsTv = (TextView) mSelfOwnActivity.findViewById(R.id.tv_bottom_tip);
        mPlayErrorLl = (LinearLayout) mSelfOwnActivity.findViewById(R.id.ll_video_player_error);
        mMediaControllerRl = (RelativeLayout) mSelfOwnActivity.findViewById(R.id.rl_video_player_control);
        mDefinitionSelectTv = (TextView) mSelfOwnActivity.findViewById(R.id.tv_definition_select);

        // The popup receives whatever changeClarityListener holds at this moment. Assigning the
        // field later does not reach the popup.
        mClarityPopupWindow = new ClarityPopupWindow(mSelfOwnActivity, mMediaControllerRl, changeClarityListener);
        // This must come after the lookups above. showVideoPreparing uses mLoadingRl,
        // mVideoLoadingLl, playAnimation and mNetRateTv without null checks.
        configControllerUI();

        // The gesture handle is built only once and survives later calls to configView. It
        // captures mPlayPositionView, so setPlayMediaControlView has to be called before the first
        // configView for the handle to get that view.
        if(mGestureHandle == null){
            mGestureHandle = new VideoPlayerGestureHandle(mSelfOwnActivity, mHandler, this, mPlayPositionView);
        }

        mShowDeviceIv = (ImageView) mSelfOwnActivity.findViewById(R.id.iv_show_device);
        forScreenLay = mSelfOwnActivity.findViewById(R.id.for_screen_layout);
        tvNameTv = (TextView) mSelfOwnActivity.findViewById(R.id.tv_projection_screen_name);
        exitForScreenTv = (TextView) mSelfOwnActivity.findViewById(R.id.tv_out_screen);
        mBatteryLightningIv = (ImageView) mSelfOwnActivity.findViewById(R.id.iv_battery_lightning);
    }


    /**
     * The retry and play-in-web handlers are attached only when the host is a VideoDetailActivity.
     * Other hosts leave these views without listeners.
     */
    public void setRetryListener() {
        if (mSelfOwnActivity instanceof VideoDetailActivity) {
            mRetryButtonRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Episode currentEpisode = null;
                    // Only the upper bound is checked here. A position past the end falls through
                    // to requesting stream info with a null argument. mEpisodes must be non-null
                    // by this point.
                    if (mVideoPosition < mEpisodes.size()) {
                        currentEpisode = mEpisodes.get(mVideoPosition);
                    }
                    if (currentEpisode != null) {
                        // A retry starts with an empty clarity map and restores the default
                        // definition before the episode is played again.
                        mClaritymap = new HashMap<String, Boolean>();
                        mOutSiteDefinition = mDefDefinition;
                        int position = mVideoPosition;
                        // The field is set to -1 before the call, so inside playEpisode it no
                        // longer equals the requested position.
                        mVideoPosition = -1;
                        playEpisode(position, false);
                    } else {
                        requestStreamInfoOutSite(null);
                    }
                }
            });

            mPlayInWebTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mSelfOwnActivity instanceof VideoDetailActivity){
                        ((VideoDetailActivity) mSelfOwnActivity).openWebPlayer(mVideoPosition);
                    }
                }
            });
        }
    }


    /**
     * This resets the controller to its preparing state: bottom bar hidden, top bar shown, error
     * layout hidden, play button in the not-playing state, and the seek bar at zero.
     */
    public void configControllerUI() {
        configMediaBottomVisible(false);
        showVideoPreparing();
        configMediaTopVisible(true);
        setPlayErrorLayoutVisibile(false);
        updatePlayButtonBackground(false);

        // Seek Bar
        if (mPlaySeekBar != null) {
            mPlaySeekBar.setProgress(0);
            mPlaySeekBar.setSecondaryProgress(0);
        }

        // The sound switch is turned off only when the attach-ad bar exists in the layout.
        if (mAttachAdBottomRl != null) {
            mAttachAdBottomRl.setVisibility(View.GONE);
            if (mLocalAdBackIv != null)
                mLocalAdBackIv.setVisibility(View.GONE);
            setVolumeSwitch(false);
        }
    }

    private void showVideoPreparing() {
        mLoadingRl.setVisibility(View.VISIBLE);
        mVideoLoadingLl.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(mSelfOwnActivity, R.anim.play_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            playAnimation.startAnimation(operatingAnim);
        }
        mNetRateTv.setText(CatApplication.getInstance().getString(R.string.will_loading_tip));
    }

    private void showVideoLoading() {
        mVideoLoadingLl.setVisibility(View.VISIBLE);
    }

    /**
     * This must run before configListener, which attaches this class to mVStreamListRequest
     * created here.
     */
    private void configData() {

        mCDEManager = CdeManager.getInstance(CatApplication.getInstance());

        mDefaultDefinition = PlayerUtils.getPlayDefinition();
        CatLogger.error("PlayMediaController", "!!!!当前默认的清晰度为!!!!!" + mDefaultDefinition);

        mPlayRecordDao = new PlayHistoryManager(CatApplication.getInstance());

        mVStreamListRequest = new PlaybackTask(CatApplication.getInstance());

        mDialogOnClickListener = new QuitDialogOnClickListener();
        mDialogOnKeyListener = new QuitOnKeyListener();

        // Keep-screen-on is set only from SDK 14 up; below that, mWindow stays null.
        if (AppUtils.getSdkVersion() >= 14) {
            mWindow = mSelfOwnActivity.getWindow();
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        mClaritymap = new HashMap<String, Boolean>();

        mShowChangeAnimation = AnimationUtils.loadAnimation(mSelfOwnActivity, R.anim.change_clarity_show);
        mDissMissChangeAnimation = AnimationUtils.loadAnimation(mSelfOwnActivity, R.anim.change_clarity_dissmiss);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntHolder message) {
        // Removing any pending message 1 before posting a new one means a burst of DAY_HOURS
        // events fires once, 5 s after the last event, instead of stacking up.
        if(message.getValue() == IntHolder.DAY_HOURS) {
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * This needs both configView and configData to have run first, since every view and
     * mVStreamListRequest are used here.
     */
    private void configListener() {
        mSwitchScreenIv.setOnClickListener(this);
        mSelectBtnTv.setOnClickListener(this);
        mPlayErrorIconLl.setOnClickListener(this);
        mLockScreenIb.setOnClickListener(this);
        mPlayNextBtnIv.setOnClickListener(this);
        mPlayBtnIv.setOnClickListener(this);
        mPlaySeekBar.setOnSeekBarChangeListener(mPlaySeekBarChangeListener);
        mPlaySeekBar.setOnTouchListener(this);
        mFullScreenPlaySeekBar.setOnSeekBarChangeListener(mPlaySeekBarChangeListener);
        mFullScreenPlaySeekBar.setOnTouchListener(this);
        mVStreamListRequest.setListener(this);
        mMediaControllerTopRl.setOnTouchListener(this);
        mMediaControllerBottomLl.setOnTouchListener(this);
        mDefinitionSelectTv.setOnClickListener(this);
        mChangeDefinitionTv.setOnClickListener(this);
        mShowDeviceIv.setOnClickListener(this);
    }

    /**
     * mPlayControl must be set before this call. The ad listener is attached only when the player
     * is an ExtraVideoView.
     */
    private void configPlayerListener() {
        mPlayControl.setOnPreparedListener(this);
        mPlayControl.setOnCompletionListener(this);
        mPlayControl.setOnBufferingUpdateListener(this);
        mPlayControl.setOnErrorListener(this);
        mPlayControl.setOnInfoListener(this);
        if (mPlayControl instanceof ExtraVideoView) {
            ((ExtraVideoView) mPlayControl).setOnAdListener(this);
        }
        mPlayControl.setOnSeekCompleteListener(mPlaySeekCompleteListener);
        mVideoViewPositionRl.setOnTouchListener(this);
    }
}
