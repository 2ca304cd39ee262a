package com.caltavex.jushi.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.caltavex.jushi.R;
import com.caltavex.jushi.request.CloudRequestListener;
import com.caltavex.jushi.model.VideoIdGenerator;
import com.caltavex.jushi.model.PlayItem;
import com.caltavex.jushi.model.CloudDiskResult;
import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.utils.UmengEventReporter;
import com.caltavex.jushi.utils.AppConfig;
import com.caltavex.jushi.view.ClarityPopupWindow;
import com.caltavex.jushi.view.ClarityUtils;
import com.caltavex.jushi.widget.BatteryView;
import com.caltavex.jushi.widget.TimeView;
import com.common.log.LogUtils;
import com.lvideo.component.extraplayer.listener.PlayerEventListener;
import com.lvideo.component.extraplayer.listener.PlayerStateListener;
import com.lvideo.component.extraplayer.SdkPlayerControl;
import com.lvideo.component.extraplayer.VideoViewBuilder;
import com.lvideo.component.extraplayer.videoview.VideoViewPlayer;
import com.novaplayer.PlayerControl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Owns one player instance for the playback screen. It routes player callbacks, controller UI,
 * seek-bar drags, clarity switching and play-time reporting, using mHandler messages on the thread
 * that created it.
 */
@SuppressLint("NewApi")
public class PlayMediaController implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener, View.OnTouchListener, CloudRequestListener<CloudDiskResult>,PlayerEventListener,PlayerStateListener {
    private final String TAG = "PlayMediaController";
    private Activity mSelfOwnActivity;

    private View mPlayPositionView;

    private VideoViewBuilder mVideoViewBuilder;

    private PlayItem mPlayData;
    private Episode mPlayEpisode;
    //播放器
    private PlayerControl mPlayControl;
    private List<String> mStream_list;
    private String mStreamType;			//流类型
    private int mStreamIndex;
    private boolean mIsStartNewPlayerByDrag;	//拖动进度条启动新的播放器
    private ImageView mBatteryLightningIv;

    private long mPosition;
    private boolean mIsSdkPlayer;

    //临时播放列表文件
    private String mTempPath = "/sdcard/ysdq_temp.m3u8";

    private BatteryView mBatteryView;
    private TimeView mTimeView;

    private ClarityPopupWindow mClarityPopupWindow;

    protected VideoPlayerGestureHandle mGestureHandle;

    //默认播放画质
    private String mDefaultDefinition = "";
    //网络嗅探出来的url
    private String mSnifferUrl = null;
    private String mVideoName = null;
    // 播放链接URL
    private String mCurrentPlayingUrl = null;
    private boolean mIsFullScreen;
    private String mSnifferParameter = "";
    //当前网盘的类型
    private String mCurrCloudType = PlayDecodeMananger.getCloudSourceType();

    // 默认清晰度
    private String mDefaultDef = "21";
    // 默认清晰度 网络嗅探, 手动选择
    private String mOutSiteDefinition = AppConfig.SHARPNESS_CODE_2;

    private String mDefDefinition = AppConfig.SHARPNESS_CODE_2;

    private String mCurrOrder = "";

    private final int PAGE_SIZE = 100;
    /**
     * 进度条Max
     */
    private final long PLAY_SEEK_BAR_MAX = 1000;
    private final int PLAY_SUCCESS_POSITION_MIN = 1000;
    private int mReplayNum = 0;

    private final int REPLAY_MAX = 3;
    private long mDuration;
    private TextView mCurrentTimeTv;
    private TextView  mTotalTimeTv,mDragCurrTimeTv;
    private int mVideoPosition = 0;
    private int mCurrPlayTime = 0;
    private boolean mIsPause = false;
    /**
     * 60 * 3 * 1000 = 180000 ms, the repeat period of the timer started by message 180.
     */
    public static int INTERVAL_TIME = 60 * 3 * 1000;
    private boolean mIsFirstTime = true;
    private int mCloudPlayPosition = 0;


    private int mSniffRetryCount = 0;
    public boolean mIsPrepared = false;
    public boolean mIsPlayingAdvertisement = false;

    private boolean mIsControllerShow = false;

    private boolean mIsPlayLocalUrl = false;

