package com.caltavex.jushi.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.caltavex.jushi.adapter.EpisodeLocalPlayAdapter;
import com.caltavex.jushi.adapter.EpisodePagerAdapter;
import com.caltavex.jushi.request.CloudRequestListener;
import com.caltavex.jushi.request.CategoryTask;
import com.caltavex.jushi.request.QueryTask;
import com.caltavex.jushi.request.PlaybackTask;
import com.caltavex.jushi.model.HttpRequestInfo;
import com.caltavex.jushi.model.LocalPlayList;
import com.caltavex.jushi.model.OutSiteStreamEntity;
import com.caltavex.jushi.model.StreamInfo;
import com.caltavex.jushi.model.VideoIdGenerator;
import com.caltavex.jushi.model.PlayItem;
import com.caltavex.jushi.model.SingleInfo;
import com.caltavex.jushi.model.CloudDiskResult;
import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.dao.PlayHistoryManager;
import com.caltavex.jushi.listener.OnSelectListener;
import com.caltavex.jushi.report.data.ErrorReportData;
import com.caltavex.jushi.utils.CdeManager;
import com.caltavex.jushi.view.ClarityPopupWindow;
import com.caltavex.jushi.widget.BatteryView;
import com.caltavex.jushi.widget.TimeView;
import com.flyco.tablayout.SlidingTabLayout;
import com.lvideo.component.extraplayer.listener.PlayerEventListener;
import com.lvideo.component.extraplayer.listener.PlayerStateListener;
import com.lvideo.component.extraplayer.VideoViewBuilder;
import com.lvideo.component.extraplayer.videoview.VideoViewFunshionProxy;
import com.caltavex.jushi.request.RequestCloudTask;
import com.caltavex.jushi.request.OutSiteStreamInfoTask;
import com.novaplayer.PlayerControl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Central controller for one playback screen. It receives MediaPlayer callbacks, view clicks and
 * touches, cloud-disk request results and player events, so all of them read and write the same
 * fields. NewApi lint is suppressed for the whole class, so calls above the minimum API level are
 * not flagged and need their own version checks.
 */