    protected PlayerTimer mThirdReportTimer;
    private ArrayList<String> videoCaseList = new ArrayList<String>();

    private SharedPreferences mClaritySp;

    //系统音量
    private boolean mSystemHardKeyAdjustVolume = false;

    private final int VOLUME_UNINIT = -1;
    private final int VOLUME_MIN = 0;

    private boolean mIsSilent = false;
    private int mCurrentVolume = VOLUME_UNINIT;

    private String lvideoVideoCode = "252021";

    private boolean mIsNeedSeekByClarity = false;

    private SharedPreferences mLoginSP;
    private VideoIdGenerator mPeidManager;

    private String mReportAid = "";
    private String mReportVideoId = "";
    private String mReportPorder = "";
    private boolean isNeedShowNext = true;
    private boolean isNeedShowSelect = true;

    private boolean mIsFirstTimeFullScreen = true;

    private int mCurrentStep = 0;

    private long mTimeMillis = 0;

    private List<Integer> mSohuDefinitionList = null;

    private boolean isInPlayingProcess = false;

    private boolean mPptvInit = false;
    private boolean mPlayAd = false;
    private boolean mHasSetFullScreen = false;

    private boolean soundClose = false;
    private boolean ischangeClarity = false;
    private long mRealPlayTime = 0;

    //实际播放时长上报参数
    private HashMap<String, String> mRealPlayMap = new HashMap<String, String>();

    //是否允许网络获取的乐视架构的sdk播放方式
    private boolean mIsAllowLetvSdk = true;

    //是否正在缓冲
    private boolean mIsBuffering = false;

    private int mNetsPlayStatus = 0;
    private boolean mNeedRequestNetsData = true;
    private String mNetsThirdSource = "";


    private String videoTye = "3";
    private String definition = "3";
    private StringBuffer resultState = new StringBuffer();
    private String errorCode="0";
    private String firstState="1";
    private String secondState="1";
    private String thirdState="1";
    private boolean isReportState=false;
    private   String lastErrorState = "";

    //电池广播接收者
    private BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // 当前电量
                int level = intent.getIntExtra("level", 0);
                // 电量分成几格
                int scale = intent.getIntExtra("scale", 100);
                // 充电状态
                int status = intent.getIntExtra("status", 0);
                LogUtils.e(TAG, "status" + status);
                //当前电量百分比
                int percent = level * 100 / scale;

                // 2 is the platform's BatteryManager charging status. Every other status, full or
                // discharging, takes the else branch.
                if (status == 2) {
                    LogUtils.e(TAG, "充电中");
                    mBatteryView.setCharging(true);
                    mBatteryView.setPower(percent);
                    // The lightning icon is optional, but mBatteryView must be set before any
                    // battery broadcast arrives.
                    if (mBatteryLightningIv != null)
                        mBatteryLightningIv.setVisibility(View.VISIBLE);
                } else {
                    LogUtils.e(TAG, "充电完成");
                    mBatteryView.setCharging(false);
                    mBatteryView.setPower(percent);
                    if (mBatteryLightningIv != null)
                        mBatteryLightningIv.setVisibility(View.GONE);
                }
            }
        }
    };

    boolean isWebLoaded = false;

    public PlayMediaController(Activity activity, View playView) {
        mSelfOwnActivity = activity;
        mVideoViewBuilder = VideoViewBuilder.getInstance();
        // The stored clarity seeds both the outside-site definition and mDefDefinition.
        // SHARPNESS_CODE_2 is used when nothing has been saved.
        mClaritySp = mSelfOwnActivity.getSharedPreferences("setting_relative_sharepreference", Context.MODE_PRIVATE);
        //读取清晰度
        mOutSiteDefinition = mClaritySp.getString("play_sharpness_select", AppConfig.SHARPNESS_CODE_2);
        mDefDefinition = mOutSiteDefinition;
        mPlayPositionView = playView;
        configView();
        configData();
        configListener();
        configAudioVolume();
        mLoginSP = mSelfOwnActivity.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        mPeidManager = new VideoIdGenerator();

        // 注册广播接收者，接收分钟变化广播
        IntentFilter intentFilter = new IntentFilter();
        // 获取时间每分钟发送
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // ACTION_TIME_TICK is delivered only to receivers registered at runtime, so it is
        // registered here and not in a manifest. Both receivers keep this controller referenced
        // through the activity until they are unregistered.
        mSelfOwnActivity.registerReceiver(timeReceiver, intentFilter);
        //更新设备的电源状态
        mSelfOwnActivity.registerReceiver(batteryChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    }

    BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新控制栏中时间
            mTimeView.refreshTime();
        }
    };


    /**
     * Message codes: 0 progress and play-time tick, 1 hide controller, 3 end of drag gesture, 4
     * show top bar and quality switch, 6 hide everything including loading, 180 staged report
     * scheduling, 310 show total time, 311 show controller after tap detection.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showNetSpeed();
                    // Progress is refreshed only after the player is prepared, because duration
                    // and position are not usable before that.
                    if (mIsPrepared) {
                        refreshPlayProgress();
                    }
                    // mRealPlayTime counts message-0 ticks. The equality checks report exactly
                    // once at 180, 300 and 420 ticks, with "start" set to 3, 5 and 7. Local URLs
                    // never report.
                    mRealPlayTime++;
                    if (!mIsPlayLocalUrl) {
                        if (mRealPlayTime == 180) {
                            mRealPlayMap.put("start", "3");
                            UmengEventReporter.reportEventMap("player_main", mRealPlayMap);
                        } else if (mRealPlayTime == 300) {
                            mRealPlayMap.put("start", "5");
                            UmengEventReporter.reportEventMap("player_main", mRealPlayMap);
                        } else if (mRealPlayTime == 420) {
                            mRealPlayMap.put("start", "7");
                            UmengEventReporter.reportEventMap("player_main", mRealPlayMap);
                        }
                    }
                    break;
                case 1:
                    hideMediaController(mIsFullScreen);
                    setLockScreenVisibile(false);
                    break;
                // This closes the drag gesture window. If a network stream is still buffering, the
                // loading view is shown again. Auto-hide is then queued for 5 seconds, but not
                // while paused.
                case 3:
                    if (null != mGestureHandle) {
                        mGestureHandle.dismissDragGestureWindow();
                        //缓冲状态时配置loading
                        if (!mIsPlayLocalUrl && mIsBuffering)
                        {
                            showVideoLoading();
                            configLoadingVisibile(true);
                        }
                    }
                    if (!mIsPause) {
                        mHandler.sendEmptyMessageDelayed(1, 5000);
                    }
                    break;
                case 4:
                    configMediaTopVisible(true);
                    configChangeQualityVisibile(true);
                    break;
                // Pending copies of this message are removed so a queued duplicate does not run
                // the hide sequence again.
                case 6:
                    mHandler.removeMessages(6);
                    hideMediaController(mIsFullScreen);
                    setLockScreenVisibile(false);
                    configLoadingVisibile(false);
                    break;
                // While mCurrentStep is below 2, this message reschedules itself after
                // getNextStepTime(). From step 2 on, a repeating Timer with period INTERVAL_TIME
                // takes over. The null check keeps that timer from being created more than once.
                case 180:
                    if (mHandler != null) {
                        if (mCurrentStep < 2) {
                            mHandler.sendEmptyMessageDelayed(180, getNextStepTime());
                        } else {
                            if (mThirdReportTimer == null) {
                                mThirdReportTimer = new PlayerTimer(mHandler, 180);
                                new Timer().schedule(mThirdReportTimer, 0, INTERVAL_TIME);
                            }
                        }
                    }
                    break;
                case 310:
                    mTotalTimeTv.setText(PlayerUtils.toStringTime((int) mDuration));
                    break;
                // This resets the multi-tap counters before showing the controller, so the next
                // tap sequence starts from zero.
                case 311:
                    count = 0;
                    firClick = 0;
                    secClick = 0;
                    showMediaController();
                    break;
                default:
                    break;
            }
        }
    };

    private int count;

    private long firClick;

    private long secClick;

    private int retryTime;

    //切换清晰度
    private View.OnClickListener changeClarityListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The episode's site takes priority. The play item's site is used only when the
            // episode site is empty.
            String site;
            if (TextUtils.isEmpty(mPlayEpisode.getSite())) {
                site = mPlayData.getSite();
            } else {
                site = mPlayEpisode.getSite();
            }
            if (mIsSdkPlayer) {
                if (mClarityPopupWindow != null && mClarityPopupWindow.getPopupWindow().isShowing()) {
                    mClarityPopupWindow.getPopupWindow().dismiss();
                }
                if (mPlayControl instanceof SdkPlayerControl) {
                    // The SDK branch compares against the definition the SDK player reports, not
                    // the stored preference. Choosing the current definition does nothing.
                    String currentDefinition = String.valueOf(((SdkPlayerControl) mPlayControl).getCurrentDefinition());
                    switch (view.getId()) {
                        case R.id.tv_definition_super:
                            if (!ClarityUtils.isSuperDefinition(currentDefinition)) {
                                changeOuterQuality("SUPER", "164");
                            }
                            break;
                        case R.id.tv_definition_high_clear:
                            if (!ClarityUtils.isHighDefinition(currentDefinition)) {
                                changeOuterQuality("HIGH", "163");
                            }
                            break;
                        case R.id.tv_definition_common:
                            if (!ClarityUtils.isNormalDefinition(currentDefinition)) {
                                changeOuterQuality("NORMAL", "162");
                            }
                            break;
                        case R.id.tv_definition_fluency:
                            if (!ClarityUtils.isFluencyDefinition(currentDefinition)) {
                                changeOuterQuality("FLUENCY", "161");
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else if (mPlayData != null && (PlayerUtils.isOutSite(site)
                    || "letv".equals(site) && 2 == AppConfig.PLAY_MODE
                    || mNetsPlayStatus == 1)) {
                if (mClarityPopupWindow != null && mClarityPopupWindow.getPopupWindow().isShowing()) {
                    mClarityPopupWindow.getPopupWindow().dismiss();
                }
                // The retry count is cleared and a seek is flagged so the definition change can be
                // followed by a seek.
                retryTime = 0;
                mIsNeedSeekByClarity = true;
                switch (view.getId()) {
                    // This branch compares against mOutSiteDefinition. The other non-SDK branches
                    // compare against lvideoVideoCode.
                    case R.id.tv_definition_super:
                        if (!ClarityUtils.isSuperDefinition(mOutSiteDefinition)) {
                            ischangeClarity = true;
                            changeOuterDefinition("SUPER", "164");
                        }
                        break;
                    case R.id.tv_definition_high_clear:
                        if (!ClarityUtils.isHighDefinition(mOutSiteDefinition)) {
                            ischangeClarity = true;
                            changeOuterDefinition("HIGH", "163");
                        }
                        break;
                    case R.id.tv_definition_common:
                        if (!ClarityUtils.isNormalDefinition(mOutSiteDefinition)) {
                            ischangeClarity = true;
                            changeOuterDefinition("NORMAL", "162");
                        }
                        break;
                    case R.id.tv_definition_fluency:
                        if (!ClarityUtils.isFluencyDefinition(mOutSiteDefinition)) {
                            ischangeClarity = true;
                            changeOuterDefinition("FLUENCY", "161");
                        }
                        break;
                    default:
                        break;
                }
            } else if (TextUtils.equals(PlayerUtils.SITE_CLOUDDISK, mPlayData.getSite())) {
                if (mClarityPopupWindow != null && mClarityPopupWindow.getPopupWindow().isShowing()) {
                    mClarityPopupWindow.getPopupWindow().dismiss();
                }
                switch (view.getId()) {
                    case R.id.tv_definition_super:
                        if (!ClarityUtils.isSuperDefinition(lvideoVideoCode)) {
                            ischangeClarity = true;
                            changeCloudQuality("SUPER", "164");
                        }
                        break;
                    case R.id.tv_definition_high_clear:
                        if (!ClarityUtils.isHighDefinition(lvideoVideoCode)) {
                            ischangeClarity = true;
                            changeCloudQuality("HIGH", "163");
                        }
                        break;
                    case R.id.tv_definition_common:
                        if (!ClarityUtils.isNormalDefinition(lvideoVideoCode)) {
                            ischangeClarity = true;
                            changeCloudQuality("NORMAL", "162");
                        }
                        break;
                    case R.id.tv_definition_fluency:
                        if (!ClarityUtils.isFluencyDefinition(lvideoVideoCode)) {
                            ischangeClarity = true;
                            changeCloudQuality("FLUENCY", "161");
                        }
                        break;
                    default:
                        break;
                }
            } else {
                if (mClarityPopupWindow != null && mClarityPopupWindow.getPopupWindow().isShowing()) {
                    mClarityPopupWindow.getPopupWindow().dismiss();
                }
                switch (view.getId()) {
                    case R.id.tv_definition_super:
                        if (!ClarityUtils.isSuperDefinition(lvideoVideoCode)) {
                            ischangeClarity = true;
                            changeLetvQuality("SUPER", "164");
                        }
                        break;
                    case R.id.tv_definition_high_clear:
                        if (!ClarityUtils.isHighDefinition(lvideoVideoCode)) {
                            ischangeClarity = true;
                            changeLetvQuality("HIGH", "163");
                        }
                        break;
                    case R.id.tv_definition_common:
                        if (!ClarityUtils.isNormalDefinition(lvideoVideoCode)) {
                            ischangeClarity = true;
                            changeLetvQuality("NORMAL", "162");
                        }
                        break;
                    case R.id.tv_definition_fluency:
                        if (!ClarityUtils.isFluencyDefinition(lvideoVideoCode)) {
                            ischangeClarity = true;
                            changeLetvQuality("FLUENCY", "161");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener mPlaySeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Auto-hide was cancelled when the drag started. It is re-armed for 5 seconds once the
            // finger lifts.
            mHandler.sendEmptyMessageDelayed(1, 5000);
            if (mDragCurrTimeTv != null && mDragCurrTimeTv.isShown()) {
                mDragCurrTimeTv.setVisibility(View.INVISIBLE);
            }
            int progress = bar.getProgress();
            if (mDuration > 0 && mPlayControl != null && mCurrentTimeTv != null) {
                // The seek bar runs from 0 to 1000 (see PLAY_SEEK_BAR_MAX), so progress is a
                // fraction of mDuration in thousandths. For example, progress 250 with mDuration
                // 120000 gives position 30000. The int is promoted to long before multiplying, so
                // a long duration does not overflow here.
                long position = progress * mDuration / 1000L;
                mPosition = position;
                int streamPosition = getStreamPosition(position);
                // 拖动到其他分段时重新启动播放器，否则直接跳转
                if (streamPosition != mStreamIndex && mStream_list != null && mStream_list.size() > 1) {
                    mStreamIndex = streamPosition;
                    mIsStartNewPlayerByDrag = true;
                    if (!mIsPlayLocalUrl) {
                        // An M3U8 segment is written to the temporary playlist file and played
                        // from that path, not from the raw entry.
                        if ("M3U8".equals(mStreamType)) {
                            bufferedWriter(mStream_list.get(streamPosition), mTempPath);
                            handlePlay(PlayerUtils.DEFAULT_PLAYER_TYPE, mTempPath);
                        } else {
                            handlePlay(PlayerUtils.DEFAULT_PLAYER_TYPE, mStream_list.get(streamPosition));
                        }
                    } else {
                        // Local playback builds its player straight from the segment entry, with
                        // no temporary file.
                        buildPlayerForLocalVideo(mStream_list.get(streamPosition));
                    }
                } else {
                    mIsStartNewPlayerByDrag = false;
                    mPlayControl.seekTo((int) position);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // The player timer and pending auto-hide are stopped so progress updates and hiding do
            // not fight the drag. onSeekComplete restarts the timer.
            stopPlayerTimer();
            mHandler.removeMessages(1);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (fromUser) {
                // The drag preview uses the same thousandths scaling as the final seek.
                String time = PlayerUtils.toStringTime((int) (mDuration * bar.getProgress() / 1000L));
                mCurrentTimeTv.setText(time);
                if (mDragCurrTimeTv != null) {
                    mDragCurrTimeTv.setText(time);
                    updateProgressPositionForDrag(progress);
                }
            }
        }
    };

    private MediaPlayer.OnSeekCompleteListener mPlaySeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer player) {
            // After a seek, playback resumes only if the user had not paused. VideoViewPlayer is
            // not started here. A paused player is paused again so the seek does not leave it
            // running.
            if (mPlayControl != null && !mIsPause) {
                if (!(mPlayControl instanceof VideoViewPlayer)) {
                    mPlayControl.start();
                }
                startPlayerTimer();
            } else if (mIsPause) {
                mPlayControl.pause();
            }
        }
    };

}