@SuppressLint("NewApi")
public class PlayMediaController implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener, View.OnTouchListener,
        CloudRequestListener<CloudDiskResult>, PlayerEventListener, PlayerStateListener {

    // CDE就绪后按站点类型继续获取播放地址
    private class CDEStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or any other action is ignored, and the receiver stays registered.
            if (intent != null && "com.cat.pp.action.cde_ready".equals(intent.getAction())) {
                // Runs before either branch, so it happens even if the fetch that follows throws.
                PlayMediaController.this.unRegisterReceiver();
                // The constant is the receiver of equals, so a null site takes the in-site branch.
                // isCloud is set before each handler call so the handler sees the matching value.
                if (!PlayerUtils.SITE_CLOUDDISK.equals(PlayMediaController.this.mPlayData.getSite())) {
                    PlayMediaController.this.isCloud = false;
                    PlayMediaController.this.handleInSiteProcess();
                } else {
                    PlayMediaController.this.isCloud = true;
                    PlayMediaController.this.handleOutSiteProcess();
                }
            }
        }
    }

    /**
     * Blank final: every constructor must assign it exactly once, or the class does not compile.
     */
    private final String TAG;

    /**
     * Error kinds are PLAY_FAIL 0, DURATION_ERROR 1, NO_STREAM 2 and UNKNOWN_ERROR 3. Declaration
     * order differs from numeric order, so match on the constant, not on its position.
     */
    private final static int PLAY_FAIL = 0;
    private final static int DURATION_ERROR = 1;
    private final static int UNKNOWN_ERROR = 3;
    private final static int NO_STREAM = 2;

    private String errorCode;

    private StringBuffer resultState;

    private String firstState;

    private String secondState;

    private String thirdState;

    private boolean isReportState;

    private String lastErrorState;

    /**
     * Milliseconds per second, so the stage durations below are in milliseconds.
     */
    private static final int ONE_SECOND = 1000;

    // 第一阶段持续15s
    private static final int FIRST_STEP_TIME = 15 * ONE_SECOND;

    /**
     * Second stage lasts 60 * 1000 = 60000 ms.
     */
    private static final int SECOND_STEP_TIME = 60 * ONE_SECOND;

    /**
     * Later stages last 180 * 1000 = 180000 ms.
     */
    private static final int OTHER_STEP_TIME = 180 * ONE_SECOND;

    /**
     * Stage ids 1 to 3 correspond, by name, to FIRST_STEP_TIME, SECOND_STEP_TIME and
     * OTHER_STEP_TIME.
     */
    private static final int FIRST_STEP = 1;
    private static final int SECOND_STEP = 2;
    private static final int OTHER_STEP = 3;

    private static int VOLUME_MAX = 1500;

    /**
     * Public, static and not final. It equals OTHER_STEP_TIME at 180000 ms, but any class can
     * reassign it, and the two values are not linked.
     */
    public static int INTERVAL_TIME = 180000;

    /**
     * The os type string goes with the stream format: "IOS" with m3u8 and "ANDROID" with mp4. Both
     * are non-final statics, so they can be reassigned at runtime.
     */
    private static String OSTYPE_M3U8 = "IOS";
    private static String OSTYPE_MP4 = "ANDROID";


    private VideoViewFunshionProxy funshionProxy;


    private PlayItem mPlayData;

    private Episode mPlayEpisode;

    private static String TE = "te";
    private static String TS = "ts";

    private HashMap<String, String> mRuleMap;

    private HashMap<String, String> mRealPlayMap;

    private String mTe;

    private String mTs;

    private String mStreamType;

    private String mDefaultDefinition;

    private String mSnifferUrl;

    private long mBlockTime;

    protected PlayerTimer mPlayerTimer;

    protected PlayerTimer mThirdReportTimer;

    private String mTempPath;

    private int mPlayTime;

    private int mReplayNum;

    /**
     * Blank final, assigned exactly once in each constructor.
     */
    private final int REPLAY_MAX;

    private long mPosition;

    private boolean mIsPause;

    private QueryTask mUpdatestreamRequest;

    private boolean mIsFirstTime;

    private boolean mIsOnPause;

    private String mVideoName;

    private String mSnifferParameter;

    private int retryTime;

    private boolean isNeedRetry;

    private boolean isQuitSniff;

    private String mCurrCloudType;
    private String mDefaultDef;

    private String mOutSiteDefinition;

    private String mDefDefinition;

    private boolean mIsOutSiteSniff;

    private int mSniffRetryCount;

    private String mCurrOrder;

    private Map<String, String> mHeaderMap;

    // 视频时长
    private long mDuration;

    private PlaybackTask mVStreamListRequest;
    private ArrayList<String> mPorderList;
    private HashMap<String, String> mPlayUrlMap;
    /**
     * 是否是请求所有分段视频地址
     */
    private boolean mIsLoadAllPiece;

    private String mCurPorder;

    private int mCurStreamIndex;
    private ArrayList<String> mCloudPlayUrls;
    private int mCloudPlayPosition;
    private boolean mIsHasRule;

    private List<OutSiteStreamEntity> mStreamEntityList;

    private OutSiteStreamEntity mOutSiteStreamEntity;

    private StreamInfo mOutSiteStreamInfo;

    private OutSiteStreamInfoTask mOutSiteStreamInfoTask;

    private int count;

    private boolean isNeedJsCut;

    private ArrayList<Integer> mStreamListTime;

    // 非外站请求失败重试次数
    private int mInSiteRetryTime;

    private RequestCloudTask mRequestCloudTask;

    private boolean mIsBackFromBackGround;

    private HashMap<String, String> mApiMap;

    private String bottomTips;

    private List<String> mApi_list;

    private List<String> mApi_contentlist;

    private List<String> mStream_list;

    private String mCurrentPlayingUrl;

    private CdeManager mCDEManager;

    private boolean isCloud;

    /**
     * Public and mutable, so it can change without this class knowing.
     */
    public int mPlayAdPosition;

    private List<String> mAllowFormats;

    private String playType;

    private Map<String, Boolean> mClaritymap;

    private String mUser_agent;
    /**
     * Both flags are public and mutable, so code outside this class can set them directly,
     * bypassing the callbacks that normally update them.
     */
    public boolean mIsPrepared;
    public boolean mIsPlayingAdvertisement;
    private View mPlayPasterAdView;

    private String mLinkShellUrl;

    private boolean mIsControllerShow;
    private CDEStatusReceiver mCdeStatusReiver;

    private ImageView mPlayBackButtonIv;
    private TextView mTitleTv;
    private TextView mTitleWebsiteTv;
    private ImageView mSoundIv;
    private ImageView mShowDeviceIv;
    private ImageButton mLockScreenIb;
    private ImageView mSwitchScreenIv;
    private LinearLayout mMediaControllerBottomLl;
    private ImageView mBatteryLightningIv;
    private TimeView mTimeView;
    private BatteryView mBatteryView;
    private LinearLayout mSystemInfoViewLl;

    // 播放控制条
    private ImageView mPlayBtnIv;
    private TextView mCurrentTimeTv;
    private SeekBar mPlaySeekBar;
    private TextView mTotalTimeTv;
    private TextView mSelectBtnTv;
    private ImageView mPlayNextBtnIv;
    private TextView mChangeDefinitionTv;

    private String definition;
    private long play_start;

    private ImageView playAnimation;

    private RelativeLayout mDownRl;

    private WebView mWebView;
    private Map<String, String> mJsRuleMap;

    private boolean mIsPlayLocalUrl;
    private int mNetsPlayStatus;
    private boolean mNeedRequestNetsData;
    private String mNetsThirdSource;

    private PlayerControl mPlayControl;

    private CategoryTask mUpLoadLocalStreamTask;

    // 本地视频播放
    private RecyclerView mLocalEpisodeRv;
    private ArrayList<LocalPlayList> mLocalPlayLists;
    private EpisodeLocalPlayAdapter mLocalAdapter;
    private ImageView mLocalAdBackIv;
    private LinearLayout mLocalFullScreenLl;

    private LinearLayout mSelectLinearLayout;

    private ArrayList<String> videoCaseList;
    private boolean mSystemHardKeyAdjustVolume;
    // 静音开关
    private boolean soundClose;

    protected AnimationDrawable loadingAnimationDrawable;


    /**
     * 当前音量
     */
    private int mCurrentVolume;

    /**
     * Blank final, assigned exactly once in each constructor.
     */
    private final int VOLUME_UNINIT;

    /**
     * Blank final, assigned exactly once in each constructor.
     */
    private final int VOLUME_MIN;

    private boolean mIsSilent;


    private RelativeLayout mMediaControllerRl;
    private RelativeLayout mMediaControllerTopRl;
    private RelativeLayout mFullScreenSeekBarRl;
    private SeekBar mFullScreenPlaySeekBar;

    protected VideoPlayerGestureHandle mGestureHandle;
    private TextView mDragCurrTimeTv;
    private View mPlayerView;
    private OnSelectListener mNetClarityListener;
    private Handler mHandler;
    private RelativeLayout mAttachAdBottomRl;
    private TextView mBottomTipsTv;
    private boolean isInPlayingProcess;

    private PlayState mCurrPlayState;
    private String mSingleInfoVid;
    private SingleInfo mSingleInfo;
    private AudioManager mAudioManager;
    private int mCurrentPage;

    private TextView exitForScreenTv;
    private long firClick;
    private long secClick;
    private View forScreenLay;
    private boolean mIsDoubleClick;
    private boolean mIsFullScreen;
    private boolean mIsJSFailed;
    private boolean mIsJSSuccessed;
    private boolean mIsSdkPlayer;
    private boolean mIsStartNewPlayerByDrag;
    private HttpRequestInfo mJavaScriptBean;
    private NewTestJavaScriptInterface mTestInterface;
    boolean isWebLoaded;

    private ClarityPopupWindow mClarityPopupWindow;
    private TextView mDefinitionSelectTv;
    private Animation mDissMissChangeAnimation;
    private Animation mShowChangeAnimation;
    private View.OnClickListener changeClarityListener;
    private SharedPreferences mClaritySp;
    private boolean mIsNeedSeekByClarity;
    private boolean ischangeClarity;
    private List<Integer> mSohuDefinitionList;

    private DialogInterface.OnClickListener mDialogOnClickListener;
    private DialogInterface.OnKeyListener mDialogOnKeyListener;

    private String mEid;
    private ArrayList<Episode> mEpisodes;
    private View mFeedBackPopView;
    private EpisodePagerAdapter mFullEpisodePagerAdapter;
    private View mFullScreenEpisodeView;
    private SlidingTabLayout mFullTabs;
    private ViewPager mFullViewPagerVp;
    /**
     * Blank final, assigned exactly once in each constructor.
     */
    private final int PAGE_SIZE;

    private RelativeLayout mLoadingRl;
    private LinearLayout mVideoLoadingLl;
    private TextView mNetRateTv;
    private TextView mPlayerStatus;
    private LinearLayout mPlayStatus;
    private TextView tvNameTv;

    private ErrorReportData mPlayErrorCodeData;
    private LinearLayout mPlayErrorIconLl;
    private LinearLayout mPlayErrorLl;
    private TextView mPlayInWebTv;
    private RelativeLayout mRetryButtonRl;
    public LinearLayout mRetryLl;

    private String mOsType;
    private String mRequestFormat;
    private ArrayList<String> mStateList;
    private int mStreamIndex;

    private PlayHistoryManager mPlayRecordDao;
    private RelativeLayout mVideoViewPositionRl;
    private Window mWindow;

    /**
     * Blank final, assigned exactly once in each constructor.
     */
    private final long PLAY_SEEK_BAR_MAX;
    /**
     * Blank final, assigned exactly once in each constructor.
     */
    private final int PLAY_SUCCESS_POSITION_MIN;
    private int mVideoPosition;
    private int mCurrPlayTime;

    private String lvideoVideoCode;
    private String mReportAid;
    private String mReportVideoId;
    private String mReportPorder;
    private boolean isNeedShowNext;
    private boolean isNeedShowSelect;
    private boolean mIsFirstTimeFullScreen;
    private int mCurrentStep;
    private long mTimeMillis;
    private boolean mPptvInit;
    private boolean mPlayAd;
    private boolean mHasSetFullScreen;
    private long mRealPlayTime;
    private boolean mIsAllowLetvSdk;
    private boolean mIsBuffering;
    private String videoTye;

    private BroadcastReceiver batteryChangedReceiver;
    BroadcastReceiver timeReceiver;
    private SeekBar.OnSeekBarChangeListener mPlaySeekBarChangeListener;
    private MediaPlayer.OnSeekCompleteListener mPlaySeekCompleteListener;
    private Activity mSelfOwnActivity;
    private VideoViewBuilder mVideoViewBuilder;
    private View mPlayPositionView;
    private SharedPreferences mLoginSP;
    private VideoIdGenerator mPeidManager;

}
