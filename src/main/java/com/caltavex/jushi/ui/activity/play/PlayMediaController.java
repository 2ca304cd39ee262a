/*
 * Runs video playback for a screen: it owns the player view, the on-screen controls and the chain
 * of lookups that turns an episode into a playable URL. setPlayData picks a download or an online
 * episode. playVideoBySite then routes it to an SDK player, a CDE-backed in-site request, a
 * cloud-disk request, or a WebView script that sniffs third-party streams through bridge
 * callbacks. Each path ends in handlePlay or a direct player build, and the player callbacks on
 * this class then drive progress, buffering, segment hand-over, clarity changes and error
 * fallbacks. One Handler carries the UI timers by message code, and fields such as mPlayControl,
 * mStream_list and the report states are shared across these stages.
 */
package com.caltavex.jushi.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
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
import com.caltavex.jushi.adapter.EpisodeLocalPlayAdapter;
import com.caltavex.jushi.adapter.EpisodePagerAdapter;
import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.db.PlayHistoryManager;
import com.caltavex.jushi.db.DownloadController;
import com.caltavex.jushi.download.DownloadEntity;
import com.caltavex.jushi.download.DownloadManager;
import com.caltavex.jushi.listener.OnPositionFilter;
import com.caltavex.jushi.listener.OnSelectListener;
import com.caltavex.jushi.model.ApiResponse;
import com.caltavex.jushi.model.CloudDiskResult;
import com.caltavex.jushi.model.CloudPlayInfo;
import com.caltavex.jushi.model.ContentInfo;
import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.model.EpisodeListBean;
import com.caltavex.jushi.model.FunshionToken;
import com.caltavex.jushi.model.HttpRequestInfo;
import com.caltavex.jushi.model.ListResponse;
import com.caltavex.jushi.model.LocalPlayList;
import com.caltavex.jushi.model.OutSiteStreamEntity;
import com.caltavex.jushi.model.PlayItem;
import com.caltavex.jushi.model.RepairResult;
import com.caltavex.jushi.model.SingleInfo;
import com.caltavex.jushi.model.StreamInfo;
import com.caltavex.jushi.model.VideoDetailBean;
import com.caltavex.jushi.model.VideoIdGenerator;
import com.caltavex.jushi.parser.RequestParser;
import com.caltavex.jushi.parser.StreamInfoParser;
import com.caltavex.jushi.parser.TokenParser;
import com.caltavex.jushi.report.model.ErrorReportData;
import com.caltavex.jushi.report.model.PlayReport2;
import com.caltavex.jushi.report.model.ReportEvent;
import com.caltavex.jushi.report.store.ReportFactory;
import com.caltavex.jushi.report.store.ReportSender;
import com.caltavex.jushi.request.ApiContentTask;
import com.caltavex.jushi.request.BaseRequestTask;
import com.caltavex.jushi.request.CategoryTask;
import com.caltavex.jushi.request.CloudRequestListener;
import com.caltavex.jushi.request.ContentRequestListener;
import com.caltavex.jushi.request.ItemListTask;
import com.caltavex.jushi.request.OutSiteStreamInfoTask;
import com.caltavex.jushi.request.PlaybackTask;
import com.caltavex.jushi.request.QueryTask;
import com.caltavex.jushi.request.RequestCallback;
import com.caltavex.jushi.request.RequestCloudTask;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.utils.AppConfig;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.CatLogger;
import com.caltavex.jushi.utils.CdeManager;
import com.caltavex.jushi.utils.CommonPrefs;
import com.caltavex.jushi.utils.DialogManager;
import com.caltavex.jushi.utils.IntHolder;
import com.caltavex.jushi.utils.JsFileProvider;
import com.caltavex.jushi.utils.NetworkUtils;
import com.caltavex.jushi.utils.StringUtil;
import com.caltavex.jushi.utils.ThreadPoolManager;
import com.caltavex.jushi.utils.TimeUtils;
import com.caltavex.jushi.utils.ToastUtil;
import com.caltavex.jushi.utils.TrafficStatsUtil;
import com.caltavex.jushi.utils.UiUtil;
import com.caltavex.jushi.utils.UmengEventReporter;
import com.caltavex.jushi.utils.VideoTypeUtils;
import com.caltavex.jushi.view.ClarityPopupWindow;
import com.caltavex.jushi.view.ClarityUtils;
import com.caltavex.jushi.view.SpaceItemDecoration;
import com.caltavex.jushi.widget.BatteryView;
import com.caltavex.jushi.widget.TimeView;
import com.cat.pp.func.CdeHelper;
import com.flyco.tablayout.SlidingTabLayout;
import com.funshion.video.util.FSError;
import com.lvideo.component.extraplayer.DefinitionPlayer;
import com.lvideo.component.extraplayer.ExtraPlayerControl;
import com.lvideo.component.extraplayer.ExtraVideoPlayer;
import com.lvideo.component.extraplayer.ExtraVideoView;
import com.lvideo.component.extraplayer.SdkPlayerControl;
import com.lvideo.component.extraplayer.VideoViewBuilder;
import com.lvideo.component.extraplayer.listener.PlayerEventListener;
import com.lvideo.component.extraplayer.listener.PlayerStateListener;
import com.lvideo.component.extraplayer.videoview.PptvVideoView;
import com.lvideo.component.extraplayer.videoview.SohuVideoView;
import com.lvideo.component.extraplayer.videoview.VideoViewFunshionProxy;
import com.lvideo.component.extraplayer.videoview.VideoViewPlayer;
import com.lvideo.http.bean.RequestTask;
import com.media.ffmpeg.FFMpegPlayer;
import com.novaplayer.PlayerControl;
import com.pplive.sdk.PPTVSdkMgr;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object is the listener for the player, the control views, the in-site stream request and the
 * extra-player ad and SDK events, so the callbacks below all share one set of fields instead of
 * separate state holders.
 */
@SuppressLint("NewApi")
public class PlayMediaController implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener, View.OnTouchListener,
        CloudRequestListener<CloudDiskResult>, PlayerEventListener, PlayerStateListener {

    // CDE就绪后按站点类型继续获取播放地址
    private class CDEStatusReceiver extends BroadcastReceiver {
        /**
         * Fires when the CDE service reports ready. playOnLetvSite or handleCDECloudUrl registers
         * this receiver only when they found the service not yet running, so receiving it means a
         * play is waiting to continue.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions and a null intent are ignored; only the ready action resumes the
            // pending play.
            if (intent != null && "com.cat.pp.action.cde_ready".equals(intent.getAction())) {
                // Unregistering first clears mCdeStatusReiver, so a later start that finds the
                // service down registers a fresh receiver instead of expecting this one to fire
                // again.
                PlayMediaController.this.unRegisterCdeReceiver();
                // Non cloud-disk sites continue with the in-site stream request; cloud-disk
                // episodes go back through handleOnlinePlay, which sets isCloud itself as well.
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

    private final String TAG = "PlayMediaController";

    private final static int PLAY_FAIL = 0;
    private final static int DURATION_ERROR = 1;
    private final static int UNKNOWN_ERROR = 3;
    private final static int NO_STREAM = 2;

    /**
     * Error code of the latest failure as text. It is the last field of each record that
     * handleResultState appends, and resetStateReport puts it back to "0".
     */
    private String errorCode="0";

    /**
     * Comma-separated report records built by handleResultState; reportErrorCode sends the whole
     * buffer in one record and then empties it.
     */
    private StringBuffer resultState = new StringBuffer();

    /**首次状态*/
    private String firstState="1";

    /**重试状态*/
    private String secondState="1";

    /**最后状态*/
    private String thirdState="1";

    /**
     * Set after reportErrorCode sends a record and cleared by playOnlineVideo; playEpisode and
     * onDestroy send a record only while it is still false, so a play is not reported twice from
     * those paths.
     */
    private boolean isReportState=false;

    /**
     * Copy of the newest record handleResultState produced, without the comma that joins it to
     * earlier ones.
     */
    private   String lastErrorState = "";

    /**
     * Unit in milliseconds for the delays of the staged report message 180.
     */
    private static final int ONE_SECOND = 1000;

    // 第一阶段持续15s
    private static final int FIRST_STEP_TIME = 15 * ONE_SECOND;

    /**
     * Delay that getNextStepTime returns for the second step: 60,000 ms.
     */
    private static final int SECOND_STEP_TIME = 60 * ONE_SECOND;

    /**
     * Delay for the third and later steps, 180,000 ms, and the starting period of the repeating
     * report timer.
     */
    private static final int OTHER_STEP_TIME = 180 * ONE_SECOND;

    /**
     * Step identifiers that getNextStep returns for mCurrentStep 0, 1 and anything higher.
     */
    private static final int FIRST_STEP = 1;
    private static final int SECOND_STEP = 2;
    private static final int OTHER_STEP = 3;

    /**
     * Placeholder maximum; configAudioVolume replaces it with the music stream maximum times 100,
     * the scale that setCurrentVolume clamps to.
     */
    private static int VOLUME_MAX = 1500;

    /**
     * Public, static and not final. It starts at OTHER_STEP_TIME (180000 ms), but any class can
     * reassign it afterwards.
     */
    public static int INTERVAL_TIME = OTHER_STEP_TIME;

    private static String OSTYPE_M3U8 = "IOS";
    /**
     * handleStreamPlay2 compares the stream entity's os type with OSTYPE_MP4, ignoring case, to
     * choose the system decoder.
     */
    private static String OSTYPE_MP4 = "ANDROID";


    /**Funshion sdk*/
    private VideoViewFunshionProxy funshionProxy;


    /**
     * Item handed in by setPlayData; most play paths read its site, vt, player code, episodes and
     * play record.
     */
    private PlayItem mPlayData; // 播放实体

    /**正在播放集对象*/
    private Episode mPlayEpisode;

    /**
     * Keys used both to read the stream entity's rule map and to build the rule object sent to the
     * sniff script.
     */
    private static String TE = "te";
    private static String TS = "ts";

    /**
     * Cleared and dropped by releaseMap at shutdown.
     */
    private HashMap<String, String> mRuleMap;

    //实际播放时长上报参数
    private HashMap<String, String> mRealPlayMap = new HashMap<String, String>();

    /**
     * getIsHasRule sets mIsHasRule only when both mTe and mTs are non-empty.
     */
    private String mTe; // 规则中的te值

    private String mTs; // 规则中的ts值

    /**
     * Compared with "M3U8"; when equal, each segment string is Base64-decoded into the temp
     * playlist file before the player opens it, instead of being opened as a URL.
     */
    private String mStreamType; //流类型

    //默认播放画质
    private String mDefaultDefinition = "";

    //网络嗅探出来的url
    private String mSnifferUrl = null;

    /**
     * Time the loading overlay was shown, so the hide path can log how long the stall lasted.
     */
    private long mBlockTime;

    /**
     * Scheduled at a 1000 ms period by startPlayerTimer with code 0; the handler's case 0
     * refreshes speed and progress and counts play seconds on each tick.
     */
    protected PlayerTimer mPlayerTimer;

    /**
     * Repeating report timer that message 180 creates once mCurrentStep reaches 2, with period
     * INTERVAL_TIME; stopTimeCircleReport and pauseTimeCircleReport cancel it.
     */
    protected PlayerTimer mThirdReportTimer;

    //临时播放列表文件
    private String mTempPath = "/sdcard/ysdq_temp.m3u8";

    /**
     * Position inside the current segment from the last progress refresh; reportErrorCode sends it
     * in whole seconds.
     */
    private int mPlayTime;

    /**
     * Count of replays after a mid-play error; handleErrorForPlay allows three, then resets it and
     * falls back to the web prompt.
     */
    private int mReplayNum = 0;

    private final int REPLAY_MAX = 3;

    /**
     * Overall target time of the last seek bar drag, kept so startPlayer can seek to the matching
     * offset after a drag that crossed into another segment.
     */
    private long mPosition;

	// 手动或系统暂停播放
    private boolean mIsPause = false;

    /**
     * Pending request from excuteUpdateStreamTask; starting a new one cancels this one first.
     */
    private QueryTask mUpdatestreamRequest;

    /**
     * True until prepareTotalTime has computed the duration for the current stream list; reset
     * whenever a new list, segment set or episode starts.
     */
    private boolean mIsFirstTime = true;

    /**
     * Set from outside through setPause; while true, the player's custom start event 629 pauses
     * playback again at once.
     */
    private boolean mIsOnPause; // 是否是在播放过程中暂停了

    private String mVideoName = null;

    private String mSnifferParameter = "";

    /**
     * Number of delayed re-requests made by OutSiteStreamInfoRequestListener for the current
     * sniff; at 2 the listener also asks the server to update the stream before its last try.
     */
    private int retryTime; // 视频源重试次数

    private boolean isNeedRetry; // 是否需要重试源 默认不需要

    private boolean isQuitSniff;

    //当前网盘的类型
    private String mCurrCloudType = PlayDecodeMananger.getCloudSourceType();
    // 默认清晰度
    private String mDefaultDef = "21";

    // 默认清晰度 网络嗅探, 手动选择
    private String mOutSiteDefinition = AppConfig.SHARPNESS_CODE_2;

    /**
     * Clarity code chosen in settings; restored into mOutSiteDefinition on episode change and
     * retry, and the base from which changeDefinition picks its fallback order.
     */
    private String mDefDefinition = AppConfig.SHARPNESS_CODE_2;

    /**
     * Set when a sniff request starts and cleared again by playVideoBySite.
     */
    private boolean mIsOutSiteSniff;

    /**
     * Reset to 0 by resetSniffToIdle.
     */
    private int mSniffRetryCount = 0;

    /**向前或向后翻页的方向存储*/
    private String mCurrOrder = "";

    /**
     * Headers from the stream entity; when non-empty, setVideoUri opens the path with them and
     * handleStreamPlay2 keeps the non-system decoder.
     */
    private Map<String, String> mHeaderMap; // header

    // 视频时长
    private long mDuration;

    /**
     * Single in-site stream request reused for each play; its results come back to this class's
     * onRequestSuccess and onRequestFailed, wired in configListener.
     */
    private PlaybackTask mVStreamListRequest; // request task
    /**
     * 正在播放的porder集合
     * */
    private ArrayList<String> mPorderList;
    /**
     * Cleared and dropped by releaseMap at shutdown.
     */
    private HashMap<String, String> mPlayUrlMap;
    /**
     * 是否是请求所有分段视频地址
     */
    private boolean mIsLoadAllPiece;

    /**
     * Porder of the episode currently handled, set by setPlayData and playOnlineVideo.
     */
    private String mCurPorder;

    /**
     * Index into mStreamEntityList of the entity being tried; moves forward on pre-start errors
     * and empty stream lists, and resetOutSiteData puts it back to 0.
     */
    private int mCurStreamIndex;
    /**云播放地址*/
    private ArrayList<String> mCloudPlayUrls;
    /**
     * Index into mCloudPlayUrls of the address handleCDECloudUrl plays; the error and pause paths
     * put it back to 0.
     */
    private int mCloudPlayPosition = 0;
    /**
     * Set by getIsHasRule; when true, excuteCoreSniff adds a rule object carrying the ts and te
     * values.
     */
    private boolean mIsHasRule; //是否 有规则

    private List<OutSiteStreamEntity> mStreamEntityList;

    private OutSiteStreamEntity mOutSiteStreamEntity;

    private StreamInfo mOutSiteStreamInfo;

    private OutSiteStreamInfoTask mOutSiteStreamInfoTask;

    /**
     * Downs counted by onTouch for double-tap detection; both the single-tap message 311 and a
     * detected double tap reset it to 0.
     */
    private int count;

    private boolean isNeedJsCut;

    /**
     * Duration in ms of each segment of mStream_list, in list order; used to turn an overall
     * position into a segment index and an offset inside it.
     */
    private ArrayList<Integer> mStreamListTime;

    // 非外站请求失败重试次数
    private int mInSiteRetryTime;

    /**
     * Current cloud-disk address request; requestCloudUrl cancels it before starting another.
     */
    private RequestCloudTask mRequestCloudTask;

    /**
     * Marks a play resumed from background so its reports carry pentry "back"; episode and clarity
     * changes clear it.
     */
    private boolean mIsBackFromBackGround; // 是否是从后台回复来的

    private HashMap<String, String> mApiMap;

    private String bottomTips;

    private List<String> mApi_list;

    private List<String> mApi_contentlist;

    /**
     * URLs, or Base64 playlists when mStreamType is "M3U8", of the segments of the current video;
     * mStreamIndex points at the one playing.
     */
    private List<String> mStream_list; // 分段视频url列表

    // 播放链接URL
    private String mCurrentPlayingUrl = null;

    private CdeManager mCDEManager;

    /**判断是不是云播放片源*/
    private boolean isCloud;

    /**
     * Ad position captured by onPause while an ad is playing.
     */
    public int mPlayAdPosition;

    private List<String> mAllowFormats;

    private String playType;

    /**存储支持的清晰度,key:清晰度,value:是否可用*/
    private Map<String, Boolean> mClaritymap;

    private String mUser_agent;
    /**
     * True from the first content onPrepared until the next setVideoUri or reset; it gates
     * progress refresh, touches, startPlayer and the end report.
     */
    public boolean mIsPrepared = false;
    // 是否播放广告
    public boolean mIsPlayingAdvertisement = false;
    // 贴片广告
    private View mPlayPasterAdView;

    /**
     * Link-shell URL from CdeHelper for the current in-site or cloud play; stopCdeSource passes it
     * back to the helper when playback stops.
     */
    private String mLinkShellUrl;

    /**
     * Tracks whether the top and bottom bars are showing, so dynamicShowMediaController knows
     * which way to toggle.
     */
    private boolean mIsControllerShow = false;
    /**
     * Non-null only while a CDE ready receiver is registered.
     */
    private CDEStatusReceiver mCdeStatusReiver;

    private ImageView mPlayBackButtonIv;
    private TextView mTitleTv;
    private TextView mTitleWebsiteTv;
    private ImageView mSoundIv;
    private ImageView mShowDeviceIv;
    private ImageButton mLockScreenIb;
    private ImageView mSwitchScreenIv; // 切换 横竖屏 按钮
    private LinearLayout mMediaControllerBottomLl;
    private ImageView mBatteryLightningIv;
    private TimeView mTimeView;
    private BatteryView mBatteryView;
    private LinearLayout mSystemInfoViewLl; // 全屏时显示的系统信息布局

    // 播放控制条
    private ImageView mPlayBtnIv;
    private TextView mCurrentTimeTv;
    private SeekBar mPlaySeekBar;
    private TextView mTotalTimeTv; // 总时长
    private TextView mSelectBtnTv; // 点击选择连续剧视频集数
    private ImageView mPlayNextBtnIv; // 下一集播放按钮
    private TextView mChangeDefinitionTv;

    /**
     * Report field for the requested clarity: "3" after resetStateReport, otherwise derived from
     * the clarity code in use.
     */
    private String definition = "3";
    /**
     * Wall time of the first prepared play, set by firstPlayTimeReport.
     */
    private long play_start; //获取第一次play的时间

    private ImageView playAnimation;

    private RelativeLayout mDownRl;

    /*
     * loadUrl方法必须在主线程中调用，runOnUiThread可以在子线程中调用
     * */
    private WebView mWebView;
    private Map<String, String> mJsRuleMap; // 外链视频的js规则

    /** 是否播放本地播放url的标记 */
    private boolean mIsPlayLocalUrl = false;
    /**
     * 1 while a cloud-disk episode of play type "1" is played through its sniffed third-party
     * stream; falling back to the direct cloud address sets it to 0.
     */
    private int mNetsPlayStatus = 0; //急速文件夹播放状态
    /**
     * Lets handleOnlinePlay fetch the cloud address list once, without playing, before the first
     * sniff of a nets episode.
     */
    private boolean mNeedRequestNetsData = true;
    /**
     * Third-party source name of a cloud-disk episode; reportErrorCode adds it as sub_site when it
     * is not empty.
     */
    private String mNetsThirdSource = ""; //急速文件夹，云端转第三方视频源

    //播放器
    private PlayerControl mPlayControl;

    /**
     * Upload request for sniffed streams; excuteUploadLocalStreamTask cancels and replaces it.
     */
    private CategoryTask mUpLoadLocalStreamTask;

    // 本地视频播放
    private RecyclerView mLocalEpisodeRv;
    /**正在播放栏目中的所有剧集列表*/
    private ArrayList<LocalPlayList> mLocalPlayLists;
    /**
     * Adapter of the local episode grid or list; playEpisode reads the tapped entry from it.
     */
    private EpisodeLocalPlayAdapter mLocalAdapter;
    private ImageView mLocalAdBackIv;
    private LinearLayout mLocalFullScreenLl;

    private LinearLayout mSelectLinearLayout; // 多集的选集布局

    /**支持的清晰度列表*/
    private ArrayList<String> videoCaseList = new ArrayList<String>();
    //系统音量
    private boolean mSystemHardKeyAdjustVolume = false;
    // 静音开关
    private boolean soundClose = false;

    protected AnimationDrawable loadingAnimationDrawable;

    /**
     * Marker meaning the volume has not been read yet; configAudioVolume overwrites mCurrentVolume
     * while it still holds this value, even if the device is silent.
     */
    private final int VOLUME_UNINIT = -1;

    private final int VOLUME_MIN = 0;

    /**
     * 当前音量
     */
    private int mCurrentVolume = VOLUME_UNINIT;

    /** 是否是静音状态 */
    private boolean mIsSilent = false;


    private RelativeLayout mMediaControllerRl;
    private RelativeLayout mMediaControllerTopRl;
    private RelativeLayout mFullScreenSeekBarRl; // 全屏时进度Rl
    private SeekBar mFullScreenPlaySeekBar;

    protected VideoPlayerGestureHandle mGestureHandle; // 手势处理
    private TextView mDragCurrTimeTv;
    private View mPlayerView;
    private OnSelectListener mNetClarityListener; //切换清晰度
    private RelativeLayout mAttachAdBottomRl;
    private TextView mBottomTipsTv;
    private boolean isInPlayingProcess = false;

    private PlayState mCurrPlayState;
    private String mSingleInfoVid;
    private SingleInfo mSingleInfo;
    private AudioManager mAudioManager;
    /**当前请求页*/
    private int mCurrentPage;

    private TextView exitForScreenTv;
    /**
     * Times of the first and second down in the current double-tap window.
     */
    private long firClick;
    private long secClick;
    private View forScreenLay;
    /**
     * Set by a detected double tap, so the single-tap check posted 200 ms earlier skips showing
     * the controller and clears the flag instead.
     */
    private boolean mIsDoubleClick;
    private boolean mIsFullScreen;
    private boolean mIsJSFailed;
    private boolean mIsJSSuccessed;
    private boolean mIsSdkPlayer;
    /**
     * Set when a drag lands in another segment; startPlayer then seeks inside the new segment and
     * clears it.
     */
    private boolean mIsStartNewPlayerByDrag; //拖动进度条启动新的播放器
    /**请求透传数据*/
    private HttpRequestInfo mJavaScriptBean;
    private NewTestJavaScriptInterface mTestInterface;
    /**
     * Set by the WebView client when the script page finishes loading; requestStreamInfoOutSite
     * calls parse at once only when it is true.
     */
    boolean isWebLoaded = false;

    private ClarityPopupWindow mClarityPopupWindow;
    private TextView mDefinitionSelectTv; // 选择播放清晰度
    private Animation mDissMissChangeAnimation;
    private Animation mShowChangeAnimation;
    private SharedPreferences mClaritySp;
    /** 切换清晰度后是否需要跳转到原播放进度 */
    private boolean mIsNeedSeekByClarity = false;
    /**
     * True while a user-chosen clarity change replays the video; handlePlay then skips the ad-bar
     * reset of a fresh play.
     */
    private boolean ischangeClarity = false; //是否为切换清晰度
    /**
     * Definitions reported by a SohuVideoView after the 5 s probe in startPlayer;
     * changeOuterQuality chooses among them.
     */
    private List<Integer> mSohuDefinitionList = null;

    private DialogInterface.OnClickListener mDialogOnClickListener;
    private DialogInterface.OnKeyListener mDialogOnKeyListener;

    private String mEid;
    /**网络播放剧集数据集合*/
    private ArrayList<Episode> mEpisodes;
    private View mFeedBackPopView;
    private EpisodePagerAdapter mFullEpisodePagerAdapter;
    private View mFullScreenEpisodeView;
    private SlidingTabLayout mFullTabs;
    private ViewPager mFullViewPagerVp;
    /**
     * The page size of 100 is also written out in requestVideoPageInfo and getCurrentPage.
     */
    private final int PAGE_SIZE = 100;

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
     * 进度条Max
     */
    private final long PLAY_SEEK_BAR_MAX = 1000;
    private final int PLAY_SUCCESS_POSITION_MIN = 1000;
    /**
     * Index of the playing episode in mEpisodes or mLocalPlayLists; setNextState compares it with
     * the list size to enable the next button.
     */
    private int mVideoPosition = 0;
    // 进入到后台的前一个播放记录时长
    private int mCurrPlayTime = 0;

    /**播放剧集选选择框对应的lvideo视频编码*/
    private String lvideoVideoCode = "252021";
    /**
     * Aid, video id and porder of the current play, appended to cloud URLs by addMoreParams and
     * sent in reports.
     */
    private String mReportAid = "";
    private String mReportVideoId = "";
    private String mReportPorder = "";
    /**
     * Cleared when the next button is hidden; setHalfScreenView reads it when choosing the
     * full-screen buttons.
     */
    private boolean isNeedShowNext = true; // 是否需要显示下一集按钮
    private boolean isNeedShowSelect = true; // 是否需要显示选择按钮
    private boolean mIsFirstTimeFullScreen = true;
    /**
     * Step of the staged report: 0 means the first delay of 15 s; stopTimeCircleReport puts it
     * back to 0.
     */
    private int mCurrentStep = 0; // 当前的重试步骤
    /**
     * Start time of the latest play or resume.
     */
    private long mTimeMillis = 0;
    /**
     * True after init() set up the PPTVSdkMgr SDK; configPptvInfo tears the SDK down only when it
     * is set.
     */
    private boolean mPptvInit = false;
    private boolean mPlayAd = false;
    private boolean mHasSetFullScreen = false;
    /**
     * Ticks of handler message 0 since the play was prepared; reset on each prepare and error.
     */
    private long mRealPlayTime = 0;
    /**是否允许使用Letv sdk*/
    private boolean mIsAllowLetvSdk = true;
    //是否正在缓冲
    private boolean mIsBuffering = false;
    /**
     * Report field for the stream kind: "1" or "2" as requestCloudUrl and handleStreamPlay2 set
     * it, "3" after resetStateReport.
     */
    private String videoTye = "3";
    private Activity mSelfOwnActivity; // so we can get the resouces
    private VideoViewBuilder mVideoViewBuilder;
    private View mPlayPositionView; // 滑动进度条view
    private SharedPreferences mLoginSP;
    /**
     * Play event id generator: reset on episode change, incremented on clarity change and resume,
     * and sent as peid in reports and cloud URLs.
     */
    private VideoIdGenerator mPeidManager;

    //电池广播接收者
    private BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {

        // Battery updates drive the full-screen battery icon; the percent is level times 100
        // divided by scale, so level 45 of scale 100 gives 45.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // 当前电量
                int level = intent.getIntExtra("level", 0);
                // 电量分成几格
                int scale = intent.getIntExtra("scale", 100);
                // 充电状态
                int status = intent.getIntExtra("status", 0);
                CatLogger.error(TAG, "status" + status);
                //当前电量百分比
                int percent = level * 100 / scale;

                // Status 2 is BatteryManager.BATTERY_STATUS_CHARGING and shows the lightning icon;
                // any other status shows the plain icon.
                if (status == 2) {
                    CatLogger.error(TAG, "充电中");
                    mBatteryView.setCharging(true);
                    mBatteryView.setPower(percent);
                    if (mBatteryLightningIv != null)
                        mBatteryLightningIv.setVisibility(View.VISIBLE);
                } else {
                    CatLogger.error(TAG, "充电完成");
                    mBatteryView.setCharging(false);
                    mBatteryView.setPower(percent);
                    if (mBatteryLightningIv != null)
                        mBatteryLightningIv.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Order matters: configView finds the views and builds the WebView and popup, configData
     * creates the stream request that configListener then wires to this object, and
     * configAudioVolume reads the stream levels.
     */
    public PlayMediaController(Activity activity, View playView) {
        mSelfOwnActivity = activity;
        mVideoViewBuilder = VideoViewBuilder.getInstance();
        mClaritySp = mSelfOwnActivity.getSharedPreferences("setting_relative_sharepreference", Context.MODE_PRIVATE);
        //读取清晰度
        mOutSiteDefinition = mClaritySp.getString(AppConfig.PLAY_SHARPNESS_KEY, AppConfig.SHARPNESS_CODE_2);
        // The settings clarity becomes the default that episode changes and retries restore.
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
        // Both receivers are unregistered later by quit or unRegisterReceiver; the tick refreshes
        // the clock shown in full screen.
        mSelfOwnActivity.registerReceiver(timeReceiver, intentFilter);
        //更新设备的电源状态
        mSelfOwnActivity.registerReceiver(batteryChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    }

    /**
     * ACTION_TIME_TICK arrives each minute; each one refreshes the clock view.
     */
    BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新控制栏中时间
            mTimeView.refreshTime();
        }
    };

    /**
     * One handler for UI timers, keyed by message code: 0 progress tick, 1 auto-hide, 3 drag end,
     * 4 clarity prompt, 6 hide all, 180 staged report, 310 total time, 311 single tap. onDestroy
     * removes all its messages and sets it to null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Tick from mPlayerTimer: refreshes the net speed, the progress once prepared, and
                // counts real play ticks.
                case 0:
                    showNetSpeed();
                    if (mIsPrepared) {
                        refreshPlayProgress();
                    }
                    // At one tick per second, 180, 300 and 420 ticks send the play-duration event
                    // with start "3", "5" and "7"; local plays send nothing.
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
                // Posted 5 s after most interactions to hide the bars and the lock button.
                case 1:
                    hideMediaController(mIsFullScreen);
                    setLockScreenVisibile(false);
                    break;
                // Code 3 dismisses the drag gesture window, brings the loading overlay back if the
                // online play is still buffering, and re-arms the auto-hide unless paused.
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
                // Posted 10 s after an in-site request unless the code is "252009"; onPrepared
                // removes it, so the prompt shows only when the start is slow.
                case 4:
                    configMediaTopVisible(true);
                    configChangeQualityVisibile(true);
                    break;
                // Hides bars, lock button and loading overlay together.
                case 6:
                    mHandler.removeMessages(6);
                    hideMediaController(mIsFullScreen);
                    setLockScreenVisibile(false);
                    configLoadingVisibile(false);
                    break;
                // Staged report: while mCurrentStep is below 2 the message re-posts itself after
                // the step delay; from step 2 a repeating timer with period INTERVAL_TIME takes
                // over, created only once.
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
                // Posted when the total duration is known or grows as segment durations arrive.
                case 310:
                    mTotalTimeTv.setText(PlayerUtils.toStringTime((int) mDuration));
                    break;
                // Single tap confirmed: clears the tap tracking and toggles the controller.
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

    //切换清晰度
    private View.OnClickListener changeClarityListener = new View.OnClickListener() {
        // Routes a clarity tap to one of four switchers: SDK players switch in place, out-site,
        // mode-2 letv and nets plays re-sniff, cloud-disk plays re-request the cloud address, and
        // other in-site plays re-request the stream. Each branch closes the popup and ignores a
        // tap on the clarity already in use.
        @Override
        public void onClick(View view) {
            String site;
            // The episode's own site wins; an empty one falls back to the item's site.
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
                    // SDK players are compared against the definition the player reports, not
                    // against a stored code.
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
                // A user choice starts a fresh retry count and asks onPrepared to seek back to the
                // saved position.
                retryTime = 0;
                mIsNeedSeekByClarity = true;
                switch (view.getId()) {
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

    /**
     * Shared by the normal and full-screen seek bars; progress runs from 0 to 1000 of mDuration.
     */
    private SeekBar.OnSeekBarChangeListener mPlaySeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Re-arms the auto-hide that onStartTrackingTouch removed.
            mHandler.sendEmptyMessageDelayed(1, 5000);
            if (mDragCurrTimeTv != null && mDragCurrTimeTv.isShown()) {
                mDragCurrTimeTv.setVisibility(View.INVISIBLE);
            }
            int progress = bar.getProgress();
            if (mDuration > 0 && mPlayControl != null && mCurrentTimeTv != null) {
                // Maps the thumb to an overall time: progress 250 with mDuration 1,200,000 ms
                // gives 300,000 ms.
                long position = progress * mDuration / 1000L;
                mPosition = position;
                // Finds the segment holding that time from mStreamListTime.
                int streamPosition = getStreamPosition(position);
                // 拖动到其他分段时重新启动播放器，否则直接跳转
                if (streamPosition != mStreamIndex && mStream_list != null && mStream_list.size() > 1) {
                    mStreamIndex = streamPosition;
                    mIsStartNewPlayerByDrag = true;
                    if (!mIsPlayLocalUrl) {
                        if ("M3U8".equals(mStreamType)) {
                            // M3U8 segments are Base64 playlists, written to the temp file that
                            // the player then opens.
                            bufferedWriter(mStream_list.get(streamPosition), mTempPath);
                            handlePlay(PlayerUtils.DEFAULT_PLAYER_TYPE, mTempPath);
                        } else {
                            handlePlay(PlayerUtils.DEFAULT_PLAYER_TYPE, mStream_list.get(streamPosition));
                        }
                    } else {
                        // Local segments are rebuilt directly, without the handlePlay path.
                        buildPlayerForLocalVideo(mStream_list.get(streamPosition));
                    }
                } else {
                    // Same segment or a single source: a plain seek on the current player.
                    mIsStartNewPlayerByDrag = false;
                    mPlayControl.seekTo((int) position);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Stops the tick and the auto-hide so refreshPlayProgress does not move the thumb
            // while the user drags.
            stopPlayerTimer();
            mHandler.removeMessages(1);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Only user drags update the time labels and move the drag bubble; progress set by
            // refreshPlayProgress is skipped.
            if (fromUser) {
                String time = PlayerUtils.toStringTime((int) (mDuration * bar.getProgress() / 1000L));
                mCurrentTimeTv.setText(time);
                if (mDragCurrTimeTv != null) {
                    mDragCurrTimeTv.setText(time);
                    updateProgressPositionForDrag(progress);
                }
            }
        }
    };

    /**
     * After a seek, resumes playback and the tick unless the user paused, in which case the player
     * is paused again.
     */
    private MediaPlayer.OnSeekCompleteListener mPlaySeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer player) {
            if (mPlayControl != null && !mIsPause) {
                // VideoViewPlayer instances are not started here; other players are.
                if (!(mPlayControl instanceof VideoViewPlayer)) {
                    mPlayControl.start();
                }
                startPlayerTimer();
            } else if (mIsPause) {
                mPlayControl.pause();
            }
        }
    };

    /**
     * 返回键关闭对话框并退出
     */
    private class QuitOnKeyListener implements  DialogInterface.OnKeyListener {

        /**
         * The first back press dismisses the dialog and leaves the screen; key repeats are
         * ignored.
         */
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            CatLogger.error("PlayMediaController", "QuitOnKeyListener");
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                dialog.dismiss();
                quit();
            }
            // Returns false so the dialog still handles the key itself.
            return false;
        }
    }

    /**
     * 退出应用操作
     */
    private class QuitDialogOnClickListener implements DialogInterface.OnClickListener {

        /**
         * The dialog button closes the dialog and leaves the screen.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            quit();
        }
    }

    public void setPlayMediaControlView(View mPlayPositionView) {
        this.mPlayPositionView = mPlayPositionView;
    }

    /**
     * Builds the hidden WebView that hosts the sniff script; the bridge object must already exist
     * because it is registered here under the name "android".
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void configWebView(Activity self) {

        // Hands the WindowManager to the WebView's internal config callback by reflection before
        // the WebView is created.
        setConfigCallback((WindowManager) self.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        // Uses the application context so the WebView does not hold on to the activity.
        mWebView = new WebView(self.getApplicationContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Caching is off and the cache cleared, so each load fetches the current script.
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.clearCache(true);
        final String urlPath = JsFileProvider.getInstance().getScriptUrl();
        CatLogger.error(AppUtils.TAG, " js file get from " + urlPath);
        mWebView.loadUrl(urlPath);
        // The script reaches the bridge methods of NewTestJavaScriptInterface through the
        // "android" object.
        mWebView.addJavascriptInterface(mTestInterface, "android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CatLogger.debug(AppUtils.TAG, " url:" + url);
                // Returning true cancels the navigation, so only pages with the script's own
                // origin can load into this WebView.
                return !isSameOrigin(urlPath, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Marks the script ready for requestStreamInfoOutSite.
                setIsLoaded(true);
                CatLogger.error(AppUtils.TAG, "  js webview loaded ok");
            }
        });
    }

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

    /**
     * Finds the control views, builds the WebView and the clarity popup, and sets the starting UI
     * state; the views must exist before configData and configListener run.
     */
    private void configView() {

        // The bridge object must exist before configWebView registers it.
        mTestInterface = new NewTestJavaScriptInterface();
        configWebView(mSelfOwnActivity);

        mPlayStatus = (LinearLayout) mSelfOwnActivity.findViewById(R.id.ll_play_status);

        mRetryLl = (LinearLayout) mSelfOwnActivity.findViewById(R.id.ll_retry);
        mPlayerStatus = (TextView) mSelfOwnActivity.findViewById(R.id.tv_video_description);
        mRetryButtonRl = (RelativeLayout) mSelfOwnActivity.findViewById(R.id.rl_retry_button);
        mPlayInWebTv = (TextView) mSelfOwnActivity.findViewById(R.id.tv_play_web);
        // Attaches the retry and web-play actions, which only the detail screen uses.
        setRetryListener();

        mSwitchScreenIv = (ImageView) mSelfOwnActivity.findViewById(R.id.iv_switch_screen);
        mSelectBtnTv = (TextView) mSelfOwnActivity.findViewById(R.id.tv_episode_select);
        mSelectLinearLayout = (LinearLayout) mSelfOwnActivity.findViewById(R.id.ll_select_layout);
        mFullScreenEpisodeView = mSelfOwnActivity.findViewById(R.id.rl_fullscreen_episode_page);
        mLocalEpisodeRv = (RecyclerView) mSelfOwnActivity.findViewById(R.id.rv_episode_local_grid_view);
        mLocalFullScreenLl = (LinearLayout) mSelfOwnActivity.findViewById(R.id.ll_local_fullscreen_content);
        // The full-screen tabs and pager are looked up inside the episode page view found just
        // above.
        mFullTabs = (SlidingTabLayout) mFullScreenEpisodeView.findViewById(R.id.tl_fullscreen_episode_tabs);
        mFullViewPagerVp = (ViewPager) mFullScreenEpisodeView.findViewById(R.id.vp_fullscreen_episode);
        mLockScreenIb = (ImageButton) mSelfOwnActivity.findViewById(R.id.ib_video_player_lock_screen);
        setLockScreenVisibile(false);
        mVideoViewPositionRl = (RelativeLayout) mSelfOwnActivity.findViewById(R.id.rl_video_view_position);

        mPlaySeekBar = (SeekBar) mSelfOwnActivity.findViewById(R.id.sb_full_play);
        // A max of 1000 matches the progress scale used by refreshPlayProgress and the seek
        // listener.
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
        // The local ad back button closes the screen only when it is a LocalVideoActivity.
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

        // The popup reports clarity taps to changeClarityListener.
        mClarityPopupWindow = new ClarityPopupWindow(mSelfOwnActivity, mMediaControllerRl, changeClarityListener);
        // Puts the controller into the preparing state now that its views are found.
        configControllerUI();

        // The gesture handler is given mHandler and this object so drags can post messages back
        // here.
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
     * Wires retry and web play only on VideoDetailActivity; on other activities these views keep
     * no listener.
     */
    public void setRetryListener() {
        if (mSelfOwnActivity instanceof VideoDetailActivity) {
            mRetryButtonRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Episode currentEpisode = null;
                    // A position past the list means no current episode, and the retry re-runs the
                    // sniff instead.
                    if (mVideoPosition < mEpisodes.size()) {
                        currentEpisode = mEpisodes.get(mVideoPosition);
                    }
                    if (currentEpisode != null) {
                        // A retry starts from the settings clarity with an empty clarity map.
                        mClaritymap = new HashMap<String, Boolean>();
                        mOutSiteDefinition = mDefDefinition;
                        int position = mVideoPosition;
                        // Setting -1 first makes playEpisode see a different position, so it
                        // replays the same episode.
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
     * Resets the controls to the preparing look: bottom bar hidden, loading shown, top bar shown,
     * error hidden, pause icon, seek bars at 0, ad bar hidden and sound on.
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

        if (mAttachAdBottomRl != null) {
            mAttachAdBottomRl.setVisibility(View.GONE);
            if (mLocalAdBackIv != null)
                mLocalAdBackIv.setVisibility(View.GONE);
            // Also unmutes the music stream through setVolumeSwitch.
            setVolumeSwitch(false);
        }
    }

    /**
     * Shows the loading overlay with the spinning animation and the will-load text in place of the
     * speed.
     */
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

    /**
     * Shows only the inner loading block; the outer overlay is left as it is.
     */
    private void showVideoLoading() {
        mVideoLoadingLl.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the shared helpers, the in-site stream request and the dialog listeners, keeps the
     * screen on and loads the clarity prompt animations.
     */
    private void configData() {

        mCDEManager = CdeManager.getInstance(CatApplication.getInstance());

        mDefaultDefinition = PlayerUtils.getPlayDefinition();
        CatLogger.error("PlayMediaController", "!!!!当前默认的清晰度为!!!!!" + mDefaultDefinition);

        mPlayRecordDao = new PlayHistoryManager(CatApplication.getInstance());

        mVStreamListRequest = new PlaybackTask(CatApplication.getInstance());

        mDialogOnClickListener = new QuitDialogOnClickListener();
        mDialogOnKeyListener = new QuitOnKeyListener();

        // On API 14 and up, FLAG_KEEP_SCREEN_ON is set and mWindow kept for the virtual key calls.
        if (AppUtils.getSdkVersion() >= 14) {
            mWindow = mSelfOwnActivity.getWindow();
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        mClaritymap = new HashMap<String, Boolean>();

        mShowChangeAnimation = AnimationUtils.loadAnimation(mSelfOwnActivity, R.anim.change_clarity_show);
        mDissMissChangeAnimation = AnimationUtils.loadAnimation(mSelfOwnActivity, R.anim.change_clarity_dissmiss);
    }

    /**
     * EventBus subscriber: an IntHolder carrying DAY_HOURS restarts the 5 s auto-hide on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntHolder message) {
        if(message.getValue() == IntHolder.DAY_HOURS) {
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * Routes clicks, touches and seek changes of the control views to this object.
     */
    private void configListener() {
        mSwitchScreenIv.setOnClickListener(this);
        mSelectBtnTv.setOnClickListener(this);
        mPlayErrorIconLl.setOnClickListener(this);
        mLockScreenIb.setOnClickListener(this);
        mPlayNextBtnIv.setOnClickListener(this);
        mPlayBtnIv.setOnClickListener(this);
        mPlaySeekBar.setOnSeekBarChangeListener(mPlaySeekBarChangeListener);
        // Touches on this bar go through onTouch, which consumes them after prepare until
        // mIsLoadAllPiece is set.
        mPlaySeekBar.setOnTouchListener(this);
        mFullScreenPlaySeekBar.setOnSeekBarChangeListener(mPlaySeekBarChangeListener);
        mFullScreenPlaySeekBar.setOnTouchListener(this);
        // In-site stream results arrive in onRequestSuccess, onRequestFailed and onPreRequest of
        // this class.
        mVStreamListRequest.setListener(this);
        mMediaControllerTopRl.setOnTouchListener(this);
        mMediaControllerBottomLl.setOnTouchListener(this);
        mDefinitionSelectTv.setOnClickListener(this);
        mChangeDefinitionTv.setOnClickListener(this);
        mShowDeviceIv.setOnClickListener(this);
    }

    /**
     * Called after the player builds in playOnNinety, playOnPPTV and buildPlayerForLocalVideo, so
     * the new player's events come to this object.
     */
    private void configPlayerListener() {
        mPlayControl.setOnPreparedListener(this);
        mPlayControl.setOnCompletionListener(this);
        mPlayControl.setOnBufferingUpdateListener(this);
        mPlayControl.setOnErrorListener(this);
        mPlayControl.setOnInfoListener(this);
        // Only ExtraVideoView players report ad events.
        if (mPlayControl instanceof ExtraVideoView) {
            ((ExtraVideoView) mPlayControl).setOnAdListener(this);
        }
        mPlayControl.setOnSeekCompleteListener(mPlaySeekCompleteListener);
        // Taps and slides on the video area go to onTouch.
        mVideoViewPositionRl.setOnTouchListener(this);
    }

	/**
	 * 剧集列表点击播放
	 */
	public class SelectPeriodsItemClickListener implements EpisodeLocalPlayAdapter.EpisodeLocalItemClickListener {


		/**
		 * The vt of the first local entry decides the flag passed to playEpisode: grid types pass
		 * true.
		 */
		@Override
		public void onItemClick(View view, int position) {
			if(isEpisodeGridview(mLocalPlayLists.get(0).getVt())){
				playEpisode(position, true);
			}else {
				playEpisode(position, false);
			}
		}

	}

	/**
	 * Shows or hides the loading overlay. Showing is skipped while it is already visible or a drag
	 * window is open; with no network the overlay is swapped for the error layout.
	 */
	private void configLoadingVisibile(boolean isShow) {
		if (mLoadingRl != null) {
			if (isShow) {
				if (mLoadingRl.isShown()
						|| (mGestureHandle != null && mGestureHandle.isDragGestureWindowShow())) {
					return;
				}
				mLoadingRl.setVisibility(View.VISIBLE);
				Animation operatingAnim = AnimationUtils.loadAnimation(mSelfOwnActivity, R.anim.play_loading);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				if (operatingAnim != null) {
					playAnimation.startAnimation(operatingAnim);
				}
				showNetSpeed();
				// Stall start time, logged on hide as the blocked time.
				mBlockTime = System.currentTimeMillis();
				CatLogger.error("PlayMediaController" ,"!!!!!!!!!!!!!!block!!!!!!!!!!!!!!" );
				if (mSelfOwnActivity != null) {
					if (NetworkUtils.getNetworkTypeLevel() == NetworkUtils.NET_TYPE_NONE) {
						mLoadingRl.setVisibility(View.INVISIBLE);
						setPlayErrorLayoutVisibile(true);
					}
				}
			} else {
				// Hiding acts only when the overlay was visible; that hide marks the play as in
				// progress.
				if (mLoadingRl.isShown()) {
					mLoadingRl.setVisibility(View.GONE);
					Animation operatingAnim = AnimationUtils.loadAnimation(mSelfOwnActivity, R.anim.play_loading);
					LinearInterpolator lin = new LinearInterpolator();
					operatingAnim.setInterpolator(lin);
					if (operatingAnim != null) {
						playAnimation.clearAnimation();
					}
					CatLogger.error("PlayMediaController" ,"!!!!!!!!!!!!!!blockBufferTime is "+(System.currentTimeMillis() - mBlockTime));
					CatLogger.error("PlayMediaController" ,"!!!!!!!!!!!!!!eblock!!!!!!!!!!!!!!" );
					isInPlayingProcess = true;
				}
			}
		}

	}

	/**
	 * In full-screen online play, showing the top bar also brings back the status bar; hiding it
	 * also hides the clarity prompt.
	 */
	private void configMediaTopVisible(boolean isShow){
		if (mMediaControllerTopRl != null) {
			if (isShow) {
				if (mIsFullScreen&&(!mIsPlayLocalUrl)) {
					showStatusBar(true);
				}
				mMediaControllerTopRl.setVisibility(View.VISIBLE);
			} else {
				mMediaControllerTopRl.setVisibility(View.GONE);
				configChangeQualityVisibile(false);
			}
		}
	}

	/**
	 * Toggles only the FLAG_FULLSCREEN bit of the window attributes; the other flags are kept.
	 */
	public void showStatusBar(boolean isShow) {
		Window window = mSelfOwnActivity.getWindow();    //得到当前Activity的window
		if (isShow) {    //显示状态栏的处理方式
			WindowManager.LayoutParams attrs = window.getAttributes();    //获取窗体的属性
			attrs.flags &= ~ WindowManager.LayoutParams.FLAG_FULLSCREEN;    //设置参数的值
			window.setAttributes(attrs);    //设置窗体的属性！就可以将状态栏显示出来
		} else {
			WindowManager.LayoutParams attrs = window.getAttributes();    //获取窗体的属性
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;    //设置参数的值
			window.setAttributes(attrs);    //设置窗体的属性！就可以将状态栏隐藏掉
		}
	}

	/**
	 * The full-screen seek row follows the bottom bar but is shown only in full screen; hiding
	 * also hides a visible bottom tip.
	 */
	private void configMediaBottomVisible(boolean isShow) {
		if (mMediaControllerBottomLl != null) {
			if (isShow) {
				mMediaControllerBottomLl.setVisibility(View.VISIBLE);
				if (mIsFullScreen) {
					mFullScreenSeekBarRl.setVisibility(View.VISIBLE);
				}
			} else {
				mMediaControllerBottomLl.setVisibility(View.GONE);
				mFullScreenSeekBarRl.setVisibility(View.GONE);
				if (mBottomTipsTv != null && mBottomTipsTv.getVisibility() == View.VISIBLE) {
					mBottomTipsTv.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Hiding runs the dismiss animation and sets GONE when it ends; showing sets VISIBLE first and
	 * then animates in.
	 */
	private void configChangeQualityVisibile(boolean isShow) {
		if (mMediaControllerTopRl != null) {
			if (mDownRl != null) {
				if (isShow) {
					mDownRl.setVisibility(View.VISIBLE);
					mDownRl.startAnimation(mShowChangeAnimation);
				} else {
					mDownRl.startAnimation(mDissMissChangeAnimation);
					mDissMissChangeAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mDownRl.setVisibility(View.GONE);
						}
					});
				}
			}
		}
	}

	/**
	 * 初始化播放信息
	 * @param playItem
	 * @param isNotScrollToRecommend
	 */
	public void setPlayData(PlayItem playItem, boolean isNotScrollToRecommend, boolean isContinuePlay) {
		// Keeps the aid for the cloud URL parameters.
		if (playItem!=null&&!TextUtils.isEmpty(playItem.getAid())) {
			mReportAid =playItem.getAid();
		}
		mIsPlayingAdvertisement=false;
		mPlayData = playItem;
		// Creates the play event id only when none exists yet.
		mPeidManager.initIfEmpty();
		String currPorder = playItem.getPorder();
		if (playItem != null) {
			mCurPorder = currPorder;
			int porderTotalSize = 0;
			// Local playback plays the matched download at once; online playback may defer to the
			// activity's position filter.
			mIsPlayLocalUrl=playItem.getIsLocalVideo();
			if (mIsPlayLocalUrl) {
				mLocalPlayLists = playItem.getmLocalDataLists();
				if (mLocalPlayLists != null && mLocalPlayLists.size() > 0 && !TextUtils.isEmpty(currPorder)) {
					porderTotalSize = mLocalPlayLists.size();
					// Also sets mVideoPosition to the match, or to 0 with the first entry when no
					// porder matches.
					LocalPlayList currEpisode = getCurrentLocalEpisode(currPorder);
					playLocalVideo(currEpisode);
					if (mLocalPlayLists.get(0) != null) {
						mPlayData.setVt(mLocalPlayLists.get(0).getVt());
					}
					// vt "2" hides both the episode and next buttons.
					if ("2".equals(mPlayData.getVt())) {
						setSelectVisibile(false);
						setNextButtonVisibile(false);
					}
					else {
						setSelectVisibile(false);
						setSelectButtonClickable(true);
						mFullScreenEpisodeView.setVisibility(View.GONE);
						mLocalFullScreenLl.setVisibility(View.VISIBLE);
						mLocalEpisodeRv.setVisibility(View.VISIBLE);
						// Adds a 7 dp spacing decoration to the list.
						mLocalEpisodeRv.addItemDecoration(new SpaceItemDecoration(UiUtil.dpToPx(7)),-1);
						// Grid types "1" and "3" use four columns; others use a list.
						if(isEpisodeGridview(mLocalPlayLists.get(0).getVt())) {
							GridLayoutManager gridLayoutManager = new GridLayoutManager(mSelfOwnActivity, 4);
							mLocalEpisodeRv.setLayoutManager(gridLayoutManager);
							mLocalAdapter = new EpisodeLocalPlayAdapter(mSelfOwnActivity, mLocalPlayLists,"grid");
						}
						else {
							// use a linear layout manager
							LinearLayoutManager mLayoutManager = new LinearLayoutManager(mSelfOwnActivity);
							mLocalEpisodeRv.setLayoutManager(mLayoutManager);
							mLocalAdapter = new EpisodeLocalPlayAdapter(mSelfOwnActivity, mLocalPlayLists,"list");
						}
						// Highlights the entry whose index getCurrentLocalEpisode just stored.
						mLocalAdapter.setSelectedOrder(mLocalPlayLists.get(mVideoPosition).getPorder());
						mLocalAdapter.setOnItemClickListener(new SelectPeriodsItemClickListener());
						mLocalEpisodeRv.setAdapter(mLocalAdapter);
					}
				}
			} else {
				// Online: the porder list decides whether there is anything to play, while the
				// episode list gives the count and the episode itself.
				mPorderList = playItem.getmPorderLists();
				mEpisodes = playItem.getEpisodes();
				if (mPorderList != null && mPorderList.size() > 0) {
					porderTotalSize = mEpisodes.size();
					if ("2".equals(mPlayData.getVt())) {
						setSelectVisibile(false);
						setNextButtonVisibile(false);
					}
					else {
						setSelectVisibile(false);
						setSelectButtonClickable(true);
					}
					// Kept so the position can be restored when this call does not start playback.
					int preVideoPosition = mVideoPosition;
					mVideoPosition = getCurrentEpisodePosition(currPorder);
					// Page numbers are 1-based blocks of 100 episodes.
					mCurrentPage = getCurrentPage(mVideoPosition);
					if (mEpisodes != null && mEpisodes.size() > 0) {
						Episode currEpisode = findEpisodeByPorder(currPorder);
						// Playback starts only when asked to stay off the recommendations or when
						// the player area is hidden.
						if (isNotScrollToRecommend
								|| (mVideoViewPositionRl != null && mVideoViewPositionRl.getVisibility() == View.GONE)) {
							// A continued play keeps the old bottom tip; a new one shows the
							// episode number, worded as a period for vt "4".
							if (!isContinuePlay) {
								if ("4".equals(mPlayData.getVt())) {
									bottomTips = "第 " + currEpisode.getPorder() + " 期";
								} else {
									bottomTips = "第 " + currEpisode.getPorder() + " 集";

								}
							}
							ischangeClarity=false;
							mIsAllowLetvSdk=true;
							playOnlineVideo(currEpisode);
						}else {
							// No playback: the position reverts, so the next button still reflects
							// the episode that actually plays.
							mVideoPosition = preVideoPosition;
						}
						setSelectListData();
					}
				}
			}
			// Enables or disables the next button against the list size.
			setNextState(porderTotalSize);
		}
	}

	/**
	 * Replaces the episode list, refreshes the full-screen pages when a play item exists, and
	 * re-evaluates the next button.
	 */
	public void updatePlayData(ArrayList<Episode> episodes) {
		if (episodes != null) {
			mEpisodes = episodes;
			if (mPlayData != null) {
				mPlayData.setEpisodes(episodes);
				setSelectListData();
			}
			setNextState(mEpisodes.size());
		}

	}

	/**
	 * vt 为 1 或 3 时选集以网格展示
	 */
	private boolean isEpisodeGridview(String vt){
		// Also false before any play item is set.
		return mPlayData != null && ("1".equals(vt) || "3".equals(vt));
	}

	/**
	 * 设置选集列表数据
	 */
	private void setSelectListData() {
		// Builds the full-screen episode pages with one tab per page title; grid and list layouts
		// differ only in the boolean given to the pager adapter, and a single page hides the tab
		// strip.
		if (isEpisodeGridview(mPlayData.getVt())) {
			String[] tabTitles =new String[mPlayData.getVideoBean().getEpisodePageList().size()];
			for (int i = 0; i < mPlayData.getVideoBean().getEpisodePageList().size(); i++) {
				tabTitles[i] =mPlayData.getVideoBean().getEpisodePageList().get(i);
			}
			mFullEpisodePagerAdapter =new EpisodePagerAdapter(((FragmentActivity)mSelfOwnActivity).getSupportFragmentManager(),
					mSelfOwnActivity,mPlayData.getVideoBean(),mPlayData.getSite(), mPlayData.getVideoBean().getEpisodePageList(),true, "fullScreen");
			mFullViewPagerVp.setAdapter(mFullEpisodePagerAdapter);
			mFullTabs.setViewPager(mFullViewPagerVp, tabTitles);
			mFullTabs.setCurrentTab(0);
			if(tabTitles.length==1){
				mFullTabs.setVisibility(View.GONE);
			}
		}
		else {
			String[] tabTitles =new String[mPlayData.getVideoBean().getEpisodePageList().size()];
			for (int i = 0; i < mPlayData.getVideoBean().getEpisodePageList().size(); i++) {
				tabTitles[i] =mPlayData.getVideoBean().getEpisodePageList().get(i);
			}
			mFullEpisodePagerAdapter =new EpisodePagerAdapter(((FragmentActivity)mSelfOwnActivity).getSupportFragmentManager(),
					mSelfOwnActivity,mPlayData.getVideoBean(),mPlayData.getSite(), mPlayData.getVideoBean().getEpisodePageList(),false, "fullScreen");
			mFullViewPagerVp.setAdapter(mFullEpisodePagerAdapter);
			mFullTabs.setViewPager(mFullViewPagerVp, tabTitles);
			mFullTabs.setCurrentTab(0);
			if(tabTitles.length==1){
				mFullTabs.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Loads another page of episodes; mCurrOrder tells RequestPageInfoListener which way to undo
	 * the mCurrentPage change when the request fails.
	 */
	private void requestVideoPageInfo(String currPorder) {
		mCurrOrder = currPorder;
		ItemListTask task = new ItemListTask(CatApplication.getInstance());
		task.setItems(mEpisodes);
		task.setRegion (currPorder);
		task.setSort (mPlayData.getAid());
		task.setKeyword(mPlayData.getSite());
		task.setPage(mCurrentPage);
		task.setPageSize(100);
		task.setListener(new RequestPageInfoListener());
		task.start();
	}

	/**
	 * SDK player error: stores the code, marks the final state "4", sends the report record, then
	 * runs the common error handling as a requested play.
	 */
	@Override
	public boolean onLetvSdkError(MediaPlayer mp, String errCode, int errScope) {
		errorCode = errCode;
		thirdState = "4";
		reportErrorCode();
		showErrorCodeForDebug(0,errCode);
		if (mPlayEpisode!=null&&!TextUtils.isEmpty(mPlayEpisode.getExternalId())) {
			String fistSource="";
			if(mPlayControl!=null&&mPlayControl instanceof ExtraPlayerControl){
				if (((ExtraPlayerControl) mPlayControl).getFirstErrorCode() != 0) {
					fistSource="F" + ((ExtraPlayerControl) mPlayControl).getFirstErrorCode();
				}
			}
			String lastSource="";
			if (!TextUtils.isEmpty(errCode)) {
				lastSource=fistSource + "S" + errCode;
			}else {
				lastSource=fistSource + "Snull";
			}
			String tailSource="";
			if (errScope != 0) {
				tailSource=lastSource + "T" + errScope;
			}
		}
		return handleErrorForPlay(null, 0, errScope, true);
	}

	/**
	 * 播放本地视频
	 * @param mLocalPlayList
	 */
	private void playLocalVideo(LocalPlayList mLocalPlayList) {
		// Plays the first stream of a downloaded entry and resets segment state; the title shows
		// the entry name.
		configTitleText(mLocalPlayList.getName());
		String downType = mLocalPlayList.getDownType();
		ArrayList<String> streamLists = new ArrayList<String>();
		if ("m3u8".equalsIgnoreCase(downType)) {
			PlayerUtils.DEFAULT_PLAYER_TYPE = 3;
			StringBuffer sb = new StringBuffer();
			sb.append("http://127.0.0.1:8084").append(mLocalPlayList.getPlay_url().get(0));
			streamLists.add(sb.toString());
		} else {
			PlayerUtils.DEFAULT_PLAYER_TYPE = 4;
			streamLists = mLocalPlayList.getPlay_url();
		}
		mStream_list = streamLists;
		// Segment index and duration computation start over for the new entry.
		mStreamIndex=0;
		mIsFirstTime=true;
		// Sends the init report with acode "24".
		selfReportDownPlayInit(mLocalPlayList);
		if (mStream_list != null) {
			buildPlayerForLocalVideo(mStream_list.get(0));
		}
	}

	/**
	 * Starts an online episode: clears report state, checks the activity's position filter, resets
	 * the decoder choice, then dispatches by site and sends the init report.
	 */
	private void playOnlineVideo(Episode episode) {
		resetStateReport();
		mCurPorder = episode.getPorder();
		if (mSelfOwnActivity != null && mSelfOwnActivity instanceof VideoDetailActivity) {
			// A position the activity refuses hides the player and controls and stops here.
			if (!((OnPositionFilter) mSelfOwnActivity).isPositionAllowed(mVideoPosition)) {
				if (mVideoViewPositionRl != null) {
					mVideoViewPositionRl.setVisibility(View.GONE);
				}
				if (mMediaControllerRl != null) {
					mMediaControllerRl.setVisibility(View.GONE);
				}
				setSelectLayoutVisibile(false);
				return;
			}
		}

		if (mVideoViewPositionRl != null) {
			mVideoViewPositionRl.setVisibility(View.VISIBLE);
		}
		if (mMediaControllerRl != null) {
			mMediaControllerRl.setVisibility(View.VISIBLE);
		}

		// A new episode starts without the forced system decoder, and the player type is read
		// again.
		PlayDecodeMananger.setmNeedSysDecoder(false);
		PlayerUtils.DEFAULT_PLAYER_TYPE = PlayDecodeMananger.getCurrPlayerType();
		
		// Switching to another porder clears the ad-played flag of the outgoing episode.
		if (mPlayEpisode != null && !mPlayEpisode.getPorder().equals(episode.getPorder())) {
			mPlayEpisode.setAdPlayed(false);
		}
		
		mIsJSFailed = false;
		mIsJSSuccessed = false;
		mIsPlayingAdvertisement = false;
		mPlayEpisode = episode;
		setVideoName(mPlayEpisode);
		playVideoBySite(mPlayData.getSite());
		selfReportPlayInit();
		// The new play has not sent its result record yet.
		isReportState=false;
	}

	/**
	 * A video size change toggles orientation through showOnFullScreen.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp,int videoWidth, int videoHeight) {
		showOnFullScreen();
	}
	
	/**
	 * Tears down the PPTVSdkMgr SDK only if init() succeeded.
	 */
	public void configPptvInfo(){
		if (mPptvInit) {
			PPTVSdkMgr.getInstance().unit(CatApplication.getInstance());
			PPTVSdkMgr.getInstance().unInitVideoView();
			PPTVSdkMgr.getInstance().setOnPlayerStatusListener(null);
			mPptvInit = false;
		}
	}

	/**
	 * Initialises the PPTVSdkMgr SDK with a fixed tunnel parameter; on failure mPptvInit stays
	 * false.
	 */
	private void init(){
		String expandData = String.format("%s=%s", "tunnel", "2499");
		try {
			PPTVSdkMgr.getInstance().init(CatApplication.getInstance(), null ,expandData, null);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} 
		mPptvInit = true;
	}

	/**
	 * Resets sniff and ad state, then picks the play path from the item's player code and the
	 * episode's ids.
	 */
	private void playVideoBySite(String siteName) {
		if (mIsFullScreen) {
			showStatusBar(false);
		}
		CatLogger.error("play", "Current play source is "+ isLetvVideoSource() );
		// A sniff still running for the previous play is cancelled.
		if (mOutSiteStreamInfoTask != null&&!mOutSiteStreamInfoTask.isCancelled()) {
			mOutSiteStreamInfoTask.cancel();
		}
		// No link-shell URL yet for the new play.
		mLinkShellUrl=null;
		isInPlayingProcess=false;
		mIsFirstTime=true;
		mIsOutSiteSniff=false;
		mStreamIndex=0;
		mTimeMillis=System.currentTimeMillis();
		if(mVideoViewPositionRl != null ){
			// Removes any paster ad view and detaches the proxy from the player area.
			if(mPlayPasterAdView!=null){
				mPlayPasterAdView.setVisibility(View.GONE);
				mVideoViewPositionRl.removeView(mPlayPasterAdView);
			}
			if(funshionProxy!=null){
				funshionProxy.detachFrom(mVideoViewPositionRl);
			}
		}
		mAttachAdBottomRl.setVisibility(View.GONE);
		setVolumeSwitch(false);
		// pre-play check
		if (TextUtils.isEmpty(siteName)) {
			// An empty site stops here, after the cleanup above.
			return;
		}
		// Player "3" with an external id uses the PPTVSdkMgr path; player "8" with an external id
		// uses the VideoViewFunshionProxy; the rest go to sniff, cloud or in-site.
		if("3".equals(mPlayData.getPlayer())&&!TextUtils.isEmpty(mPlayEpisode.getExternalId())){
			mIsSdkPlayer = true;
			playType = "1";
			firstState = "3";
			if(mPlayEpisode != null) {
				playOnPPTV();
			}
		}
		else if("8".equals(mPlayData.getPlayer())&&!TextUtils.isEmpty(mPlayEpisode.getExternalId())){
			mIsSdkPlayer = true;
			playType = "1";
			firstState = "3";
			if(mPlayEpisode != null) {
				playOnFunshion();
			}
		}
		else {
			mIsSdkPlayer = false;
			// An episode without mid, or a primeplaytype preference other than "0", takes the
			// out-site route; otherwise the in-site CDE request.
			if (TextUtils.isEmpty(mPlayEpisode.getMid()) || !"0".equals(CommonPrefs.getString(mSelfOwnActivity,"primeplaytype","1"))) {
				handleOutSiteProcess();
			} else {
				playType = "2";
				playOnLetvSite();
			}
		}
	}

	/**
	 * In-site play needs the CDE service: when ready it requests now, otherwise it registers one
	 * ready receiver and starts the service, and the receiver continues later.
	 */
	private void playOnLetvSite()
	{
		if (mCDEManager.getCdeHelper().isServiceReady())
		{
			CatLogger.error("PlayMediaController", "CDE\u670d\u52a1\u662f\u542f\u52a8\u7684");
			handleInSiteProcess();
		}
		else
		{
			CatLogger.error("PlayMediaController", "CDE\u670d\u52a1\u8fd8\u6ca1\u6709\u542f\u52a8");
			if (mCdeStatusReiver == null) {
				mCdeStatusReiver = new CDEStatusReceiver();
				mSelfOwnActivity.registerReceiver(mCdeStatusReiver, new IntentFilter("com.cat.pp.action.cde_ready"));
			}
			try
			{
				mCDEManager.start();
			}
			catch (Exception e)
			{
				CatLogger.error(TAG, "Start cde error:" + e.getMessage());
			}
		}
	}

	/**
	 * Reads the episode's pls list of codes, picks a code and requests its stream; no episode, no
	 * pls, or a chosen code missing from the list opens the web prompt.
	 */
	private void handleInSiteProcess()
	{
		mIsSdkPlayer = false;
		if (mPlayEpisode == null || TextUtils.isEmpty(mPlayEpisode.getPls()))
		{
			jumpToHtmlPlayer();
		}
		else
		{

			// Empty items between commas are dropped: "a,,b" gives [a, b].
			String[] plsStrs = mPlayEpisode.getPls().split(",");
			videoCaseList = new ArrayList<String>();

			for (String item : plsStrs)
			{
				if (!TextUtils.isEmpty(item))
				{
					videoCaseList.add(item);
				}
			}
			// The clarity button shows only in landscape.
			if (UiUtil.isPortrait(mSelfOwnActivity))
			{
				mDefinitionSelectTv.setVisibility(View.GONE);
			}
			else
			{
				mDefinitionSelectTv.setVisibility(View.VISIBLE);
			}
			// May replace lvideoVideoCode with "252009" when the preferred code is not offered.
			findDefaultQuality(videoCaseList);
			checkQuality(videoCaseList);

			if (videoCaseList.contains(lvideoVideoCode))
			{
				if (ClarityUtils.isSupported(lvideoVideoCode))
				{
					// mDefaultDef is the key onRequestSuccess uses to pick the URL from the
					// result.
					mDefaultDef = ClarityUtils.getDefinitionName(lvideoVideoCode);
				}
				// Schedules the clarity prompt after 10 s unless the code is "252009".
				if (!lvideoVideoCode.equals("252009"))
				{
					mHandler.sendEmptyMessageDelayed(4, 10000L);
				}
				mSnifferUrl = mPlayEpisode.getPlay_url();
				CatLogger.error("PlayMediaController", "lvideo site mSnifferUrl is " + mSnifferUrl);
				// A request still running for the previous play is cancelled.
				if (!mVStreamListRequest.isCancelled())
				{
					mVStreamListRequest.cancel();
				}
				Bundle params = new Bundle();
				params.putString("mid", mPlayEpisode.getMid());
				params.putString("pls", lvideoVideoCode);
				params.putString("cdetype", "2");
				params.putString("rtype", "play");
				params.putString("vid", mPlayEpisode.getVid());
				mVStreamListRequest.setParams(params);
				mVStreamListRequest.start();
				CatLogger.error("PlayMediaController", "!!!!!!!!!!!!!!!!!!!mVStreamListRequest start!!!!!!!!!!!!!!!!!!!");

				// Play mode 0 makes the reports send player "305" for letv site plays.
				AppConfig.PLAY_MODE = 0;
			}
			else
			{
				jumpToHtmlPlayer();
			}
		}
	}

	// Falls back to code 252009 when the preferred code is not offered
	private void findDefaultQuality(List<String> videoCaseList)
	{

		if (!videoCaseList.contains(lvideoVideoCode))
		{
			lvideoVideoCode = "252009";
		}

		// Updates the clarity label and the bottom tip for the chosen code.
		ClarityUtils.ClarityItem clarityItem = ClarityUtils.getClarityItem(lvideoVideoCode);
		if (clarityItem != null)
		{
			mDefinitionSelectTv.setText(clarityItem.titleResId);
			bottomTips = mSelfOwnActivity.getResources().getString(clarityItem.titleResId);
		}

	}

	/**
	 * Rebuilds the availability map from the offered codes.
	 */
	private void checkQuality(ArrayList<String> videoCaseList)
	{
		mClaritymap = ClarityUtils.getClarityMap(videoCaseList);

	}

	/**
	 * An in-site request failure opens the web prompt.
	 */
	@Override public boolean onRequestFailed()
	{
		CatLogger.error("PlayMediaController", "!!!!!!!!!!!!!!!!!!!!!request lvideo play data failed and reason maybe is user click too much in one minute!!!!!!!!!!!!!!!!!!!!!");
		jumpToHtmlPlayer();
		return false;
	}

	@Override public boolean onRequestFailed(String param1, String param2)
	{
		jumpToHtmlPlayer();
		return false;
	}

	/**
	 * Builds the CDE play URL for the chosen clarity: adds platform parameters, wraps it in a
	 * link-shell URL, then asks CdeHelper for the local play URL. The link-shell URL is kept for
	 * stopCdeSource. A missing entry or empty URL plays nothing.
	 */
	@Override public void onRequestSuccess(int paramInt, CloudDiskResult result)
	{
		if (result.get(mDefaultDef) != null)
		{
			String urlString = result.get(mDefaultDef).getMainUrl();

			if (!TextUtils.isEmpty(urlString))
			{
				CatLogger.error("PlayMediaController", "Request LETV video play data success, url is " + urlString);
				CatLogger.error("play", "Before add PlatCode, LETV video url is " + urlString);
				String uuid = "";
				String mid = mPlayEpisode.getMid();
				CatLogger.error("play", "uuid is " + uuid + " , mid is " + mid);
				CatLogger.error("play", "vid is " + mPlayEpisode.getVid() + " , CloudId is " + mPlayEpisode.getCloudId() + " , Global Vid is " + mPlayEpisode.getGlobaVid());
				String mLetvUrl = PlayerUtils.addPlatCode(urlString, uuid, mid);
				CdeHelper pcgEntry = mCDEManager.getCdeHelper();
				mLinkShellUrl = pcgEntry.getLinkShellUrl(mLetvUrl);
				CatLogger.error("play", "mLinkShellUrl is " + mLinkShellUrl);
				String letvPlayUrl = pcgEntry.getPlayUrl(mLinkShellUrl);
				int currPlayerType = PlayDecodeMananger.getCurrPlayerType();
				if (!TextUtils.isEmpty(letvPlayUrl))
				{
					CatLogger.error("play", "Letv Site URL is " + letvPlayUrl);
					handlePlay(currPlayerType, letvPlayUrl);
				}
			}
		}

	}

	@Override public void onPreRequest()
	{

	}

	private void handleOutSiteProcess()
	{
		handleOnlinePlay(mPlayEpisode);
	}

	/**
	 * Dispatches an episode to cloud-disk or sniff handling; mSnifferUrl starts as the episode's
	 * page URL.
	 */
	private void handleOnlinePlay(Episode paramEpisode)
	{
		mPlayEpisode = paramEpisode;
		mSnifferUrl = paramEpisode.getPlay_url();
		CatLogger.error("PlayMediaController", "cloud site order is " + mPlayEpisode.getSubName());
		CatLogger.error(AppUtils.TAG, "out site mSnifferUrl is " + mSnifferUrl);
		CatLogger.error(AppUtils.TAG, "out source play order is " + mPlayEpisode.getPorder());
		if (mPlayEpisode != null)
		{

			// Cloud-disk: play type "1" sniffs the third-party stream, other types request the
			// cloud addresses directly.
			if (PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite()))
			{
				isCloud = true;
				mIsOutSiteSniff = false;
				// play type "1": the cloud source is played through the sniffed stream
				if ("1".equals(mPlayEpisode.getPlayType()))
				{
					mNetsPlayStatus = 1;

					// The sniff then targets the real third-party URL.
					mNetsThirdSource = mPlayEpisode.getStreamSrc();
					mSnifferUrl = mPlayEpisode.getRealUrl();
					// First pass only: fetches cloud addresses without playing, so clarities are
					// known when the sniff fails later.
					if (mNeedRequestNetsData)
					{
						if (PlayDecodeMananger.ismNeedSysDecoder()) PlayDecodeMananger.setmNeedSysDecoder(false);

						String cloudType = PlayDecodeMananger.getCloudSourceType();
						CatLogger.debug("dev", "cloudType=" + cloudType);
						requestCloudUrl(cloudType, false);
						mNeedRequestNetsData = false;
					}
					playType = "2";
					requestStreamInfoOutSite(null);
					showPlayStatusForDebug(mNetsThirdSource + " js");
				}
				else
				{
					// Direct cloud: nets status back to 0 and the addresses are requested for
					// play.
					mNetsThirdSource = "";
					mNetsPlayStatus = 0;

					if (PlayDecodeMananger.ismNeedSysDecoder()) PlayDecodeMananger.setmNeedSysDecoder(false);

					String cloudType = PlayDecodeMananger.getCloudSourceType();
					CatLogger.debug("dev", "cloudType=" + cloudType);
					showPlayStatusForDebug("nets");
					requestCloudUrl(cloudType, true);
				}
			}
			else
			{
				// Other sites are sniffed through the WebView script.
				isCloud = false;
				playType = "2";
				showPlayStatusForDebug(mPlayEpisode.getStreamSrc() + " js");
				requestStreamInfoOutSite(null);
			}
		}
		else
		{
			jumpToHtmlPlayer();
		}
	}

	/**
	 * Runs the build on the UI thread; sets the player type and URL that playOnNinety reads.
	 */
	private void handlePlay(final int paramInt, final String paramString)
	{
		CatLogger.error(AppUtils.TAG, "!!!!!!!!!!!handlePlay Method, currPlayerType is " + paramInt);

		if (mSelfOwnActivity != null)
		{
			mSelfOwnActivity.runOnUiThread(new Runnable()
			{
				@Override public void run()
				{
					CatLogger.error(AppUtils.TAG, "into run ");
					PlayerUtils.DEFAULT_PLAYER_TYPE = paramInt;
					mCurrentPlayingUrl = paramString;
					// Type 10 plays on the existing proxy player.
					if (paramInt == 10)
					{
						playOnNinety();
					}
					else
					{
						if (!ischangeClarity)
						{
							// A later segment or an episode whose ad already played goes straight
							// to the player; the first segment of a fresh play also clears message
							// 411, the ad bar and mute first.
							if (mStreamIndex > 0 || (mPlayEpisode != null && mPlayEpisode.getAdPlayed()))
							{
								playOnNinety();
							}
							else
							{
								mHandler.removeMessages(411);
								mAttachAdBottomRl.setVisibility(View.GONE);
								setVolumeSwitch(false);
								playOnNinety();
							}
						}
						else
						{
							playOnNinety();
						}
					}
				}
			});
		}
	}

	/**
	 * Replaces the player view: removes the old view and ad view, builds a new control unless type
	 * 10, adds it full-size and centred, wires listeners and sets the URL. Build failures are only
	 * logged.
	 */
	private void playOnNinety()
	{
		if (mVideoViewPositionRl != null && mPlayerView != null)
		{
			mPlayerView.setVisibility(View.GONE);
			mVideoViewPositionRl.removeView(mPlayerView);
			CatLogger.error(AppUtils.TAG, "remove mPlayerView ");
		}
		if (mPlayPasterAdView != null)
		{
			mPlayPasterAdView.setVisibility(View.GONE);
			mVideoViewPositionRl.removeView(mPlayPasterAdView);
		}
		if (mSelfOwnActivity != null)
		{

			// player type 10 is the Funshion proxy, which is already in mPlayControl
			if (PlayerUtils.DEFAULT_PLAYER_TYPE != 10)
			{
				// A fresh PlayerControl for the chosen type; the old one is not reused.
				mPlayControl = mVideoViewBuilder.create(mSelfOwnActivity, PlayerUtils.DEFAULT_PLAYER_TYPE);
				CatLogger.error(AppUtils.TAG, "init mPlayControl");
			}

			try
			{
				mPlayerView = mPlayControl.getView();
				RelativeLayout.LayoutParams startVideoViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

				startVideoViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
				mVideoViewPositionRl.addView(mPlayerView, startVideoViewLayout);
				CatLogger.error(AppUtils.TAG, "add mPlayerView");
				configPlayerListener();
				CatLogger.error(AppUtils.TAG, "playUrl is " + mCurrentPlayingUrl);
				// Report state: the URL has been handed to the player.
				thirdState = "2";

				setVideoUri(mCurrentPlayingUrl);
			}
			catch (Exception e)
			{
				CatLogger.error(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Starts the VideoViewFunshionProxy flow: the proxy is set up on the player area, a token
	 * request follows, and the proxy's callback later feeds the real URL back through
	 * handlePlay(10, url).
	 */
	private void playOnFunshion()
	{
		showPlayStatusForDebug("sdk");
		firstState = "3";
		if (mVideoViewPositionRl != null && mPlayerView != null)
		{
			mPlayerView.setVisibility(View.GONE);
			mVideoViewPositionRl.removeView(mPlayerView);
			CatLogger.error(AppUtils.TAG, "remove mPlayerView ");
		}
		if (mPlayPasterAdView != null)
		{
			mPlayPasterAdView.setVisibility(View.GONE);
			mVideoViewPositionRl.removeView(mPlayPasterAdView);
		}
		System.out.println("--->" + mIsPause);

		funshionProxy = (VideoViewFunshionProxy) mVideoViewBuilder.create(mSelfOwnActivity, 10);
		funshionProxy.setupView(mVideoViewPositionRl);
		funshionProxy.setCallback(new VideoViewFunshionProxy.Callback()
		{

			@Override public void startPlay(String url)
			{
				handlePlay(10, url);
			}

			@Override public void onAdStart()
			{
				onAdStarted();

			}

			@Override public void onAdEnd()
			{
				onAdFinished();

			}

			@Override public void onFailed(FSError error)
			{
				// Proxy failures go through onError with the proxy's error code.
				onError(null, error.getErrorCode(), 0);

			}

			@Override public void onDefinition(final List<Integer> availabelDefinition, final int curDefinition)
			{
				// Posted to the handler so the map and label change on the handler's thread.
				mHandler.post(new Runnable()
				{

					@Override public void run()
					{
						// A map built earlier is kept; only an empty map is filled from the
						// proxy's list.
						if (mClaritymap == null || mClaritymap.size() == 0) mClaritymap = ClarityUtils.buildClarityMap((ArrayList<Integer>) availabelDefinition);

						setPlayerQuality(curDefinition);

					}
				});

			}
		});
		mIsSdkPlayer = true;
		// mPlayControl becomes the proxy, so handlePlay with type 10 plays on it.
		mPlayControl = funshionProxy;
		mPlayControl.setOnInfoListener(this);
		// The token result starts the proxy in RequestFunshionTokenTask.
		new RequestFunshionTokenTask(CatApplication.getInstance()).start();
		thirdState = "2";

	}

	/**
	 * Restarts the PPTVSdkMgr SDK, builds a type 7 player with its ad views, and plays the
	 * episode's external id from position 0.
	 */
	private void playOnPPTV()
	{
		showPlayStatusForDebug("sdk");
		firstState = "3";
		if (mVideoViewPositionRl != null && mPlayerView != null)
		{
			mPlayerView.setVisibility(View.GONE);
			mVideoViewPositionRl.removeView(mPlayerView);
			CatLogger.error(AppUtils.TAG, "remove mPlayerView ");
		}
		if (mPlayPasterAdView != null)
		{
			mPlayPasterAdView.setVisibility(View.GONE);
			mVideoViewPositionRl.removeView(mPlayPasterAdView);
		}
		// Tears down any previous SDK session before a fresh init.
		PPTVSdkMgr.getInstance().unInitVideoView();
		PPTVSdkMgr.getInstance().unit(CatApplication.getInstance());
		init();
		mIsSdkPlayer = true;
		if (mSelfOwnActivity != null)
		{
			// player type 7 is the PPTV video view
			mPlayControl = mVideoViewBuilder.create(mSelfOwnActivity, 7);
			// The ad views and player view are set up only when the built player is a
			// PptvVideoView.
			if (mPlayControl instanceof PptvVideoView)
			{
				if (mSelfOwnActivity != null)
				{
					View adContainer = mSelfOwnActivity.findViewById(R.id.pptv_player_ad_view);
					ImageView mIvPlayerAd = (ImageView) mSelfOwnActivity.findViewById(R.id.iv_player_ad);
					TextView mIvAdCountAndSkip = (TextView) mSelfOwnActivity.findViewById(R.id.iv_ad_count_and_skip);
					adContainer.setOnClickListener(this);
					mIvAdCountAndSkip.setOnClickListener(this);

					((PptvVideoView) mPlayControl).setAdViews(adContainer, mIvPlayerAd, mIvAdCountAndSkip, mSelfOwnActivity);
					((PptvVideoView) mPlayControl).initAdView();
				}
				mPlayerView = mPlayControl.getView();
				RelativeLayout.LayoutParams startVideoViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				startVideoViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
				mVideoViewPositionRl.addView(mPlayerView, startVideoViewLayout);
			}
			configPlayerListener();

			// Cleared so the next onPrepared is handled.
			mIsPrepared = false;
			((PptvVideoView) mPlayControl).play(mPlayEpisode.getExternalId(), 0);
			mPlayControl.start();
			thirdState = "2";

		}

	}

	/**
	  * Switches to another available definition, or to the html player when none is left.
	  */
	public void changeDefinition(String index)
	{
		// The fallback order depends on mDefDefinition, not on the clarity that failed: FLUENCY
		// tries NORMAL, HIGH, SUPER; NORMAL tries FLUENCY, HIGH, SUPER; HIGH tries NORMAL, SUPER,
		// FLUENCY; SUPER tries HIGH, NORMAL, FLUENCY. With none available the web prompt opens.
		ClarityUtils.ClarityItem clarityItem = ClarityUtils.getClarityItem(mDefDefinition);
		if ("FLUENCY".equals(clarityItem.key))
		{
			if (mClaritymap.get("NORMAL"))
			{
				changeOuterDefinition("NORMAL", "162");
			}
			else
			if (mClaritymap.get("HIGH"))
			{
				changeOuterDefinition("HIGH", "163");
			}
			else
			if (mClaritymap.get("SUPER"))
			{
				changeOuterDefinition("SUPER", "164");
			}
			else
			{
				jumpToHtmlPlayer();
			}
		}
		else
		if ("NORMAL".equals(clarityItem.key))
		{

			if (mClaritymap.get("FLUENCY"))
			{

				changeOuterDefinition("FLUENCY", "161");
			}
			else
			if (mClaritymap.get("HIGH"))
			{
				changeOuterDefinition("HIGH", "163");
			}
			else
			if (mClaritymap.get("SUPER"))
			{
				changeOuterDefinition("SUPER", "164");
			}
			else
			{
				jumpToHtmlPlayer();
			}
		}
		else
		if ("HIGH".equals(clarityItem.key))
		{

			if (mClaritymap.get("NORMAL"))
			{

				changeOuterDefinition("NORMAL", "162");
			}
			else
			if (mClaritymap.get("SUPER"))
			{
				changeOuterDefinition("SUPER", "164");
			}
			else
			if (mClaritymap.get("FLUENCY"))
			{
				changeOuterDefinition("FLUENCY", "161");
			}
			else
			{
				jumpToHtmlPlayer();
			}
		}
		else
		if ("SUPER".equals(clarityItem.key))
		{
			if (mClaritymap.get("HIGH"))
			{
				changeOuterDefinition("HIGH", "163");
			}
			else
			if (mClaritymap.get("NORMAL"))
			{
				changeOuterDefinition("NORMAL", "162");

			}
			else
			if (mClaritymap.get("FLUENCY"))
			{
				changeOuterDefinition("FLUENCY", "161");
			}
			else
			{
				jumpToHtmlPlayer();
			}
		}

	}

	/**
	 * Adds a state once; duplicates are ignored.
	 */
	private void addReportState(String state)
	{
		if (mStateList == null)
		{
			mStateList = new ArrayList<String>();
		}
		if (!mStateList.contains(state))
		{
			mStateList.add(state);
		}
	}

	/** 请求云盘播放地址 **/
	private void requestCloudUrl(String cloudType, boolean isPlayCloud) {

		// Requests cloud-disk addresses. isPlayCloud true means the result should play and sets
		// the report fields; false only collects clarity data.
		if (isPlayCloud) {
			playType = "3";
		}
		this.mCurrCloudType = cloudType;
		// An earlier cloud request is cancelled.
		if (mRequestCloudTask != null && !mRequestCloudTask.isCancelled()) {
			mRequestCloudTask.cancel();
		}
		if (isPlayCloud) {
			// Matched against the PlayDecodeMananger source constants: the MP4 source reports "1",
			// the M3U8 source "2".
			if (mCurrCloudType == PlayDecodeMananger.CLOUD_SOURCE_MP4) {
				videoTye = "1";
			} else if (mCurrCloudType == PlayDecodeMananger.CLOUD_SOURCE_M3U8) {
				videoTye = "2";
			}
		}
		mIsSdkPlayer = false;
		
		if (isPlayCloud) {
			definition = ClarityUtils.getDefinition(lvideoVideoCode);
		}
		if (isPlayCloud) {
			firstState = "2";
		}
		// The listener is told whether to play, so its result handling knows which case it serves.
		mRequestCloudTask = new RequestCloudTask(CatApplication.getInstance());
		mRequestCloudTask.setCloudIdAndType(mPlayEpisode.getCloudId(), cloudType);
		mRequestCloudTask.setVideoCode(lvideoVideoCode);
		mRequestCloudTask.setListener(new CloudDiskRequestListener(isPlayCloud));
		mRequestCloudTask.start();
		CatLogger.error("PlayMediaController", "!!!!!!!!!!!!!!!!!!!mRequestCloudTask start!!!!!!!!!!!!!!!!!!!");
	}

	/** 请求云盘地址时候，处理异常的情况**/
	private void handleErrorForCloudDisk() {
		// Cloud request gave up: hides the player, reports, and lets the detail activity show its
		// network error.
		if (mSelfOwnActivity != null) {
			if (mSelfOwnActivity instanceof VideoDetailActivity) {
				if (mVideoViewPositionRl != null) {
					mVideoViewPositionRl.setVisibility(View.GONE);
				}
				
				if (mMediaControllerRl != null) {
					mMediaControllerRl.setVisibility(View.GONE);
				}
				reportErrorCode();
				((VideoDetailActivity) mSelfOwnActivity).showNetError();
			}
		}
	}

	/** 嗅探失败时隐藏播放视图，显示重试及网页播放入口 **/
	private void jumpToHtmlPlayer() {
		// Final fallback: reports the result, ends the play report if prepared, shows a toast, and
		// on the detail screen hides the player and shows retry and, for most sites, the web-play
		// entry.
		reportErrorCode();
		if (mIsPrepared) {
			reportPlayEnd();
		}
		ToastUtil.showLongToast(mSelfOwnActivity, R.string.sniffer_failed);
		if (mSelfOwnActivity != null) {
			if (mSelfOwnActivity instanceof VideoDetailActivity) {
				configLoadingVisibile(false);
				if (mVideoViewPositionRl != null) {
					mVideoViewPositionRl.setVisibility(View.GONE);
				}
				
				if (mMediaControllerRl != null) {
					mMediaControllerRl.setVisibility(View.GONE);
				}
				
				if (mPlayStatus != null) {
					mPlayStatus.setVisibility(View.GONE);
				}
				
				if (mRetryLl != null) {
					mRetryLl.setVisibility(View.VISIBLE);
				}
				
				if (mPlayInWebTv != null) {
					/** rrtv和bilibili不显示网页播放 **/
					if (mPlayData != null && ("rrtv".equals(mPlayData.getSite()) || "bilibili".equals(mPlayData.getSite()))) {
						mPlayInWebTv.setVisibility(View.GONE);
					} else {
						mPlayInWebTv.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Drops the sniff retry count and any queued message 300.
	 */
	private void resetSniffToIdle() {
		mSniffRetryCount = 0;
		mHandler.removeMessages(300);
	}

	/**
	 * 更新播放时间
	 */
	public void refreshPlayProgress() {
		// Overall position is the sum of finished segments plus the current segment's position.
		// Segment times 300,000 and 240,000 ms, mStreamIndex 1 and the player at 60,000 ms give
		// 360,000 ms; with mDuration 900,000 the bars show 400 of 1000.
		if (mPlayControl != null && mPlaySeekBar != null) {
			int position = 0;
			if (mStreamIndex > 0) {
				for (int i = 0; i < mStreamIndex; i++) {
					if (mStreamListTime != null && i < mStreamListTime.size()) {
						position += mStreamListTime.get(i);
					}
				}
			}
			mPlayTime = mPlayControl.getCurrentPosition();
			position += mPlayControl.getCurrentPosition();
			// A duration still unknown is read from the player while it plays.
			if (mDuration <= 0 && mPlayControl.isPlaying()) {
				mDuration = mPlayControl.getDuration();
			}
			// A zero duration keeps the bars at 0 instead of dividing by zero.
			long pos = mDuration <= 0 ? 0 : 1000L * position / mDuration;
			mPlaySeekBar.setProgress((int) pos);
			mFullScreenPlaySeekBar.setProgress((int) pos);
			if (mCurrentTimeTv != null) {
				String currentTimeText = PlayerUtils.toStringTime(position);
				if (!TextUtils.isEmpty(currentTimeText)) {
					mCurrentTimeTv.setVisibility(View.VISIBLE);
					// Full screen shows current and total time in one label.
					if (mIsFullScreen) {
						mCurrentTimeTv.setText(currentTimeText + "/" + PlayerUtils.toStringTime((int) mDuration));
					} else {
						mCurrentTimeTv.setText(currentTimeText);
					}
				} else {
					mCurrentTimeTv.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Buffer percentages are ignored; buffering is shown from onInfo.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {}

	/**
	 * Handles the first content prepare: shows the controls, starts the player and timers, seeks
	 * to the resume point and sends the play report.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		CatLogger.error("PlayMediaController", "!!!!!!!!!onPrepared");
		
		// Repeated prepares are dropped; for SDK players a repeat still sends the pending result
		// record.
		if (mPlayControl == null || mIsPrepared) {
			if (mIsSdkPlayer && mIsPrepared && mPlayControl != null) {
				reportErrorCode();
			}
			return;
		}
		mIsPrepared = true;
		
		// While an extra player shows an ad, the controller stays hidden and mIsPrepared returns
		// to false, so the later content prepare passes the guard above.
		if (mPlayControl != null && mPlayControl instanceof ExtraPlayerControl && ((ExtraPlayerControl) mPlayControl).isAdvertising()) {
			mMediaControllerRl.setVisibility(View.GONE);
			configLoadingVisibile(false);
			mIsPrepared = false;
			mIsPlayingAdvertisement = true;
			return;
		} else {
			mIsPlayingAdvertisement = false;
		}
		
		mMediaControllerRl.setVisibility(View.VISIBLE);
		configLoadingVisibile(false);
		// Duration is computed in the background and posted with message 310.
		prepareTotalTime();
		if (mPlayBackButtonIv != null && mPlayBackButtonIv.getVisibility() == View.GONE) {
			mPlayBackButtonIv.setVisibility(View.VISIBLE);
		}
		
		if (mSelfOwnActivity instanceof VideoDetailActivity) {
			((VideoDetailActivity) mSelfOwnActivity).showFullScreenBack(true);
		}
		
		mCurrentTimeTv.setText(PlayerUtils.toStringTime(mPlayControl.getCurrentPosition()));
		setPlayErrorLayoutVisibile(false);
		configLoadingVisibile(false);
		setSelectButtonClickable(true);
		mHandler.removeMessages(4);
		configChangeQualityVisibile(false);
		showMediaController();
		// startPlayer requires mIsPrepared, set above.
		startPlayer();
		firstPlayTimeReport();
		// Real play ticks restart for this play.
		mRealPlayTime = 0;
		startPlayerTimer();
		if (mIsJSFailed) {
			mIsJSFailed = false;
		}
		
		// Resume priority: a cloud-disk play seeks to mCurrPlayTime when set, then a clarity
		// switch does, then the play-record history, which only single-segment videos use.
		if (PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite()) && mCurrPlayTime > 0) {
			mPlayControl.seekTo(mCurrPlayTime);
		} else if (mIsNeedSeekByClarity && mCurrPlayTime > 0) {
			mPlayControl.seekTo(mCurrPlayTime);
			mIsNeedSeekByClarity = false;
		} else if (mPlayData.getmPlayRecord() != null && mPlayData.getmPlayRecord().getSeekHistory() > 0
				&& (mStream_list == null || mStream_list.size() <= 1)) {
			// 多段视频不按历史记录续播
			mPlayControl.seekTo((int) mPlayData.getmPlayRecord().getSeekHistory());
		}
		
		PlayReport2 report = ReportFactory.create(PlayReport2.class);
		// Play report: acode "24" for local plays, "20" for online plays with the stream source as
		// sub_site.
		if (mIsPlayLocalUrl) {
			report.setAcode("24");
		} else {
			report.setAcode("20");
			if (!StringUtil.isBlank(mPlayEpisode.getStreamSrc())) {
				report.setSub_site(mPlayEpisode.getStreamSrc());
			}
		}
		report.setPlayac("play");
		report.setAid(mPlayData.getAid());
		report.setName(mPlayData.getmViewName());
		report.setVt(mPlayData.getVt());
		report.setLabel(mPlayData.getSubcategoryname());
		report.setAreaname(mPlayData.getAreaname());
		report.setYear(mPlayData.getYear());
		report.setVlen(mDuration + "");
		report.setSite(mPlayData.getSite());
		report.setPt(mRealPlayTime+"");
		report.setVideoId(mReportVideoId);
		report.setPeid(mPeidManager.getId());
		if (mIsBackFromBackGround) {
			report.setPentry("back");
		}
		if (mPlayEpisode != null && mIsSdkPlayer) {
			report.setPlayer("sdk");
		}
		
		// For the letv site the player field follows AppConfig.PLAY_MODE: 0 gives "305", 1 gives
		// "sdk", others empty, replacing any "sdk" set above.
		if (PlayerUtils.SIET_LETV.equals(mPlayData.getSite())) {
			if (AppConfig.PLAY_MODE == 0) {
				report.setPlayer("305");
			} else if (1 == AppConfig.PLAY_MODE) {
				report.setPlayer("sdk");
			} else {
				report.setPlayer("");
			}
		}
		ReportSender.send(report);
		// Flushes the result record for this successful start.
		reportErrorCode();
	}
	
	/**
	 * Appends the current state record and, when the buffer is not empty, sends it with site, play
	 * time, porder and vid, then empties the buffer. Local plays and a missing play item send
	 * nothing.
	 */
	private void reportErrorCode() {
		if (mPlayData == null || mIsPlayLocalUrl) {
			return;
		}
		
		mPlayErrorCodeData = ReportFactory.create(ErrorReportData.class);
		handleResultState();
		if (!TextUtils.isEmpty(resultState.toString())) {
			mPlayErrorCodeData.setState(resultState.toString());
			mPlayErrorCodeData.setSite(mPlayData.getSite());
			// Play time in whole seconds: 61,500 ms gives 61.
			mPlayErrorCodeData.setPlaytime(mPlayTime / 1000 + "");
			
			mPlayErrorCodeData.setPorder(mPlayEpisode == null ? "1" : mPlayEpisode.getPorder());
			if (mIsBackFromBackGround) {
				mPlayErrorCodeData.setPentry("back");
			}
			
			// The cloud id when present, otherwise the sniffed page URL, identifies the video.
			if (mPlayEpisode != null && !TextUtils.isEmpty(mPlayEpisode.getCloudId())) {
				mPlayErrorCodeData.setVid(mPlayEpisode.getCloudId());
			} else {
				mPlayErrorCodeData.setVid(mSnifferUrl);
			}
			mPlayErrorCodeData.setAid(mPlayData.getAid());
			mPlayErrorCodeData.setAction("0");
			mPlayErrorCodeData.setAcode("20");
			mPlayErrorCodeData.setPlayac("pl_res");
			
			if (!TextUtils.isEmpty(mNetsThirdSource)) {
				mPlayErrorCodeData.setSub_site(mNetsThirdSource);
			}
			ReportSender.send(mPlayErrorCodeData);
			isReportState = true;
			resultState.delete(0, resultState.length());
		}
	}

	/**
	 * Sends the online init report and caches the video id and porder that later reports and
	 * addMoreParams read.
	 */
	private void selfReportPlayInit() {
		PlayReport2 report = ReportFactory.create(PlayReport2.class);
		report.setAcode("20");
		report.setPlayac("init");
		report.setAid(mPlayData.getAid());
		report.setName(mPlayData.getmViewName());
		report.setVt(mPlayData.getVt());
		report.setLabel(mPlayData.getSubcategoryname());
		report.setAreaname(mPlayData.getAreaname());
		report.setYear(mPlayData.getYear());
		report.setSite(mPlayData.getSite());
		report.setPeid(mPeidManager.getId());
		
		VideoDetailBean videoBean = mPlayData.getVideoBean();
		if (videoBean != null) {
			mReportVideoId = videoBean.getVideoId();
			report.setVideoId(mReportVideoId);
		}
		
		if (mPlayEpisode != null) {
			mReportPorder = mPlayEpisode.getPorder();
		}
		if (!StringUtil.isBlank(mPlayEpisode.getStreamSrc())) {
			report.setSub_site(mPlayEpisode.getStreamSrc());
		}
		
		if (mIsBackFromBackGround) {
			report.setPentry("back");
		}
		
		if (mPlayEpisode != null && mIsSdkPlayer) {
			report.setPlayer("sdk");
		}
		
		if (PlayerUtils.SIET_LETV.equals(mPlayData.getSite())) {
			if (AppConfig.PLAY_MODE == 0) {
				report.setPlayer("305");
			} else if (1 == AppConfig.PLAY_MODE) {
				report.setPlayer("sdk");
			} else {
				report.setPlayer("");
			}
		}
		ReportSender.send(report);
	}

	/**
	 * Init report for a downloaded entry, with acode "24" and the entry's own vt, site and porder.
	 */
	private void selfReportDownPlayInit(LocalPlayList localPlayEpisode) {
		PlayReport2 report = ReportFactory.create(PlayReport2.class);
		report.setAcode("24");
		report.setPlayac("init");
		report.setAid(mPlayData.getAid());
		report.setName(localPlayEpisode.getName());
		report.setVt(localPlayEpisode.getVt());
		report.setSite(localPlayEpisode.getSite());
		report.setPorder(localPlayEpisode.getPorder());
		
		if (mIsBackFromBackGround) {
			report.setPentry("back");
		}
		
		if (mPlayEpisode != null && mIsSdkPlayer) {
			report.setPlayer("sdk");
		}
		
		if (PlayerUtils.SIET_LETV.equals(localPlayEpisode.getSite())) {
			if (AppConfig.PLAY_MODE == 0) {
				report.setPlayer("305");
			} else if (1 == AppConfig.PLAY_MODE) {
				report.setPlayer("sdk");
			} else {
				report.setPlayer("");
			}
		}
		ReportSender.send(report);
	}

	/**
	 * End report with the real play ticks; nothing without a play item.
	 */
	private void reportPlayEnd() {
		if (mPlayData != null) {
			PlayReport2 report = ReportFactory.create(PlayReport2.class);
			if (mIsPlayLocalUrl) {
				report.setAcode("24");
			} else {
				report.setAcode("20");
			}
			if (mPlayData != null && !TextUtils.isEmpty(mPlayData.getAid())) {
				report.setAid(mPlayData.getAid());
			}
			report.setPlayac("end");
			report.setPt(mRealPlayTime+"");
			report.setVideoId(mReportVideoId);
			report.setPeid(mPeidManager.getId());
			
			if (!TextUtils.isEmpty(mPlayData.getSite())) {
				report.setSite(mPlayData.getSite());
			}
			
			if (mPlayEpisode != null && !StringUtil.isBlank(mPlayEpisode.getStreamSrc())) {
				report.setSub_site(mPlayEpisode.getStreamSrc());
			}
			
			if (mPlayEpisode != null && mIsSdkPlayer) {
				report.setPlayer("sdk");
			}
			
			if (PlayerUtils.SIET_LETV.equals(mPlayData.getSite())) {
				if (AppConfig.PLAY_MODE == 0) {
					report.setPlayer("305");
				} else if (1 == AppConfig.PLAY_MODE) {
					report.setPlayer("sdk");
				} else {
					report.setPlayer("");
				}
			}
			ReportSender.send(report);
		}
	}
	
	@Override
	public void onAdFinished() {}
	
	/**
	 * Called after an ad ends: marks the ad played and starts content on the path the play was
	 * using. Exceptions are swallowed.
	 */
	public void playVideoAfterAdvert() {
		try {
			if (mPlayEpisode != null){
				mPlayEpisode.setAdPlayed(true);
			}
			if (mIsPlayLocalUrl) {
				if (mStream_list != null) {
					buildPlayerForLocalVideo(mStream_list.get(0));
				}
			} else if (mIsSdkPlayer) {
				if ("3".equals(mPlayData.getPlayer()) && !TextUtils.isEmpty(mPlayEpisode.getExternalId())) {
					if (mSelfOwnActivity == null) {
						return;
					}
					playOnPPTV();
				} else if ("8".equals(mPlayData.getPlayer()) && !TextUtils.isEmpty(mPlayEpisode.getExternalId())) {
					if (mSelfOwnActivity == null) {
						return;
					}
					playOnFunshion();
				}
			} else {
				mIsPlayingAdvertisement = false;
				if (mSelfOwnActivity == null) {
					return;
				}
				playOnNinety();
			}
			
			mAttachAdBottomRl.setVisibility(View.GONE);
			if (mLocalAdBackIv != null) {
				mLocalAdBackIv.setVisibility(View.GONE);
			}
			setVolumeSwitch(false);
		} catch (Exception e) {}
	}
	
	@Override
	public void onAdLoading() {}
	
	@Override
	public void onAdSizeChanged(int width, int height) {}
	
	@Override
	public void onAdError(int code, int extra) {}
	
	@Override
	public void onAdStarted() {}
	
	/**
	 * Records the error code and final state "4", then runs the common error handling; the
	 * requested flag is true for SDK players.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		errorCode = (what)+"";
		thirdState = "4";
		showErrorCodeForDebug(what, null);
		if (mPlayEpisode != null) {
			String detail = "";
			if (mPlayControl != null && mPlayControl instanceof ExtraPlayerControl && ((ExtraPlayerControl) mPlayControl).getFirstErrorCode() != 0) {
				detail = "F" + ((ExtraPlayerControl) mPlayControl).getFirstErrorCode();
			}
			
			if (what != 0) {
				detail = detail + "S" + what;
			}
			
			if (extra != 0) {
				detail = detail + "T" + extra;
			}
		}
		
		return handleErrorForPlay(mp, what, extra, mIsSdkPlayer);
	}

    /**
     * Common error path. Saves the position and record, detaches the error listener and stops
     * timers. Local plays get an exit dialog; online plays release the player and, with network,
     * replay after a mid-play error or walk the site's fallback chain. Returns false in each case.
     */
    private boolean handleErrorForPlay(MediaPlayer mp, int what, int extra,
                                       boolean isHadRequested) {
        if (mIsJSFailed) {
            mIsJSFailed = false;
        }
        if (mIsJSSuccessed) {
            mIsJSSuccessed = false;
        }

        isLetvVideoSource();
        CatLogger.error("PlayMediaController", "!!!!!!mp!!!!" + mp + "!!!!!!what!!!!!" + what
                + "!!!!!extra!!!!!!" + extra);
        CatLogger.error("PlayMediaController", "!!!!!!mp!!!!" + mp + "!!!!!!what!!!!!" + what
                + "!!!!!extra!!!!!!" + extra);

        // The position is read before the player is released below.
        mCurrPlayTime = getCurrentPosition();
        savePlayRecord(mCurrPlayTime);
        if (null != mPlayControl) {
            // Detached before release so further errors from this player do not come back into
            // this path.
            mPlayControl.setOnErrorListener(null);
        }
        stopPlayerTimer();
        mRealPlayTime = 0;
        stopTimeCircleReport();
        if (mIsPlayLocalUrl) {
            DialogManager.showDialog(mSelfOwnActivity,
                    R.string.playlocalfilerror, false, mDialogOnClickListener,
                    mDialogOnKeyListener);
        } else {
            CatLogger.error(AppUtils.TAG, "!!!!!!!onError!!!!!!! onlinePlay err");
            mCloudPlayPosition = 0;
            if (null != mPlayControl) {
                mPlayControl.release();
                mPlayControl = null;
                // The next build uses the manager's current player type again.
                PlayerUtils.DEFAULT_PLAYER_TYPE = PlayDecodeMananger
                        .getCurrPlayerType();
            }
            int netType = NetworkUtils.getNetworkType3(CatApplication
                    .getInstance());
            // Network type 0 or -1 counts as offline; nothing more is tried.
            if (netType == 0 || netType == -1) {
                return false;
            }
            configControllerUI();
            // 播放过程中出错：最多重试3次，否则跳转网页播放

            if (mIsPrepared && mCurrPlayTime > 1000) {
                CatLogger.error(AppUtils.TAG,
                        "!!!!!!!onError!!!!!!! onlinePlay process err"
                                + mCurrPlayTime);
                // Mid-play errors past 1 s replay the same site up to three times; the next one
                // sets the first two states to "0" and opens the web prompt.
                if (mReplayNum < 3) {
                    mReplayNum++;
                    mIsAllowLetvSdk = false;
                    playVideoBySite(mPlayData.getSite());
                } else {
                    mReplayNum = 0;
                    firstState = "0";
                    secondState = "0";
                    thirdState = "4";
                    jumpToHtmlPlayer();
                }
            } else {
                CatLogger.error(AppUtils.TAG,
                        "!!!!!!!onError!!!!!!! onlinePlay prestart err");
                // Errors before or right after start follow the site's fallback.
                String site = mPlayData.getSite();
                if (!TextUtils.isEmpty(site)) {
                    // The letv site with failoverplaytype "0" retries through the decoder switch.
                    if (PlayerUtils.SIET_LETV.equals(site)
                            && "0".equals(CommonPrefs.getString(
                            mSelfOwnActivity, "failoverplaytype", "1"))) {

                        handleLeErrorForTv(site);

                    } else if (PlayerUtils.SITE_CLOUDDISK.equals(site)) {

                        handleErrorForCloud();

                    } else if ((null != mPlayEpisode) && isHadRequested) {
                        // SDK or requested plays close the current record and sniff again.
                        handleResultState();
                        resetStateReport();
                        handleOutSiteProcess();
                    } else {
                        CatLogger.error(AppUtils.TAG,
                                "!!!!!!!onError!!!!!!! onlinePlay outsite changeStream ");
                        // Otherwise the next stream entity is tried; when none is left, the
                        // current clarity is marked unavailable and changeDefinition picks
                        // another.
                        mCurStreamIndex++;
                        int size = ((null != mStreamEntityList) ? mStreamEntityList
                                .size() : 0);
                        if ((mCurStreamIndex < size) && (mCurStreamIndex >= 0)) {
                            handleStreamPlay2(mCurStreamIndex);
                        } else {
                            if (!TextUtils.isEmpty(mOutSiteDefinition)
                                    && null != mClaritymap) {
                                ClarityUtils.ClarityItem item = ClarityUtils
                                        .getClarityItem(mOutSiteDefinition);
                                if (item == null) {
                                    jumpToHtmlPlayer();
                                    return false;
                                }
                                mClaritymap.put(item.key, false);
                                handleResultState();
                                resetStateReport();
                                changeDefinition(item.key);
                            }
                        }
                        // Asks the server to refresh the streams for this page in both sub-cases.
                        excuteUpdateStreamTask();
                    }
                } else {
                    jumpToHtmlPlayer();
                }

            }
        }
        return false;

    }

    /**
     * Play mode 0: the first failure switches to the system decoder and retries; a failure with it
     * already on opens the web prompt. Other modes retry directly.
     */
    private void handleLeErrorForTv(String site) {
        if (AppConfig.PLAY_MODE == 0) {
            // 先判断当前是否已使用系统解码
            if (!PlayDecodeMananger.ismNeedSysDecoder()) {
                // 跳到系统解码
                PlayDecodeMananger.setmNeedSysDecoder(true);
                handleResultState();
                resetStateReport();
                playOnLetvSite();
            } else {

                jumpToHtmlPlayer();

            }
        } else {
            handleResultState();
            resetStateReport();
            playOnLetvSite();
        }

    }

    /**
     * A failed nets sniff falls back to the direct cloud request; a failed direct cloud play gets
     * one retry without the system decoder, then the cloud error screen.
     */
    private void handleErrorForCloud() {
        if (mNetsPlayStatus == 1) {
            mNetsPlayStatus = 0;
            if (PlayDecodeMananger.ismNeedSysDecoder()) {
                PlayDecodeMananger.setmNeedSysDecoder(false);
            }
            String cloudType = PlayDecodeMananger.getCloudSourceType();
            CatLogger.debug("dyf",
                    "cloudType=" + cloudType);
            showPlayStatusForDebug(mNetsThirdSource + " jsfail");
            handleResultState();
            resetStateReport();
            requestCloudUrl(cloudType, true);

        } else {
            if (mInSiteRetryTime < 1) {
                mInSiteRetryTime++;
                PlayDecodeMananger.setmNeedSysDecoder(false);
                String cloudType = PlayDecodeMananger.getCloudSourceType();
                handleResultState();
                resetStateReport();
                requestCloudUrl(cloudType, true);
            } else {
                handleErrorForCloudDisk();
            }
        }
    }

    /**
     * Releases playback and closes the activity; the receivers registered in the constructor are
     * unregistered here.
     */
    private void quit() {
        resetPlayData();
        mSelfOwnActivity.finish();
        mSelfOwnActivity.unregisterReceiver(timeReceiver);
        mSelfOwnActivity.unregisterReceiver(batteryChangedReceiver);
    }

    /**
     * Advances to the next episode: ends the report, resets state, then plays the next local entry
     * or online episode, or requests the next page when that episode is not loaded.
     */
    private void playForNextEpisode() {
        mStreamIndex = 0;
        mIsFirstTime = true;
        reportPlayEnd();

        mPeidManager.reset();
        mVideoPosition++;
        int size;
        // 恢复默认清晰度
        mOutSiteDefinition = mDefDefinition;

        mIsBackFromBackGround = false;
        prepareChangeEpisode();

        if (mIsPlayLocalUrl) {
            handleChangeForLocalPlay();
            size = mLocalPlayLists.size();
        } else {
            // The porder comes from mEpisodes at the new position.
            String porder = mEpisodes.get(mVideoPosition).getPorder();
            if (TextUtils.isEmpty(porder)) {
                // No porder: the position steps back and nothing plays.
                mVideoPosition--;
                return;
            }
            Episode episode = findEpisodeByPorder(porder);
            if (null != episode) {
                if (PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite())) {
                    // Cloud-disk episodes start again from code "252021".
                    lvideoVideoCode = "252021";

                }
                ischangeClarity = false;
                mIsAllowLetvSdk = true;
                playOnlineVideo(episode);
                if (null != mSelfOwnActivity
                        && mSelfOwnActivity instanceof VideoDetailActivity) {
                    ((VideoDetailActivity) mSelfOwnActivity)
                            .onEpisodeChanged(mVideoPosition);
                }
            } else {
                // 读取下一页内容
                mCurrentPage++;
                // Porders beyond the loaded page are fetched; "end" lets a failure undo the page
                // step.
                requestVideoPageInfo("end");
            }
            size = mPlayData.getEpisodes().size();
        }
        setNextState(size);
    }

    /**
     * Next is enabled only while another entry follows: position 3 with size 5 enables it,
     * position 4 with size 5 disables it. mVideoPosition is moved up and back, so it ends
     * unchanged.
     */
    private void setNextState(int size) {
        mVideoPosition++;
        if (mVideoPosition >= size) {
            mPlayNextBtnIv.setEnabled(false);
        } else {
            mPlayNextBtnIv.setEnabled(true);
        }
        mVideoPosition--;
    }

    /**
     * Local next plays the entry at the new position if it exists.
     */
    private void handleChangeForLocalPlay() {
        if (mVideoPosition < mLocalPlayLists.size()) {
            playLocalVideo(mLocalPlayLists.get(mVideoPosition));
        }
    }

    /**
     * Replays the current episode at a new clarity: resets reports and player, and flags a seek
     * back to mCurrPlayTime.
     */
    private void prepareChangeQuatity() {
        if (null != mEpisodes) {
            Episode episode = mEpisodes.get(mVideoPosition);
            resetReportData();
            resetPlayData();
            isInPlayingProcess = false;
            mIsBackFromBackGround = false;
            configControllerUI();
            mIsNeedSeekByClarity = true;
            // A clarity change does not allow the letv SDK.
            mIsAllowLetvSdk = false;
            playOnlineVideo(episode);
        }
    }

    /**
     * Common reset before another episode: clears retries, seek, clarity map, reports and player.
     */
    private void prepareChangeEpisode() {
        resetOutSiteData();
        mInSiteRetryTime = 0;
        mIsNeedSeekByClarity = false;
        mCurrPlayTime = 0;
        mClaritymap = new HashMap<String, Boolean>();
        resetReportData();
        resetPlayData();
        configControllerUI();
        // Stores position 0 through savePlayRecord: for local plays that is the entry at the
        // already updated mVideoPosition, for online plays mPlayEpisode, still the outgoing
        // episode.
        savePlayRecord(0);
        // Moves the local selection highlight.
        if (mIsPlayLocalUrl && null != mLocalAdapter) {
            mLocalAdapter.setSelectedOrder(mLocalPlayLists.get(mVideoPosition)
                    .getPorder());
            mLocalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * End of a source: the next segment plays if one remains; otherwise the next episode plays
     * when the next button is enabled, or the screen closes.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if ((null != mStream_list) && (mStream_list.size() > 1)
                && (mStreamIndex < mStream_list.size() - 1)) {
            mStreamIndex++;
            if (!mIsPlayLocalUrl) {
                if ("M3U8".equals(mStreamType)) {
                    bufferedWriter(mStream_list.get(mStreamIndex), mTempPath);
                    handlePlay(PlayerUtils.DEFAULT_PLAYER_TYPE, mTempPath);
                } else {
                    handlePlay(PlayerUtils.DEFAULT_PLAYER_TYPE,
                            mStream_list.get(mStreamIndex));
                }
            } else {
                buildPlayerForLocalVideo(mStream_list.get(mStreamIndex));
            }
        } else {
            // The saved position is 5 s before the end: 125,000 ms saves 120,000; 5,000 ms or less
            // saves 0.
            if (mPlayNextBtnIv.isEnabled()) {
                // 加入保存
                savePlayRecord((getCurrentPosition() > 5000) ? (getCurrentPosition() - 5000)
                        : 0);
                stopTimeCircleReport();

                playForNextEpisode();
            } else {
                savePlayRecord((getCurrentPosition() > 5000) ? (getCurrentPosition() - 5000)
                        : 0);
                reportPlayEnd();
                resetPlayData();
                mSelfOwnActivity.finish();
                PlayerUtils.sendNotPlayingBroadcast(mSelfOwnActivity);
            }
        }
    }

    // stateList
    private void resetReportData() {
        // Clears the collected states.
        if (null != mStateList)
            mStateList.clear();
    }

    /**
     * Stops and releases the current player and its view, cancels the sniff task and releases the
     * CDE link.
     */
    public void resetPlayData() {
        resetDataState();
        if (null != mPlayControl) {
            mPlayControl.release();
            mPlayControl = null;
        }
        stopCdeSource();
        if (null != mAttachAdBottomRl) {
            mAttachAdBottomRl.setVisibility(View.GONE);
        }
        if (null != mPlayPasterAdView) {
            mPlayPasterAdView.setVisibility(View.GONE);
        }
        if ((null != mOutSiteStreamInfoTask)
                && !mOutSiteStreamInfoTask.isCancelled()) {
            mOutSiteStreamInfoTask.cancel();
        }

        // 清空切换之前播放控件
        if (null != mPlayerView && null != mVideoViewPositionRl) {
            mPlayerView.setVisibility(View.GONE);
            mVideoViewPositionRl.removeView(mPlayerView);
        }
    }

    /**
     * Puts the report fields back to their start values; callers use it after handleResultState
     * closes a record.
     */
    public void resetStateReport() {
        playType = "";
        videoTye = "3";
        definition = "3";
        errorCode = "0";
        firstState = "1";
        secondState = "1";
        thirdState = "1";
    }

    /**
     * Appends one record "playType_videoTye_definition_states_errorCode", comma-joined to earlier
     * ones: "2", "1", "3", states "3","1","4" and code "-38" give "2_1_3_314_-38". Nothing is
     * added while playType is empty.
     */
    public void handleResultState() {
        if (!TextUtils.isEmpty(playType)) {
            if (resultState.length() > 0) {
                resultState.append(",");
            }
            resultState.append(playType);
            resultState.append("_");
            resultState.append(videoTye);
            resultState.append("_");
            resultState.append(definition);
            resultState.append("_");
            resultState.append(firstState + secondState + thirdState);
            resultState.append("_");
            resultState.append(errorCode);
            lastErrorState = playType + "_" + videoTye + "_" + definition + "_"
                    + firstState + secondState + thirdState + "_" + errorCode;
        }
    }

    /**
     * Drops lists, maps, the WebView and receivers at shutdown.
     */
    public void releaseData() {
        releaseList();
        releaseMap();
        releaseWebView();
        unRegisterReceiver();
    }

    /**
     * Clears and destroys the WebView and clears the reflective config callback.
     */
    private void releaseWebView() {
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.destroyDrawingCache();
            mWebView.destroy();
        }
        setConfigCallback(null);
    }

    private void releaseList() {
        if (mEpisodes != null) {
            mEpisodes.clear();
            mEpisodes = null;
        }

        if (mCloudPlayUrls != null) {
            mCloudPlayUrls.clear();
            mCloudPlayUrls = null;
        }

        if (mLocalPlayLists != null) {
            mLocalPlayLists.clear();
            mLocalPlayLists = null;
        }
    }

    private void releaseMap() {
        if (mApiMap != null) {
            mApiMap.clear();
            mApiMap = null;
        }
        if (mRuleMap != null) {
            mRuleMap.clear();
            mRuleMap = null;
        }
        if (mPlayUrlMap != null) {
            mPlayUrlMap.clear();
            mPlayUrlMap = null;
        }
    }

    /**
     * Sends the end report only if content was prepared.
     */
    public void finishReport() {
        if (mIsPrepared) {
            reportPlayEnd();
        }
        stopTimeCircleReport();
    }

    /**
     * Resets play flags and timers; also drops the headers, so the next source opens without them
     * unless set again.
     */
    private void resetDataState() {
        resetSniffToIdle();
        mCurrPlayState = null;
        mIsPause = false;
        mIsPrepared = false;
        mIsControllerShow = false;
        mReplayNum = 0;
        mCloudPlayPosition = 0;
        PlayDecodeMananger.setmNeedSysDecoder(false);
        mHandler.removeMessages(1);
        stopPlayerTimer();
        mRealPlayTime = 0;
        mHeaderMap = null;
        stopTimeCircleReport();
    }

    /**
     * The episode name, or an empty string.
     */
    private String getVideoName(Episode info) {
        StringBuffer title = new StringBuffer();
        if (!TextUtils.isEmpty(info.getName())) {
            title.append(info.getName());
        }
        return title.toString();
    }

    /**
     * Tracks buffering and the custom start event; returns false in each case.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        CatLogger.error("PlayMediaController", "!!!!onInfo!!!!what!!" + what);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                CatLogger.error("PlayMediaController",
                        "!!!!onInfo!!!!!!MEDIA_INFO_BAD_INTERLEAVING");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                CatLogger.error("PlayMediaController",
                        "!!!!onInfo!!!!!!MEDIA_INFO_BUFFERING_END");
                mIsBuffering = false;
                endBuffer();
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                CatLogger.error("PlayMediaController",
                        "!!!!onInfo!!!!!!MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                CatLogger.error("PlayMediaController",
                        "!!!!onInfo!!!!!!MEDIA_INFO_BUFFERING_START");
                // Buffering start shows the loading overlay unless paused; on the detail screen
                // only once its notice is hidden.
                mIsBuffering = true;
                if (mIsPause) {
                    break;
                }
                if (mSelfOwnActivity instanceof VideoDetailActivity) {
                    if (((VideoDetailActivity) mSelfOwnActivity)
                            .isNoticeHidden()) {
                        startBuffer(getCurrentPosition());
                    }
                } else {
                    startBuffer(getCurrentPosition());
                }
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                CatLogger.error("PlayMediaController",
                        "!!!!onInfo!!!!!!MEDIA_INFO_NOT_SEEKABLE");
                break;
            // 播放器自定义事件：开始播放
            case 629:
                // Custom start event 629 hides loading and restores the pause icon; if paused from
                // outside, playback pauses again.
                updatePlayButtonBackground(false);
                configLoadingVisibile(false);
                if (mIsOnPause) {
                    pausePlayer();
                }
                break;
        }
        return false;
    }

    /**
     * Cancels the pending auto-hide first; most branches re-arm it.
     */
    @Override
    public void onClick(View v) {
        mHandler.removeMessages(1);
        switch (v.getId()) {
            case R.id.iv_attach_ad_sound:
                clickPlayerVolume();
                break;

            case R.id.iv_switch_screen:
            case R.id.iv_ad_switch_screen:
                showOnFullScreen();
                break;
            case R.id.ib_video_player_lock_screen:
                // Toggles the lock: unlocking shows the controller, locking hides it.
                boolean isShown = mLockScreenIb.isSelected();
                mLockScreenIb.setSelected(isShown ? false : true);
                if (isShown) {
                    showMediaController(mIsFullScreen);
                } else {
                    hideMediaController(mIsFullScreen);
                }
                mHandler.sendEmptyMessageDelayed(1, 5000);
                break;
            case R.id.iv_btn_play:
                onClickPlayOrPause();
                if (!mIsPause) { //播放中才进行倒计时隐藏
                    mHandler.sendEmptyMessageDelayed(1, 5000);
                }
                break;
            case R.id.iv_btn_play_next:
                playForNextEpisode();
                break;
            // PPTVSdkMgr ad taps open the ad detail; the skip view skips the ad.
            case R.id.pptv_player_ad_view:
                PPTVSdkMgr.getInstance().playAdDetail();
                break;
            case R.id.tv_definition_select:
                if (null != mClarityPopupWindow) {
                    // letv and cloud-disk plays show the measured clarities, except letv in mode 2
                    // and nets sniff plays, which show the default list; other out-site plays show
                    // the default list.
                    if ("letv".equalsIgnoreCase(mPlayData.getSite()) || TextUtils.equals(PlayerUtils.SITE_CLOUDDISK, mPlayData.getSite())) {
                        if ((AppConfig.PLAY_MODE == 2) && "letv".equalsIgnoreCase(mPlayData.getSite())) {
                            mClarityPopupWindow.showDefault();
                        } else {
                            // 实现切清晰度之后 更新 chose
                            if (1 == mNetsPlayStatus) {
                                mClarityPopupWindow.showDefault();
                            } else {
                                mClarityPopupWindow.showClarities(mClaritymap, lvideoVideoCode, mPlayData.getPlayer());
                            }
                        }
                    } else {
                        if (PlayerUtils.isOutSite(mPlayData.getSite())) {
                            mClarityPopupWindow.showDefault();
                        }
                    }
                    configFloorGone();
                }

                break;
            /**
             * 打开选集界面
             */
            case R.id.tv_episode_select:
                refreshUIForChangeSelect();
                //隐藏控制面板
                configFloorGone();
                mHandler.sendEmptyMessageDelayed(1, 5000);
                break;
            // The slow-start prompt switches to FLUENCY unless the lowest clarity is already
            // playing.
            case R.id.tv_change_clarity:
                if (!ClarityUtils.isLowestClarity(lvideoVideoCode)) {
                    changeLetvQuality("FLUENCY", "161");
                    configChangeQualityVisibile(false);
                } else {
                    configChangeQualityVisibile(false);
                }
                break;
            case R.id.iv_ad_count_and_skip:
                PPTVSdkMgr.getInstance().skipAd();
                break;
            // The error icon retries the same URL when online.
            case R.id.tv_videoplayer_error_icon:
                int networkType = NetworkUtils.getNetworkType3(CatApplication.getInstance());
                if (networkType != 0 && networkType != -1) {
                    configControllerUI();
                    setVideoUri(mCurrentPlayingUrl);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 点击播放器音量按钮
     */
    private void clickPlayerVolume() {
        // Toggles music stream mute and the icon; with no player nothing happens.
        if (mPlayControl != null) {
            AudioManager am = (AudioManager) mSelfOwnActivity.getSystemService(Context.AUDIO_SERVICE);
            if (soundClose) {
                am.setStreamMute(AudioManager.STREAM_MUSIC, false);
                soundClose = false;
                mSoundIv.setImageResource(R.drawable.on_sound);
            } else {
                am.setStreamMute(AudioManager.STREAM_MUSIC, true);
                soundClose = true;
                mSoundIv.setImageResource(R.drawable.off_sound);
            }
        }
    }

    /**
     * 全屏
     */
    private void showOnFullScreen() {
        // Casts to VideoDetailActivity; portrait goes to landscape full screen, landscape back to
        // portrait.
        if (UiUtil.isPortrait(mSelfOwnActivity)) {
            ((VideoDetailActivity) mSelfOwnActivity).changeOrientation(true, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            ((VideoDetailActivity) mSelfOwnActivity).changeOrientation(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Chooses the closest offered code for the tapped clarity, saves the position, starts a new
     * play event id and replays.
     */
    private void changeLetvQuality(String definitionCode, String realClaritycode) {
        lvideoVideoCode = ClarityUtils.getVideoCode(videoCaseList, definitionCode, lvideoVideoCode);
        mCurrPlayTime = getCurrentPosition();
        CatLogger.error("PlayMediaController", "切清晰度 cur playPos is " + mCurrPlayTime);
        mPeidManager.increment();
        mInSiteRetryTime = 0;

        ClarityUtils.ClarityItem clarityItem = ClarityUtils.getClarityItem(lvideoVideoCode);
        if (clarityItem != null) {
            mDefinitionSelectTv.setText(clarityItem.titleResId);
            bottomTips = mSelfOwnActivity.getResources().getString(clarityItem.titleResId);
        }

        prepareChangeQuatity();
    }

    /**
     * Like changeLetvQuality, but also ends the play report when prepared.
     */
    private void changeCloudQuality(String definitionCode, String realClaritycode) {
        lvideoVideoCode = ClarityUtils.getVideoCode(videoCaseList, definitionCode, lvideoVideoCode);
        mCurrPlayTime = getCurrentPosition();
        if (mIsPrepared) {
            reportPlayEnd();
        }
        mPeidManager.increment();

        ClarityUtils.ClarityItem clarityItem = ClarityUtils.getClarityItem(lvideoVideoCode);
        if (clarityItem != null) {
            mDefinitionSelectTv.setText(clarityItem.titleResId);
            bottomTips = mSelfOwnActivity.getResources().getString(clarityItem.titleResId);
        }

        mInSiteRetryTime = 0;
        prepareChangeQuatity();
    }

    /**
     * In-place SDK definition switch: the target is chosen from the definitions the SohuVideoView
     * reported, falling back to the current one; a numeric code switches and updates the label.
     */
    private void changeOuterQuality(String definitionCode, String realClaritycode) {
        ArrayList<String> suppossedUnwrapDefits = new ArrayList<String>();
        if (mSohuDefinitionList != null && mSohuDefinitionList.size() > 0) {
            for (Integer def : mSohuDefinitionList) {
                suppossedUnwrapDefits.add(def + "");
            }
        }
        mIsBackFromBackGround = false;
        String videoCodeUnwrapped = ClarityUtils.getVideoCode(suppossedUnwrapDefits, definitionCode,
                String.valueOf(((DefinitionPlayer) mPlayControl).getCurrentDefinition()));
        ClarityUtils.ClarityItem clarityItem = ClarityUtils.getClarityItem(videoCodeUnwrapped);
        mPeidManager.increment();

        // Non-numeric codes are not passed to the player.
        if (TextUtils.isDigitsOnly(videoCodeUnwrapped)) {
            try {
                int targetVideoDef = Integer.valueOf(videoCodeUnwrapped);
                ((DefinitionPlayer) mPlayControl).switchDefinition(targetVideoDef);
                mIsControllerShow = false;

                mCurrPlayTime = getCurrentPosition();
                if (clarityItem != null) {
                    bottomTips = mSelfOwnActivity.getResources().getString(clarityItem.titleResId);
                }
                setPlayerQuality(targetVideoDef);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Shows the preparing overlay while the player switches.
        showVideoPreparing();
    }

    /**
     * Out-site clarity change: picks the code, ends the report, updates the label, resets stream
     * retries and replays through prepareChangeQuatity.
     */
    private void changeOuterDefinition(String definition, String realClaritycode) {
        mCurrPlayTime = getCurrentPosition();
        CatLogger.error("PlayMediaController", "!!!!!!!!!!!!!!!!!!!!!切至" + definition + " cur playPos is " + mCurrPlayTime);
        if (mIsPrepared) {
            reportPlayEnd();
        }

        mOutSiteDefinition = ClarityUtils.getVideoCode(videoCaseList, definition, mOutSiteDefinition);
        ClarityUtils.ClarityItem clarityItem = ClarityUtils.getClarityItem(mOutSiteDefinition);
        mPeidManager.increment();
        if (clarityItem != null) {
            mDefinitionSelectTv.setText(clarityItem.titleResId);
            bottomTips = mSelfOwnActivity.getResources().getString(clarityItem.titleResId);
        }

        resetOutSiteData();
        prepareChangeQuatity();
    }

    /**
     * 选集界面显示关闭
     */
    public void refreshUIForChangeSelect() {
        // Toggles the episode picker; while it shows, the bottom bar and lock are hidden.
        if (mSelectLinearLayout.isShown()) {
            setSelectLayoutVisibile(false);
            setLockScreenVisibile(true);
            configMediaBottomVisible(true);
        } else {
            configMediaBottomVisible(false);
            setLockScreenVisibile(false);
            setSelectLayoutVisibile(true);
        }
    }

    /**
     * 隐藏上下控制栏和锁屏按钮
     */
    private void configFloorGone() {
        // Hides bars and lock, and in full screen the status bar; API 14 and up also hides the
        // virtual keys.
        configMediaTopVisible(false);
        configMediaBottomVisible(false);
        setLockScreenVisibile(false);
        if (mSelfOwnActivity != null) {
            if (mIsFullScreen) {
                showStatusBar(false);
            }
            if (AppUtils.getSdkVersion() >= 14) {
                PlayerUtils.hideVirtualKey(mWindow);
            }
        }
    }

    /**
     * @return whether this method has work for the player's status
     */
    public boolean pauseForWWAN() {
        // Called for mobile data: stops a playing player, or hides an unpaused visible player
        // area, and hides loading and the ad bar. True when it acted.
        if (mPlayControl != null && mPlayControl.isPlaying()) {
            onPause();
            mVideoViewPositionRl.setVisibility(View.GONE);
            configLoadingVisibile(false);
            mAttachAdBottomRl.setVisibility(View.GONE);
            return true;
        } else if (!mIsPause && mVideoViewPositionRl != null && mVideoViewPositionRl.getVisibility() == View.VISIBLE) {
            mVideoViewPositionRl.setVisibility(View.GONE);
            configLoadingVisibile(false);
            mAttachAdBottomRl.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * 播放开始和暂停btn
     */
    public void onClickPlayOrPause() {
        // Play/pause toggle. Pausing saves the position and stops timers and reports; resuming
        // checks the detail screen's resume flag, blocked mobile data and network first. With no
        // player and a pause set, the play is rebuilt from the site.
        if (mPlayControl != null) {
            if (mPlayControl.isPlaying() && mPlayControl.canPause()) { //正在播放  暂停
                mIsPause = true;
                pauseTimeCircleReport();
                pausePlayer();
                stopPlayerTimer();
                mCurrPlayTime = mPlayControl.getCurrentPosition();
            } else { // 非播放状态 转为播放
                mIsPause = false;
                if (PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite())) {
                    isCloud = true;
                } else {
                    isCloud = false;
                }
                mTimeMillis = System.currentTimeMillis();
                if (mSelfOwnActivity instanceof VideoDetailActivity) {
                    // Returning to the screen seeks to the saved position once.
                    if (((VideoDetailActivity) mSelfOwnActivity).resumed) {
                        mPlayControl.seekTo(mCurrPlayTime);
                        ((VideoDetailActivity) mSelfOwnActivity).resumed = false;
                    }
                    // Blocked mobile data: playback is stopped through onPause, the player hidden
                    // and the web-play prompt shown.
                    if (((VideoDetailActivity) mSelfOwnActivity).isMobileDataBlocked()) {
                        mPlayControl.start();
                        updatePlayButtonBackground(mIsPause);
                        onPause();
                        mVideoViewPositionRl.setVisibility(View.GONE);
                        ((VideoDetailActivity) mSelfOwnActivity).showPlayInWeb();
                        ((VideoDetailActivity) mSelfOwnActivity).setPlaying(true);
                        return;
                    }
                    int networkType = NetworkUtils.getNetworkType3(CatApplication.getInstance());
                    // Offline: the same stop, then the no-network notice.
                    if (networkType == 0 || networkType == -1) {
                        mPlayControl.start();
                        updatePlayButtonBackground(mIsPause);
                        onPause();
                        mVideoViewPositionRl.setVisibility(View.GONE);
                        ((VideoDetailActivity) mSelfOwnActivity).showNoNet();
                        ((VideoDetailActivity) mSelfOwnActivity).setPlaying(true);
                        return;
                    }
                } else if (mSelfOwnActivity instanceof LocalVideoActivity) {
                    // Returning from background on the local screen seeks to the saved position
                    // once.
                    if (((LocalVideoActivity) mSelfOwnActivity).fromBackground) {
                        mPlayControl.seekTo(mCurrPlayTime);
                        ((LocalVideoActivity) mSelfOwnActivity).fromBackground = false;
                    }
                }
                mPlayControl.start();
                mTimeMillis = System.currentTimeMillis();
                startPlayerTimer();
            }
        } else {
            // No player: after a pause the play is rebuilt through the site path.
            if (mIsPause) {
                playVideoBySite(mPlayData.getSite());
            }
        }
        updatePlayButtonBackground(mIsPause);
    }

    /**
     * 修改播放和暂停按钮背景
     *
     * @param isPause
     */
    private void updatePlayButtonBackground(boolean isPause) {
        // Paused shows the play icon and logs the pause event for online plays; playing shows the
        // pause icon and clears mIsPause.
        if (mPlayBtnIv != null) {
            if (isPause) { // 暂停状态
                mPlayBtnIv.setBackgroundResource(R.drawable.videoplayer_play_selector);
                if (!mIsPlayLocalUrl) {
                    if (mIsFullScreen) {
                        UmengEventReporter.reportPlayerPause("fullscreen");
                    } else {
                        UmengEventReporter.reportPlayerPause("detail");
                    }
                }
            } else {
                mPlayBtnIv.setBackgroundResource(R.drawable.videoplayer_pause_selector);
                mIsPause = false;
            }
        }
    }

    /**
     * 更新拖动时间显示的位置
     *
     * @param curPosition
     */
    private void updateProgressPositionForDrag(int curPosition) {
        // Places the drag time label over the thumb: the bar's left edge plus the thumb position,
        // minus the thumb offset, plus 8 dp.
        if (null != mDragCurrTimeTv) {
            if (!mDragCurrTimeTv.isShown()) {
                mDragCurrTimeTv.setVisibility(View.VISIBLE);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDragCurrTimeTv.getLayoutParams();
            layoutParams.leftMargin = mPlaySeekBar.getLeft() + getProgressPosintionForThump(curPosition) - mPlaySeekBar.getThumbOffset() + UiUtil.dpToPx(8);
            mDragCurrTimeTv.setLayoutParams(layoutParams);
        }
    }

    /**
     * Thumb x inside the bar is the usable width times the progress fraction: width 600, paddings
     * 20 and 20, thumb offset 10, progress 500 of 1000 gives 275.
     */
    private int getProgressPosintionForThump(int progress) {
        int position = 0;
        if (mPlaySeekBar != null) {
            position = (int) ((mPlaySeekBar.getWidth() - mPlaySeekBar.getPaddingLeft() - mPlaySeekBar.getPaddingRight() - mPlaySeekBar.getThumbOffset()) * ((new Double(progress)).doubleValue() / mPlaySeekBar.getMax()));
        }
        return position;
    }

    // 第一次播放上报 第三方sdk
    private void firstPlayTimeReport() {
        // Restarts the staged report cycle for a fresh play.
        play_start = System.currentTimeMillis();
        mTimeMillis = System.currentTimeMillis();
        stopTimeCircleReport();
        circleReport();
    }

    /**
     * Starts the staged report only if none is queued, with the delay for mCurrentStep.
     */
    private void circleReport() {
        if (!mHandler.hasMessages(180)) {
            mHandler.sendEmptyMessageDelayed(180,
                    getNextStepTime());
        }
    }

    /**
     * 停止播放第三方的循环上报
     */
    public void stopTimeCircleReport() {
        // Stops both report mechanisms; the step returns to 0 only when a message 180 was queued.
        try {
            if (mThirdReportTimer != null) {
                mThirdReportTimer.cancel();
                mThirdReportTimer = null;
            }

            if (mHandler != null && mHandler.hasMessages(180)) {
                mHandler.removeMessages(180);
                mCurrentStep = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops reporting but keeps mCurrentStep, so resuming continues the same stage.
     */
    public void pauseTimeCircleReport() {
        try {
            if (mThirdReportTimer != null) {
                mThirdReportTimer.cancel();
                mThirdReportTimer = null;
            }

            if (mHandler != null && mHandler.hasMessages(180)) {
                mHandler.removeMessages(180);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unless paused, replaces any tick timer with one ticking each second and resumes staged
     * reports.
     */
    protected void startPlayerTimer() {
        try {
            if (!mIsPause) {
                stopPlayerTimer();
                if (mPlayerTimer == null) {
                    mPlayerTimer = new PlayerTimer(mHandler, 0);
                    new Timer().schedule(mPlayerTimer, 0, 1000);
                }

                circleReport();
            }
        } catch (Error e) {
            CatLogger.error(TAG, e.getMessage());
        }
    }

    /**
     * Cancels the tick timer.
     */
    protected void stopPlayerTimer() {
        try {
            if (mPlayerTimer != null) {
                mPlayerTimer.cancel();
                mPlayerTimer = null;
            }
            // Also drops any queued message 0, so no tick handled after the stop.
            if (mHandler != null && mHandler.hasMessages(0)) {
                mHandler.removeMessages(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the position to the play record when prepared, then pauses.
     */
    public void pausePlayer() {
        if (mPlayControl != null && mIsPrepared) {
            mCurrPlayTime = getCurrentPosition();
            savePlayRecord(mCurrPlayTime);
        }
        if (mPlayControl != null) {
            mPlayControl.pause();
        }
    }

    /**
     * Starts prepared content unless paused. A SohuVideoView gets a 5 s delayed probe of its
     * definitions instead of start(); a cross-segment drag then seeks inside the new segment.
     */
    public void startPlayer() {
        if (mPlayControl != null && mIsPrepared && !mIsPause) {
            thirdState = "3";
            if (mPlayControl instanceof SohuVideoView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayControl != null && mPlayControl instanceof SohuVideoView) {
                            mSohuDefinitionList = ((DefinitionPlayer) mPlayControl).getSupportDefinitions();
                            if (mClaritymap == null || mClaritymap.size() == 0) {
                                mClaritymap = ClarityUtils.buildClarityMap((ArrayList<Integer>) mSohuDefinitionList);
                            }
                            setPlayerQuality(((DefinitionPlayer) mPlayControl).getCurrentDefinition());
                        }
                    }
                }, 5000);
            } else {
                mPlayControl.start();
            }
            if (mIsStartNewPlayerByDrag) {
                // getLastStream turns the overall drag time into the offset inside its segment.
                mPlayControl.seekTo((int) getLastStream(mPosition));
                mIsStartNewPlayerByDrag = false;
            }
            mIsPause = false;
        }
    }

    /**
     * Shows the title; local plays show the local source label, online plays the episode's display
     * source.
     */
    private void configTitleText(String titleText) {
        if (mTitleTv != null && !TextUtils.isEmpty(titleText)) {
            mTitleTv.setVisibility(View.VISIBLE);
            if (mIsPlayLocalUrl) {
                mTitleTv.setText(titleText);
                mTitleWebsiteTv.setText("本地");
            } else {
                if (StringUtil.isBlank(mPlayData.getSitNmae())) {
                    mTitleTv.setText(titleText);
                    mTitleWebsiteTv.setText("来源:" + mPlayEpisode.getDisplayUr());
                } else {
                    mTitleTv.setText(titleText);
                    mTitleWebsiteTv.setText("来源:" + mPlayEpisode.getDisplayUr());
                }
                if (PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite()) && !TextUtils.isEmpty(mPlayEpisode.getDisplayUr())) {
                    mTitleWebsiteTv.setText("来源:" + mPlayEpisode.getDisplayUr());
                }
            }
        } else if (mTitleTv != null && TextUtils.isEmpty(titleText)) {
            mTitleTv.setVisibility(View.GONE);
        }
    }

    /**
     * 0 when no player exists.
     */
    private int getCurrentPosition() {
        int currentPosition = 0;
        if (mPlayControl != null) {
            currentPosition = mPlayControl.getCurrentPosition();
        }
        return currentPosition;
	}

	/**
	 * 显示播放器controller
	 * 
	 * @param isShowStatusBar
	 *            是否为全屏
	 */
	private void showMediaController(Boolean isShowStatusBar) {
		// Full screen: the status bar is hidden and the virtual keys shown while the controller is
		// up.
		if (mSelfOwnActivity != null) {
			if (isShowStatusBar) {
				showStatusBar(false);
			}
			if (isShowStatusBar && AppUtils.getSdkVersion() >= 14) {
				PlayerUtils.showVirtualKey(mWindow);// 显示虚拟按键
			}
		}

		if (mMediaControllerTopRl != null && mMediaControllerBottomLl != null) {
			mIsControllerShow = true;
			if (!mMediaControllerTopRl.isShown()) {
				mMediaControllerTopRl.setVisibility(View.VISIBLE);
			}
			if (!mMediaControllerBottomLl.isShown()) {
				mMediaControllerBottomLl.setVisibility(View.VISIBLE);
			}
			if (!mFullScreenSeekBarRl.isShown() && mIsFullScreen) {
				mFullScreenSeekBarRl.setVisibility(View.VISIBLE);
			}
		}

		// Bottom tip: fixed text plus the tip in blue, shown only while the bottom bar is visible.
		if (mBottomTipsTv != null && !TextUtils.isEmpty(bottomTips)
				&& mSelfOwnActivity != null) {
			String msg = String.format(
					"%s<font color=#3599f8>%s</font>",
					mSelfOwnActivity.getResources().getString(
							R.string.bottom_tips_txt)
							+ " ", bottomTips);
			mBottomTipsTv.setText(Html.fromHtml(msg));
			if (mMediaControllerBottomLl != null
					&& mMediaControllerBottomLl.getVisibility() == View.VISIBLE) {
				mBottomTipsTv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Hides the bars; the bottom tip text is emptied, so it shows with the controller only until
	 * this hide.
	 */
	private void hideMediaController(boolean isHideStatusBar) {
		if (mSelfOwnActivity != null) {
			if (isHideStatusBar) {
				showStatusBar(false);
			}
			if (isHideStatusBar && AppUtils.getSdkVersion() >= 14) {
				PlayerUtils.hideVirtualKey(mWindow);// 隐藏虚拟按键
			}
		}

		if (mMediaControllerTopRl != null && mMediaControllerBottomLl != null) {
			mIsControllerShow = false;
			mMediaControllerTopRl.setVisibility(View.GONE);
			configChangeQualityVisibile(false);

			mFullScreenSeekBarRl.setVisibility(View.GONE);
			mMediaControllerBottomLl.setVisibility(View.GONE);

		}
		if (mBottomTipsTv != null) {
			mBottomTipsTv.setVisibility(View.GONE);
			bottomTips = "";
		}
		setSelectLayoutVisibile(false);
	}

	/**
	 * 收放controller
	 * 
	 */
	private void dynamicShowMediaController(boolean isShowStatusBar) {
		// Flips the controller and lock, then re-arms the 5 s hide unless paused.
		if (mIsControllerShow) {
			hideMediaController(isShowStatusBar);
			setLockScreenVisibile(false);
		} else {
			setLockScreenVisibile(true);
			showMediaController(isShowStatusBar);
		}
		mHandler.removeMessages(1);
		if (!mIsPause) {
			mHandler.sendEmptyMessageDelayed(1, 5000);
		}
	}

	/**
	 * Video area: two downs within 200 ms toggle play; a single down shows the controller 200 ms
	 * later unless a double tap came first. Slides go to the gesture handler unless locked. Bar
	 * touches are consumed; the seek bar is blocked until segment durations are loaded. Nothing is
	 * consumed before prepare.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mIsPrepared) {
			switch (v.getId()) {
			case R.id.rl_video_view_position:
				// 双击事件
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					count++;
					if (count == 1) {
						firClick = System.currentTimeMillis();
					} else if (count == 2) {
						secClick = System.currentTimeMillis();
						if (secClick - firClick < 200
								&& !mLockScreenIb.isSelected()) {
							mIsDoubleClick = true;
							onClickPlayOrPause();
							if (!mIsPause) {
								mHandler.sendEmptyMessageDelayed(1, 5000);
								mHandler.removeMessages(311);
							}

							count = 0;
							firClick = 0;
							secClick = 0;
							return true;
						}

					}

					// Delayed check: a double tap in the meantime sets mIsDoubleClick, which is
					// cleared here instead of showing the controller.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (mIsDoubleClick) {
								mIsDoubleClick = false;
							} else {
								mHandler.sendEmptyMessage(311);
							}
						}
					}, 200);
				}
				if (mGestureHandle != null && !mLockScreenIb.isSelected()) {
					mGestureHandle.handleSlideGesture(event, mPlayControl);
				}
				return true;
			case R.id.rl_media_controller_top:
			case R.id.ll_media_controller_bottom:
				return true;
			case R.id.sb_full_play:
				if (!mIsLoadAllPiece) {
					return true;
				}
				break;
			default:
				break;
			}

		}
		return false;
	}

	/**
	 * Volumes are kept scaled by 100: a stream max of 15 makes VOLUME_MAX 1500. A current level of
	 * 0 marks silence but keeps the last non-zero volume unless none was read yet.
	 */
	private void configAudioVolume() {
		mAudioManager = (AudioManager) mSelfOwnActivity
				.getSystemService(Context.AUDIO_SERVICE);
		VOLUME_MAX = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100;
		int currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC) * 100;
		mIsSilent = currentVolume == 0 ? true : false;
		if (!mIsSilent || mCurrentVolume == -1) {
			mCurrentVolume = currentVolume;
		}
	}

	/**
	 * 根据现有的情况，更新音量和UI
	 */
	private void updateCurrentVolumeWithUI() {
		// Writes the level back divided by 100; a hardware key change shows the system volume UI
		// and plays the sound once.
		if (mAudioManager != null) {
			int currentVolume = mIsSilent ? 0 : mCurrentVolume;
			if (mSystemHardKeyAdjustVolume) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume / 100, AudioManager.FLAG_SHOW_UI
								| AudioManager.FLAG_PLAY_SOUND);
				mSystemHardKeyAdjustVolume = false;
			} else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume / 100, 0);
			}
		}
	}

	/**
	 * Locked: only the lock button shows and the hide is re-armed. Unlocked: toggles the
	 * controller.
	 */
	public void showMediaController() {
		if (mLockScreenIb.isSelected()) {
			if (!mLockScreenIb.isShown()) {
				setLockScreenVisibile(true);
			}
			mHandler.removeMessages(1);
			if (!mIsPause) {
				mHandler.sendEmptyMessageDelayed(1, 5000);
			}
		} else {
			dynamicShowMediaController(mIsFullScreen);
		}
	}

	/**
	 * Going to background: hides the ad bar, pauses an ad and, for online plays that are playing,
	 * ends the report, stops and drops the player and releases CDE, so onResume rebuilds it. Local
	 * plays only pause.
	 */
	public void onPause() {
		if (mAttachAdBottomRl != null) {
			mAttachAdBottomRl.setVisibility(View.GONE);
			if (mLocalAdBackIv != null) {
				mLocalAdBackIv.setVisibility(View.GONE);
			}
			setVolumeSwitch(false);
		}
		if (mPlayControl != null && mIsPlayingAdvertisement) {
			// 获取广告的播放位置
			mPlayAdPosition = mPlayControl.getCurrentPosition();
			CatLogger.error("AD", "play ad position is " + mPlayAdPosition);
			mPlayControl.pause();
			mHandler.removeMessages(411);
		}

		if (mPlayControl != null && mPlayControl.isPlaying()) {
			mCurrPlayTime = getCurrentPosition();
			stopPlayerTimer();
			if (mPlayControl != null) {
				pausePlayer();
			}
			if (!mIsPlayLocalUrl) {
				mCloudPlayPosition = 0;
				if (mPlayControl != null) {
					reportPlayEnd();
					mPlayControl.stopPlayback();
					mPlayControl = null;
				}
				stopCdeSource();

			}
		}
		if (mPlayControl instanceof VideoViewFunshionProxy) {
			((VideoViewFunshionProxy) mPlayControl).onActivityPause();
		}
	}

	/**
	 * 退出时释放播放器及请求
	 */
	public void onDestroy() {
		// Releases the player and the handler and drops the activity; a play that never reported
		// sends its record once before the requests are cancelled.
		if (mPlayControl instanceof VideoViewFunshionProxy) {
			((VideoViewFunshionProxy) mPlayControl).onActivityDestroy();
		}
		mNetClarityListener = null;
		if (mPlayControl != null) {
			mPlayControl.stopPlayback();
			if (mPlayControl instanceof ExtraVideoPlayer) {
				((ExtraVideoPlayer) mPlayControl).destroy();
			}
			mPlayControl = null;
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		mSelfOwnActivity = null;
		if (mRealPlayTime == 0 && !isReportState) {
			reportErrorCode();
		}
		if (mGestureHandle != null) {
			mGestureHandle.destroyResource();
			mGestureHandle = null;
		}
		if (mOutSiteStreamInfoTask != null) {
			mOutSiteStreamInfoTask.cancel();
			mOutSiteStreamInfoTask = null;
		}
		if (mVStreamListRequest != null) {
			mVStreamListRequest.cancel();
			mVStreamListRequest = null;
		}
	}

	/**
	 * 退出时停止cde
	 */
	private void stopCdeSource() {
		// Skipped when no link-shell URL was created.
		CatLogger.error("PlayMediaController", "@@@@@@@@@@mLinkShellUrl@@@@@@@@" + mLinkShellUrl);
		if (!TextUtils.isEmpty(mLinkShellUrl)) {
			mCDEManager.getCdeHelper().o(mLinkShellUrl);
			CatLogger.error("PlayMediaController", "***********mLinkShellUrl**********"
							+ mLinkShellUrl);
		}
	}

	/**
	 * 恢复播放
	 */
	public void onResume() {
		// Shows the player area again unless the status text is visible.
		if (mPlayerStatus != null && mPlayerStatus.getVisibility() != View.VISIBLE
				&& mVideoViewPositionRl != null
				&& mVideoViewPositionRl.getVisibility() != View.VISIBLE) {
			mVideoViewPositionRl.setVisibility(View.VISIBLE);
		}
		// Resumes a prepared unpaused play or an interrupted ad: local plays seek and start;
		// online plays rebuild from the site and resend the init report.
		if (mIsPrepared && !mIsPause || mIsPlayingAdvertisement) {
			mPeidManager.increment();
			if (mIsPlayLocalUrl) {
				startPlayerTimer();
				mPlayControl.seekTo(mCurrPlayTime);
				mPlayControl.start();
			} else {
				configLoadingVisibile(true);
				playVideoBySite(mPlayEpisode.getSite());
				selfReportPlayInit();
			}
		}
		 if (mPlayControl instanceof VideoViewFunshionProxy) {
		 ((VideoViewFunshionProxy) mPlayControl).onActivityResume();
		 }
	}

	/**
	 * 统一记录播放记录
	 * 
	 */
	private void savePlayRecord(long currPlayTime) {
		// Local plays store into the download record and mark it watched; online plays store into
		// the play history.
		if (mIsPlayLocalUrl) {
			LocalPlayList localPlayList = mLocalPlayLists.get(mVideoPosition);
			savePlayRecordInLocal(mLocalPlayLists.get(mVideoPosition),
					currPlayTime);
			updateLocalPlayState(localPlayList);
		} else {
			saveToPlayRecord(mPlayEpisode, currPlayTime);
		}
	}

	/**
	 * 播放记录，若播放过，则修改本地播放状态
	 */
	private void updateLocalPlayState(LocalPlayList localPlayList) {
		// Marks the download with this id as watched; an empty id does nothing.
		String id = localPlayList.getId();
		if (!TextUtils.isEmpty(id)) {
			com.caltavex.jushi.download.DownloadManager mDownloadManager = CatApplication
					.getInstance().getDownloadManager();
			DownloadEntity entity = new DownloadEntity();
			entity.setId(id);
			mDownloadManager.setIfWatch(entity, "true");
		}
	}

	/**
	 * 保存本地播放记录
	 */
	private void savePlayRecordInLocal(LocalPlayList localPlayList,
			long currPlayTime) {
		// Fields come from the local entry; its first play path is stored as the URL.
		mPlayData.getmPlayRecord().setAid(localPlayList.getAid());
		mPlayData.getmPlayRecord().setPorder(localPlayList.getPorder());
		mPlayData.getmPlayRecord().setUrl(localPlayList.getPlay_url().get(0));
		mPlayData.getmPlayRecord().setSeekHistory(currPlayTime);
		mPlayData.getmPlayRecord().setName(localPlayList.getName());
		DownloadController
				.getInstance(mSelfOwnActivity)
				.save(mPlayData.getmPlayRecord());
	}

	/**
	 * Saves page, porder, URL, position, vid, time, poster and site; the episode site wins over
	 * the item site when not empty.
	 */
	private void saveToPlayRecord(Episode episode, long currPlayTime) {
		if (episode != null && mPlayData != null
				&& mPlayData.getmPlayRecord() != null) {
			mPlayData.getmPlayRecord().setPageIndex(episode.getPageIndex());
			mPlayData.getmPlayRecord().setCurrentPagePosition(
					episode.getCurrentPagePosition());
			mPlayData.getmPlayRecord().setPorder(episode.getPorder());
			mPlayData.getmPlayRecord().setUrl(episode.getPlay_url());
			mPlayData.getmPlayRecord().setEpisodeName(episode.getPorder());
			mPlayData.getmPlayRecord().setSeekHistory(currPlayTime);
			mPlayData.getmPlayRecord().setVid(episode.getGlobaVid());
			mPlayData.getmPlayRecord().setTime(System.currentTimeMillis());
			mPlayData.getmPlayRecord().setPoster(mPlayData.getPoster());
			mPlayData.getmPlayRecord().setSite(
					TextUtils.isEmpty(episode.getSite()) ? mPlayData.getSite()
							: episode.getSite());
			mPlayRecordDao.save(mPlayData.getmPlayRecord());
		}
	}

	/**
	 * 调用缓冲
	 * 
	 */
	private void startBuffer(int percentage) {
		// Online plays only.
		if (!mIsPlayLocalUrl) {
			showVideoLoading();
			configLoadingVisibile(true);
		}
	}

	/**
	 * 缓冲结束
	 * 
	 */
	private void endBuffer() {
		// Buffering end hides loading and restarts playback.
		configLoadingVisibile(false);
		startPlayer();
	}

	/**
	 * 渐变闪烁动画
	 * 
	 * @param context
	 *            上下文
	 * @return 渐变动画
	 */
	private Animation showBlinkAnimation(Context context) {
		// Pauses the auto-hide during the blink and re-arms it 5 s after.
		Animation blink = AnimationUtils.loadAnimation(context,
				R.anim.blink_alpha);
		blink.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mHandler.removeMessages(1);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.sendEmptyMessageDelayed(1, 5000);
			}
		});
		return blink;
	}

	/**
	 * Plays the episode at a position when it differs from the current one: cancels sniffing,
	 * tells the detail screen, ends the report, resets state, then plays an online episode or
	 * local entry and updates the next button.
	 */
	public void playEpisode(int position, boolean flag) {
		int episodeCount = 0;
		if (position != mVideoPosition) {
			if (mOutSiteStreamInfoTask != null
					&& !mOutSiteStreamInfoTask.isCancelled()) {
				mOutSiteStreamInfoTask.cancel();
			}
			if (mSelfOwnActivity != null
					&& mSelfOwnActivity instanceof VideoDetailActivity) {
				((VideoDetailActivity) mSelfOwnActivity).onEpisodeChanged(position);
			}
			if (mIsPrepared) {
				reportPlayEnd();
			}
			// New episode, new play event id.
			mPeidManager.reset();
			mVideoPosition = position;
			mOutSiteDefinition = mDefDefinition;
			setSelectLayoutVisibile(false);
			setSelectButtonClickable(true);
			// mVideoPosition is already the target, so the reset's record and selection use it.
			prepareChangeEpisode();
			mIsBackFromBackGround = false;
			if (!mIsPlayLocalUrl) {
				episodeCount = mPlayData.getEpisodes().size();
				Episode episode = null;
				if (position < mEpisodes.size()) {
					episode = mEpisodes.get(position);
				}
				if (episode != null) {
					// 综艺按期显示，其他按集显示
					if ("4".equals(mPlayData.getVt())) {
						bottomTips = "第 " + episode.getPorder() + " 期";
					} else {
						bottomTips = "第 " + episode.getPorder() + " 集";
					}
					if (PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite())) {
						lvideoVideoCode = "252021";
					}
					ischangeClarity = false;
					mIsAllowLetvSdk = true;
					// Sends the previous play's record if it never did.
					if (!isReportState) {
						reportErrorCode();
					}
					playOnlineVideo(episode);
				}
			} else {
				if (mLocalPlayLists != null) {
					episodeCount = mLocalPlayLists.size();
				}
				// Local entries come from the adapter's item at the tapped position.
				LocalPlayList localPlayList = (LocalPlayList) mLocalAdapter.getItem(position);
				if ("4".equals(localPlayList.getVt())) {
					bottomTips = "第 " + localPlayList.getPorder() + " 期";
				} else {
					bottomTips = "第 " + localPlayList.getPorder() + " 集";
				}
				playLocalVideo(localPlayList);
			}
			setNextState(episodeCount);
		}
	}

	public LinearLayout getSelectLinearLayout() {
		return mSelectLinearLayout;
	}

	/**
	 * Plays the cloud address at mCloudPlayPosition through CDE: adds platform and report
	 * parameters, wraps it in a link-shell URL and plays the resulting local URL. If CDE is down,
	 * it waits for the ready broadcast.
	 */
	private void handleCDECloudUrl() {
		if (mCloudPlayPosition < mCloudPlayUrls.size()) {
			String cloudPlayUrl = mCloudPlayUrls.get(mCloudPlayPosition);

			CdeHelper cdeHelper = mCDEManager.getCdeHelper();
			if (cdeHelper.isServiceReady()) {
				CatLogger.error("PlayMediaController", "!!!!!!!CDE服务是启动的");
				String cdeUrl = "";
				if (!TextUtils.isEmpty(cloudPlayUrl)) {
					CatLogger.error("play",
							"!!!!!!!!!!!!!!!!!!!!!before addPlatCode cloudPlayUrl is "
									+ cloudPlayUrl);
					String newUrl = PlayerUtils.addPlatCode(cloudPlayUrl, "",
							mPlayEpisode.getCloudId());
					newUrl = addMoreParams(newUrl);
					CatLogger.error("play",
							"!!!!!!!!!!!!!!!!!!!!!after addPlatCode cloudPlayUrl is "
									+ newUrl + cdeHelper.i());
					mLinkShellUrl = cdeHelper.getLinkShellUrl(newUrl);
					CatLogger.error("play", "$$$$$$$$mLinkShellUrl$$$$$$"
							+ mLinkShellUrl);
					cdeUrl = cdeHelper.getPlayUrl(mLinkShellUrl);
				}
				if (!StringUtil.isBlank(cdeUrl)) {
					CatLogger.error("play", "云盘cdeurl-----------" + cdeUrl);
					handlePlay(PlayerUtils.DEFAULT_PLAYER_TYPE, cdeUrl);
				}

			} else {
				// CDE服务未启动，等待就绪广播后再处理
				if (mCdeStatusReiver == null) {
					mCdeStatusReiver = new CDEStatusReceiver();
					IntentFilter filter = new IntentFilter(
							"com.cat.pp.action.cde_ready");
					mSelfOwnActivity.registerReceiver(mCdeStatusReiver, filter);
				}
				// The ready receiver resumes through handleInSiteProcess or handleOnlinePlay.
				mCDEManager.startCdeService();
			}
		}
	}

    /**
     * 给视频打点的url追加参数
     *
     * @param urlPath 原始url
     * @return 追加参数后的url
     */
    private String addMoreParams(String urlPath) {
        // Appends report parameters each starting with "&", so the URL must already carry a query
        // part; values are concatenated without encoding.
        final ReportEvent reportEvent = ReportFactory.create(ReportEvent.class);
        final StringBuffer sb = new StringBuffer();
        sb.append("&sarrs=" + reportEvent.getAppid());
        sb.append("&os=" + "0");
        sb.append("&auid=" + reportEvent.getDid());
        sb.append("&ldid=" + reportEvent.getDidb());
        sb.append("&imei=" + reportEvent.getImei());
        sb.append("&version=" + reportEvent.getAppv());
        sb.append("&acode=" + "20");
        sb.append("&peid=" + mPeidManager.getId());
        sb.append("&aid=" + mReportAid);
        sb.append("&videoId=" + mReportVideoId);
        sb.append("&porder=" + mReportPorder);
        sb.append("&citycode=" + reportEvent.getCitycode());
        sb.append("&site=nets");
        sb.append("&playac=ts");

        return urlPath + sb.toString();
    }

    /**
     * 将文本转义为可放入js单引号字符串中的形式
     *
     * @param value 原始文本
     * @return 转义后的文本
     */
    private static String escapeJsString(String value) {
        // Escapes text for a single-quoted JS string inside a javascript: URL. Backslashes and
        // quotes are escaped, line breaks and the two line separators become escapes, "<" becomes
        // \x3c and "%" becomes \x25 so URL percent-decoding cannot alter the text. it's 50%
        // becomes it\'s 50\x25. Null gives empty.
        if (value == null) {
            return "";
        }
        final StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\x3c"); break;
                case '%': sb.append("\\x25"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Shows the receive speed; below API 8 the label is hidden.
     */
    private void showNetSpeed() {
        if (AppUtils.getSdkVersion() >= 8) {
            String downameSpeed = TrafficStatsUtil.getRxSpeed();
            mNetRateTv.setVisibility(View.VISIBLE);
            mNetRateTv.setText(downameSpeed + "");

        } else {
            mNetRateTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unregisters the CDE receiver if one is registered.
     */
    private void unRegisterCdeReceiver() {
        if (mSelfOwnActivity != null && mCdeStatusReiver != null) {
            mSelfOwnActivity.unregisterReceiver(mCdeStatusReiver);
            mCdeStatusReiver = null;
        }
    }

    /**
     * Shutdown cleanup: the CDE receiver, then the time and battery receivers, ignoring ones
     * already removed.
     */
    public void unRegisterReceiver() {
        if (mSelfOwnActivity != null) {
            if (mCdeStatusReiver != null) {
                mSelfOwnActivity.unregisterReceiver(mCdeStatusReiver);
                mCdeStatusReiver = null;
            }
        }

        if (mSelfOwnActivity != null) {
            if (timeReceiver != null) {
                try {
                    mSelfOwnActivity.unregisterReceiver(timeReceiver);
                } catch (Exception e) {
                    CatLogger.error(TAG, "Not register receiver");
                }
            }
            if (batteryChangedReceiver != null) {
                try {
                    mSelfOwnActivity.unregisterReceiver(batteryChangedReceiver);
                } catch (Exception e) {
                    CatLogger.error(TAG, "Not register receiver");
                }
            }
        }
    }

    /**
     * webveiw 调用js
     *
     * @param apiContentList
     * @return void
     */
    private void requestStreamInfoOutSite(final List<String> apiContentList) {
        // Starts the sniff of mSnifferUrl in the WebView script with the clarity code and API
        // host. The report definition is the code plus one: "2" becomes "3"; a non-numeric code
        // gives "3".
        mIsOutSiteSniff = true;
        try {
            definition = Integer.valueOf(mOutSiteDefinition) + 1 + "";
        } catch (Exception e) {
            definition = "3";
        }
        firstState = "2";
        // A loaded page gets the parse call now; otherwise it is sent once after 2 s, whether or
        // not the page has loaded by then.
        if (isWebLoaded) {
            mWebView.loadUrl("javascript:parse('" + escapeJsString(String.valueOf(mSnifferUrl)) + "','" + mOutSiteDefinition + "','" + 2 + "','" +
                CatHttpApi.getHost() +
                "')");
        } else {
            // the page is not loaded yet, so call the js a little later
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:parse('" + escapeJsString(String.valueOf(mSnifferUrl)) + "','" + mOutSiteDefinition + "','" + 2 + "','" +
                        CatHttpApi.getHost() + "')");
                }
            }, 2000);
        }
    }

    /**
     * 为js请求站外流信息，结果回调给js
     *
     * @param streamUrl
     * @param httpRequestInfo
     * @param callback
     * @param requestId
     * @return void
     */
    private void requestStreamInfoOutSiteWithJS(String streamUrl, HttpRequestInfo httpRequestInfo, String callback,
                                                String requestId) {
        // Runs a script-requested stream info fetch with the script's method, body and headers,
        // replacing any running one, and returns the body to the script's callback.
        if (mOutSiteStreamInfoTask != null && !mOutSiteStreamInfoTask.isCancelled()) {
            mOutSiteStreamInfoTask.cancel();
        }

        mOutSiteStreamInfoTask = new OutSiteStreamInfoTask(CatApplication.getInstance());
        mOutSiteStreamInfoTask.setUserAgent(AppUtils.USER_AGENT);
        mOutSiteStreamInfoTask.setStreamUrl(streamUrl);
        mOutSiteStreamInfoTask.setDefinition(mOutSiteDefinition);
        mOutSiteStreamInfoTask.setBody(httpRequestInfo.getBody());
        mOutSiteStreamInfoTask.setMethod(httpRequestInfo.getMethod());
        mOutSiteStreamInfoTask.setHeader(httpRequestInfo.getHeader());

        JsOutSiteStreamInfoRequestListener listener = new JsOutSiteStreamInfoRequestListener(callback, requestId);
        mOutSiteStreamInfoTask.setListener(listener);
        mOutSiteStreamInfoTask.start();
    }

    /**
     * 为js请求api内容，结果回调给js
     *
     * @param contentUrl
     * @param httpRequestInfo
     * @param callback
     * @param requestId
     * @return void
     */
    private void requestApiContentInfoWithJS(String contentUrl, HttpRequestInfo httpRequestInfo, String callback,
                                             String requestId) {
        // Runs a script-requested content fetch with mSnifferUrl as referer; the listener returns
        // the HTML to the script.
        ApiContentTask task = new ApiContentTask(CatApplication.getInstance());
        task.setUrl(contentUrl);
        task.setBody(httpRequestInfo.getBody());
        task.setMethod(httpRequestInfo.getMethod());
        task.setHeader(httpRequestInfo.getHeader());
        task.setReferer(mSnifferUrl);
        task.setListener(new JsApiContentInfoRequestListener(callback, requestId));
        task.start();
    }

    /**
     * A retry is needed when the server asks for one, when there are no entities, or when no
     * entity has a usable stream list; THREE_PARSES entities with API lists count as usable. Three
     * entities, two without streams and one with, give no retry.
     */
    private boolean checkIsNeedRetry(StreamInfo tempStreamInfo) {
        boolean isNeedRetry = true;
        if (tempStreamInfo.isRetry()) {
            isNeedRetry = true;
            CatLogger.error(AppUtils.TAG, "checkIsNeedRetry method streamInfo newversion is null");
        } else {
            List<OutSiteStreamEntity> mStreamEntityList = tempStreamInfo.getStreamEntityQueue();
            if (mStreamEntityList != null && mStreamEntityList.size() > 0) {
                isNeedRetry = false;
                int dataSize = mStreamEntityList.size();
                int nullSize = 0;
                for (OutSiteStreamEntity outSiteStreamEntity : mStreamEntityList) {
                    if (outSiteStreamEntity != null && "THREE_PARSES".equals(outSiteStreamEntity.getClientParseType()) &&
                        outSiteStreamEntity.getApi_list() != null && outSiteStreamEntity.getApi_list().size() > 0) {
                    } else {
                        if (outSiteStreamEntity != null && outSiteStreamEntity.getStream_list() != null &&
                            outSiteStreamEntity.getStream_list().size() > 0) {
                            // A direct stream list clears the collected API content.
                            mApi_contentlist = null;
                        } else {
                            nullSize++;
                        }
                    }
                }
                if (nullSize == dataSize) {
                    CatLogger.error(AppUtils.TAG, "all stream_list are null");
                    isNeedRetry = true;
                } else {
                    CatLogger.error(AppUtils.TAG, "have stream_list");
                }
            } else {
                isNeedRetry = true;
            }
            CatLogger.error(AppUtils.TAG, "checkIsNeedRetry method end and isNeedRetry is " + isNeedRetry);
        }
        return isNeedRetry;
    }

    /**
     * Stores the stream info, fills the clarity popup and plays the current entity.
     */
    private void handlePlayOutSite2(StreamInfo tempStreamInfo) {
        mOutSiteStreamInfo = tempStreamInfo;
        mClarityPopupWindow.setData(mClaritymap, mOutSiteDefinition);
        CatLogger.error(AppUtils.TAG, "handlePlayOutSite2 method streamInfo is " + tempStreamInfo);
        handleStreamPlay2(mCurStreamIndex);
    }

    /**
     * Plays entity curIndex: loads its fields, picks the decoder, then plays the first segment.
     * Empty stream lists move on to the next entity recursively; an index past the end or a
     * missing list opens the web prompt.
     */
    private void handleStreamPlay2(int curIndex) {
        mIsHasRule = false;
        isNeedJsCut = false;
        isQuitSniff = false;
        if (mOutSiteStreamInfo != null) {
            mStreamEntityList = mOutSiteStreamInfo.getStreamEntityQueue();
            if (mStreamEntityList == null) {
                firstState = "4";
                jumpToHtmlPlayer();
            } else {
                int dataSize = mStreamEntityList.size();
                if (curIndex >= 0 && curIndex < dataSize && dataSize > 0) {
                    mOutSiteStreamEntity = mStreamEntityList.get(curIndex);
                    CatLogger.error(AppUtils.TAG, "curIndex is " + curIndex + " and mOutSiteStreamEntity is " + mOutSiteStreamEntity);
                    mAllowFormats = mOutSiteStreamEntity.getAllowFormats();
                    mRequestFormat = mOutSiteStreamEntity.getRequestFormat();
                    mOsType = mOutSiteStreamEntity.getOsType();
                    mEid = mOutSiteStreamEntity.getEid();
                    mStream_list = mOutSiteStreamEntity.getStream_list();
                    mApi_list = mOutSiteStreamEntity.getApi_list();
                    mUser_agent = mOutSiteStreamEntity.getUser_agent();
                    mHeaderMap = mOutSiteStreamEntity.getHeaderMap();
                    getIsHasRule();
                    printAllValue(curIndex);
                    initOutSiteQualityView();

                    /**
                     * 站外网ANDROID类型的视频优先使用系统解码，除非有header或者是M3U8
                     * */
                    if (!TextUtils.isEmpty(mOsType) && OSTYPE_MP4.equalsIgnoreCase(mOsType) && !"M3U8".equals(mStreamType)) {
                        // MP4 os type without M3U8 prefers the system decoder, unless headers are
                        // present.
                        PlayDecodeMananger.setmNeedSysDecoder(true);
                        if (mHeaderMap != null && mHeaderMap.size() > 0) {
                            PlayDecodeMananger.setmNeedSysDecoder(false);
                        }
                        videoTye = "1";
                    } else {
                        PlayDecodeMananger.setmNeedSysDecoder(false);
                        videoTye = "2";
                    }
                    // The player type follows the decoder choice just made.
                    PlayerUtils.DEFAULT_PLAYER_TYPE = PlayDecodeMananger.getCurrPlayerType();
                    CatLogger.error(AppUtils.TAG, "cur play type is " + PlayerUtils.DEFAULT_PLAYER_TYPE);
                    CatLogger.error(AppUtils.TAG, "not need jsSniff and direct play if can or changeStream");
                    // No segments: report state "4" and try the next entity.
                    if (mStream_list == null || mStream_list.isEmpty()) {
                        CatLogger.error(AppUtils.TAG, "want direct play but lack necessary mStream_list url");
                        CatLogger.error(AppUtils.TAG, "onlinePlay outsite changeStream");
                        mCurStreamIndex++;
                        firstState = "4";
                        handleStreamPlay2(mCurStreamIndex);
                    } else {
                        firstState = "3";
                        CatLogger.error(AppUtils.TAG, "doPlay method called");
                        CatLogger.error(AppUtils.TAG, "cur play definition is " + mRequestFormat);
                        CatLogger.error(AppUtils.TAG, "cur play allow definition is " + mAllowFormats + " " + mStreamIndex);
                        CatLogger.error(AppUtils.TAG, "mStream_list is " + mStream_list + " and size is " + mStream_list.size());
                        // Fresh segment index and duration computation.
                        mStreamIndex = 0;
                        mIsFirstTime = true;
                        if ("M3U8".equals(mStreamType)) {
                            bufferedWriter(mStream_list.get(mStreamIndex), mTempPath);
                            handlePlay(PlayerUtils.DEFAULT_PLAYER_TYPE, mTempPath);
                        } else {
                            handlePlay(PlayerUtils.DEFAULT_PLAYER_TYPE, mStream_list.get(mStreamIndex));
                        }
                    }
                } else {
                    jumpToHtmlPlayer();
                }
            }
        } else {
            jumpToHtmlPlayer();
        }
    }

    /**
     * Decodes a Base64 playlist and writes it to path, replacing the file; write errors are only
     * logged.
     */
    public void bufferedWriter(String str, String path) {
        FileWriter fw = null;
        BufferedWriter bw = null;
        File f = new File(path);
        String s = new String(Base64.decode(str, Base64.DEFAULT));
        try {
            fw = new FileWriter(f);
            bw = new BufferedWriter(fw);
            bw.write(s);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Landscape shows the clarity button with the current out-site clarity label.
     */
    private void initOutSiteQualityView() {
        if (null != mSelfOwnActivity) {
            if (UiUtil.isPortrait(mSelfOwnActivity)) {//in default case,if portrait mode dont diplay selectTv;landscape do
                mDefinitionSelectTv.setVisibility(View.GONE);
            } else {
                mDefinitionSelectTv.setVisibility(View.VISIBLE);
            }
            final ClarityUtils.ClarityItem clarityItem = ClarityUtils.getClarityItem(mOutSiteDefinition);
            if (clarityItem != null) {
                mDefinitionSelectTv.setText(clarityItem.titleResId);
            }
        }
    }

    private void printAllValue(int curIndex) {
        CatLogger.error(AppUtils.TAG, "curIndex is " + curIndex + " and all params vaule is {" +
            "allowFormats=" + mAllowFormats +
            ", requestFormat=\'" + mRequestFormat + '\'' +
            ", osType=\'" + mOsType + '\'' +
            ", eid=\'" + mEid + '\'' +
            ", stream_list=" + mStream_list +
            ", api_list=" + mApi_list +
            ", user_agent=\'" + mUser_agent + '\'' +
            ", isHasRule=" + mIsHasRule +
            ", te=\'" + mTe + '\'' +
            ", ts=\'" + mTs + '\'' +
            '}');
    }

    /**
     * Sniff failure fallback: with segments already known, plays the current one as a JS-failed
     * play; without, the web prompt.
     */
    private void handlerOutSiteError2() {
        if (mStream_list == null || mStream_list.isEmpty()) {
            jumpToHtmlPlayer();
        } else {
            CatLogger.error(AppUtils.TAG, "handlerOutSiteError2 method called");
            CatLogger.error(AppUtils.TAG, "definition is " + mRequestFormat);
            CatLogger.error(AppUtils.TAG, "allow definition is " + mAllowFormats);
            CatLogger.error(AppUtils.TAG, "mStream_list is " + mStream_list + " and size is " + mStream_list.size());
            mIsJSFailed = true;
            if ("M3U8".equals(mStreamType)) {
                bufferedWriter(mStream_list.get(mStreamIndex), mTempPath);
                handlePlay(PlayerUtils.DEFAULT_PLAYER_TYPE, mTempPath);
            } else {
                handlePlay(PlayerUtils.DEFAULT_PLAYER_TYPE, mStream_list.get(mStreamIndex));
            }
        }
    }

    /**
     * Fresh retry count and entity index.
     */
    private void resetOutSiteData() {
        CatLogger.error(AppUtils.TAG, "resetOutSiteData called");
        retryTime = 0;
        isNeedRetry = false;
        mCurStreamIndex = 0;
    }

    /**
     * Starts the API fetches, then collects their results 2 s later.
     */
    private void excuteSniffLogic() {
        requestSnifferAllApiData();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                circleExcuteSniff();
            }
        }, 2000);
    }

    /**
     * Like excuteSniffLogic, but after collection it re-sniffs with the content instead of running
     * the core sniff.
     */
    private void executeSpecialLogic() {
        requestSnifferAllApiData();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadPoolManager.getInstance().shutdownPool();
                // Spins until the pool reports terminated.
                while (!ThreadPoolManager.getInstance().isTerminated()) {
                    CatLogger.error(AppUtils.TAG, " wait for pool task finish ");
                }
                mApi_contentlist = ThreadPoolManager.getInstance().getTasks();
                ThreadPoolManager.getInstance().shutdownPool();
                if (mApi_contentlist == null || mApi_contentlist.isEmpty()) {
                    CatLogger.error(AppUtils.TAG, " request apiContentList is 0 ！ ");
                    handlerOutSiteError2();
                } else {
                    if (mApi_contentlist.size() > 0) {
                        resetOutSiteData();
                        retryTime = 0;
                        requestStreamInfoOutSite(mApi_contentlist);
                    }
                }
            }
        }, 2000);
    }

    /**
     * Submits one fetch per API URL with the script's headers, body and method and a 2000 ms
     * limit; needs the request data from the bridge.
     */
    private void requestSnifferAllApiData() {
        if (mApi_list != null && !mApi_list.isEmpty() && mJavaScriptBean != null) {
            CatLogger.error(AppUtils.TAG, " js api size is " + mApi_list.size());
            try {
                ThreadPoolManager.getInstance().initPool();
                ThreadPoolManager.getInstance().submitTasks(mApi_list, mSnifferUrl,
                    mJavaScriptBean.getHeader(), mJavaScriptBean.getBody(), mJavaScriptBean.getMethod(), 2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shuts the pool, waits, and takes the results; no content or no segments fall back, otherwise
     * the core sniff runs.
     */
    private void circleExcuteSniff() {
        ThreadPoolManager.getInstance().shutdownPool();
        while (!ThreadPoolManager.getInstance().isTerminated()) {
            CatLogger.error(AppUtils.TAG, " wait for pool task finish ");
        }
        mApi_contentlist = ThreadPoolManager.getInstance().getTasks();
        ThreadPoolManager.getInstance().shutdownPool();
        if (mApi_contentlist == null || mApi_contentlist.isEmpty()) {
            CatLogger.error(AppUtils.TAG, " request apiContentList is 0 ！ ");
            handlerOutSiteError2();
        } else if (mStream_list == null || mStream_list.isEmpty()) {
            CatLogger.error(AppUtils.TAG, " request streamList is 0 ！ ");
            handlerOutSiteError2();
        } else {
            CatLogger.error(AppUtils.TAG, " out of time set apicontentList " + mApi_contentlist.size());
            if (mApi_contentlist == null || mApi_contentlist.isEmpty() || mStream_list == null || mStream_list.isEmpty()) {
                CatLogger.error(AppUtils.TAG, " request api out of timeset ！ ");
                handlerOutSiteError2();
            } else {
                CatLogger.error(AppUtils.TAG, " send js apicontentList size " + mApi_contentlist.size());
                CatLogger.error(AppUtils.TAG, " send js StreamList size " + mStream_list.size());
                excuteCoreSniff(mSnifferUrl, mApi_contentlist, mStream_list);
            }
        }
    }

    /**
     * Builds the sniff parameters: the page URL, each stream and each API content Base64-encoded,
     * plus the ts/te rule when present. Any empty content returns without sending.
     */
    private void excuteCoreSniff(String pageUrl, List<String> pageJS, List<String> backStreamList) {
        if (!TextUtils.isEmpty(pageUrl) && pageJS != null && backStreamList != null) {
            JSONObject jsObj = new JSONObject();
            try {
                jsObj.put("requestUrl", Base64.encodeToString(pageUrl.getBytes(), Base64.DEFAULT));
                JSONArray slArr = new JSONArray();
                for (String str : backStreamList) {
                    slArr.put(Base64.encodeToString(str.getBytes(), Base64.DEFAULT).replace("\\n", ""));
                }
                jsObj.put("uStream", slArr);

                JSONArray ja = new JSONArray();

                for (String str : pageJS) {
                    if (!TextUtils.isEmpty(str)) {
                        ja.put(Base64.encodeToString(str.getBytes(), Base64.DEFAULT).replace("\\n", ""));
                    } else {
                        return;
                    }
                }

                jsObj.put("apiContent", ja);
                if (mIsHasRule) {
                    CatLogger.error(AppUtils.TAG, " js has rule");
                    JSONObject robj = new JSONObject();
                    if (!TextUtils.isEmpty(mTs)) {
                        robj.put(TS, mTs);
                    }
                    if (!TextUtils.isEmpty(mTe)) {
                        robj.put(TE, mTe);
                    }

                    jsObj.put("rule", robj);
                    CatLogger.error(AppUtils.TAG, " js rule " + robj.toString());
                    CatLogger.error(AppUtils.TAG, " js ts te (" + mTs + ")  (" + mTe + ")");
                } else {
                    CatLogger.error(AppUtils.TAG, " js no rule");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // JSONObject writes the line breaks that Base64.DEFAULT inserts as backslash-n, which
            // this replace removes.
            mSnifferParameter = jsObj.toString().replace("\\n", "");
            AppUtils.writeHtmlFile(mSelfOwnActivity, "jsSniffRequestParams.html", mSnifferParameter);
            CatLogger.error(AppUtils.TAG, "@@@@@@@" + mSnifferParameter);
            // Message 300 marks the sniff request; resetSniffToIdle removes it.
            mHandler.sendEmptyMessage(300);
        }
    }

    /**
     * 解析嗅探结果
     */
    private void parseSniffResult2(String pageBack) {
        // Plays the first stream of the script result's "stream" array and uploads the list; an
        // empty or missing array or bad JSON falls back.
        CatLogger.error(AppUtils.TAG, "Js parse return back !" + pageBack);
        try {
            String stream_list = new JSONObject(pageBack).getString("stream");
            JSONArray stream_Arr = new JSONObject(pageBack).optJSONArray("stream");
            if (stream_Arr != null && stream_Arr.length() != 0) {
                CatLogger.error(AppUtils.TAG, " sniff finish result ok");
                isQuitSniff = true;
                AppUtils.writeHtmlFile(mSelfOwnActivity, "jsSniffResult.html", stream_list);
                List<String> chooseStream = new ArrayList<>();
                for (int i = 0; i < stream_Arr.length(); i++) {
                    chooseStream.add(stream_Arr.getString(i));
                }
                //上传到后台
                excuteUploadLocalStreamTask(chooseStream);
                mStream_list = chooseStream;
                mStreamIndex = 0;
                mIsFirstTime = true;
                mIsJSSuccessed = true;
                handlePlay(PlayerUtils.DEFAULT_PLAYER_TYPE, chooseStream.get(0));

            } else {
                isQuitSniff = false;
                CatLogger.error(AppUtils.TAG, " sniff finish result error");
                handlerOutSiteError2();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CatLogger.error(AppUtils.TAG, "Js parse result err");
            handlerOutSiteError2();
        }
    }

    /**
     * 上传解析成功的流地址
     */
    private void excuteUploadLocalStreamTask(List<String> data) {
        // Replaces any running upload with one for the new streams and their formats.
        CategoryTask loadMoreTask = mUpLoadLocalStreamTask;
        if (loadMoreTask != null && !loadMoreTask.isCancelled()) {
            mUpLoadLocalStreamTask.cancel();
        }
        mUpLoadLocalStreamTask = new CategoryTask(CatApplication.getInstance(), mAllowFormats, mRequestFormat,
                mOsType, mSnifferUrl);
        mUpLoadLocalStreamTask.setTags(data);
        mUpLoadLocalStreamTask.setListener(new UpLoadLocalStreamListener());
        mUpLoadLocalStreamTask.start();
    }

    /**
     * 更新解析成功的流地址
     */
    private void excuteUpdateStreamTask() {
        // Replaces any running request with one asking the server to refresh the streams of
        // mSnifferUrl and mEid.
        QueryTask updateStreamTask = mUpdatestreamRequest;
        if (updateStreamTask != null && !updateStreamTask.isCancelled()) {
            mUpdatestreamRequest.cancel();
        }
        mUpdatestreamRequest = new QueryTask(CatApplication.getInstance(), mSnifferUrl);
        mUpdatestreamRequest.setFilter(mEid);
        mUpdatestreamRequest.setPage(0);
        mUpdatestreamRequest.setListener(new UpdateStreamListener());
        mUpdatestreamRequest.start();
    }

    /**
     * 构建视频总时长
     */
    private void prepareTotalTime() {
        // Computes the total duration off the main thread. Multi-segment lists on their first pass
        // use the entity's durations in seconds, "12.5" becoming 12500 ms, or else open each
        // segment in a probe player and add its duration. Single sources read the player once.
        // Message 310 updates the label.
        CatLogger.error("PlayMediaController", "prepareTotalTime");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mStream_list != null && mStream_list.size() > 1 && mIsFirstTime) {
                    mDuration = 0;
                    // The label is cleared on the UI thread.
                    mSelfOwnActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTotalTimeTv.setText("");
                        }
                    });
                    mStreamListTime = new ArrayList<>();
                    mIsLoadAllPiece = false;
                    mIsFirstTime = false;
                    if (mOutSiteStreamEntity != null && mOutSiteStreamEntity.getDurationList() != null && mOutSiteStreamEntity.getDurationList().size() > 0 && !TextUtils.isEmpty(mOutSiteStreamEntity.getTotalDuration())) {
                        try {
                            mDuration = (long) (Double.parseDouble(mOutSiteStreamEntity.getTotalDuration()) * 1000);
                        } catch (Exception e) {
                            mDuration = 0;
                        }
                        try {
                            for (int i = 0; i < mOutSiteStreamEntity.getDurationList().size(); i++) {
                                // A bad duration entry stops the list at that point.
                                mStreamListTime.add((int) (Double.parseDouble(mOutSiteStreamEntity.getDurationList().get(i)) * 1000));
                            }
                        } catch (Exception e) {
                        }
                        // Durations are known, so seek bar touches are allowed.
                        mIsLoadAllPiece = true;
                        mHandler.sendEmptyMessage(310);
                    } else {
                        for (int i = 0; i < mStream_list.size(); i++) {
                            try {
                                if ("M3U8".equals(mStreamType)) {
                                    FFMpegPlayer player = new FFMpegPlayer();
                                    try {
                                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    // Each segment gets its own temp playlist file.
                                    String path = "/sdcard/" + i + "_ysdq_temp.m3u8";
                                    bufferedWriter(mStream_list.get(i), path);
                                    player.setDataSource(mSelfOwnActivity, Uri.parse(path));
                                    final int fTime = i;
                                    player.setOnPreparedListener(new OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            // The first segment's result restarts the sum.
                                            if (fTime == 0) {
                                                mDuration = 0;
                                            }
                                            mStreamListTime.add(new Integer(mp.getDuration()));
                                            mDuration += mp.getDuration();
                                            if (mHandler != null) {
                                                mHandler.sendEmptyMessage(310);
                                            }
                                            mp.release();
                                            // The last segment's result unlocks seek bar touches.
                                            if (fTime == mStream_list.size() - 1) {
                                                mIsLoadAllPiece = true;
                                            }
                                        }
                                    });
                                    player.prepare();
                                    } catch (Exception e) {
                                        player.release();
                                        CatLogger.error("PlayMediaController", "AA " + e);
                                    }
                                } else {
                                    final MediaPlayer player = new MediaPlayer();
                                    try {
                                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    player.setDataSource(mSelfOwnActivity, Uri.parse(mStream_list.get(i)));
                                    final int time = i;
                                    player.setOnPreparedListener(new OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            if (time == 0) {
                                                mDuration = 0;
                                            }
                                            mStreamListTime.add(new Integer(mp.getDuration()));
                                            mDuration += mp.getDuration();
                                            if (mHandler != null) {
                                                mHandler.sendEmptyMessage(310);
                                            }
                                            mp.release();
                                            if (time == mStream_list.size() - 1) {
                                                mIsLoadAllPiece = true;
                                            }
                                        }
                                    });
                                    player.prepare();
                                    } catch (Exception e) {
                                        player.release();
                                        CatLogger.error("PlayMediaController", "AA " + e);
                                    }
                                }
                            } catch (Exception e) {
                                CatLogger.error("PlayMediaController", "AA " + e);
                            }
                        }
                    }
                } else {
                    if (mIsFirstTime) {
                        mIsFirstTime = false;
                        // Single source: the duration comes straight from the player.
                        mDuration = mPlayControl.getDuration();
                        mIsLoadAllPiece = true;
                        mHandler.sendEmptyMessage(310);
                    }
                }
            }
        }).start();
    }

    /**
     * 播放本地媒体文件
     *
     * @param localPath 本地文件路径
     */
    private void buildPlayerForLocalVideo(String localPath) {
        // Builds a player for a local file: replaces the view, wires listeners and opens the path
        // with spaces encoded as %20.
        if (mPlayerView != null) {
            mPlayerView.setVisibility(View.GONE);
            mVideoViewPositionRl.removeView(mPlayerView);
        }
        if (mPlayPasterAdView != null) {
            mPlayPasterAdView.setVisibility(View.GONE);
            mVideoViewPositionRl.removeView(mPlayPasterAdView);
        }
        mPlayControl = mVideoViewBuilder.create(mSelfOwnActivity, PlayerUtils.DEFAULT_PLAYER_TYPE);
        mPlayerView = mPlayControl.getView();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoViewPositionRl.addView(mPlayerView, params);
        //设置播放器状态监听
        configPlayerListener();
        if (!TextUtils.isEmpty(localPath)) {
            setVideoUri(localPath.replace(" ", "%20"));
        }
    }

    /**
     * 加一节点
     */
    private void addStep() {
        // Moves the staged report one step forward.
        mCurrentStep++;
    }

    /**
     * Empty debug hooks.
     */
    private void showErrorCodeForDebug(int what, String error) {
    }

    private void showPlayStatusForDebug(String playStatus) {
    }

    void setIsLoaded(boolean b) {
        isWebLoaded = b;
    }

    /**
     * 按播放顺序查找剧集
     */
    private Episode findEpisodeByPorder(String porder) {
        // First episode with that porder, or null.
        if (mEpisodes != null) {
            for (int i = 0; i < mEpisodes.size(); i++) {
                Episode episode = mEpisodes.get(i);
                if (porder.equals(episode.getPorder())) {
                    return episode;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * 计算剧集所在页（每页100集）
     */
    private int getCurrentPage(int position) {
        // 1-based page of 100: position 0 gives 1, 150 gives 2, 199 gives 2 through the
        // exact-multiple branch, which reads mVideoPosition rather than position.
        return position != 0 && (position + 1) % 100 <= 0 ? (mVideoPosition + 1) / 100 : (position + 1) / 100 + 1;
    }

    /**
     * 当前匹配到的本地缓存剧集
     */
    private LocalPlayList getCurrentLocalEpisode(String porder) {
        // Matches porder in the local list and stores its index; no match falls back to the first
        // entry. An empty porder or list gives null.
        LocalPlayList result = null;
        if (!TextUtils.isEmpty(porder)) {
            if (mLocalPlayLists != null && mLocalPlayLists.size() > 0) {
                int n = mLocalPlayLists.size();
                for (int i = 0; i < n; i++) {
                    LocalPlayList entry = mLocalPlayLists.get(i);
                    if (entry != null && porder.equals(entry.getPorder())) {
                        /* found a matched episode and set its position as current showing */
                        mVideoPosition = i;
                        result = entry;
                        break;
                    }
                }

                if (result == null) {
                    /* reset to default */
                    mVideoPosition = 0;
                    result = mLocalPlayLists.get(0);
                }
            }
        }
        return result;
    }

    /**
     * 设置影片清晰度
     *
     * @param quality 清晰度码率
     */
    private void setPlayerQuality(int quality) {
        // Updates the popup selection, the label and the report definition for a numeric clarity.
        mClarityPopupWindow.setData(mClaritymap, String.valueOf(quality));
        ClarityUtils.ClarityItem item = ClarityUtils.getClarityItem(String.valueOf(quality));
        if (item != null) {
            mDefinitionSelectTv.setText(item.titleResId);
            definition = ClarityUtils.getDefinition(item.key);
        }
    }

    /**
     * 设置播放影片名
     */
    private void setVideoName(Episode episode) {
        // Title: with history the name comes from the record; coming from history uses the record
        // name only while it matches the item name and porder; otherwise it is built from the item
        // name. The record then takes the item name.
        if (mPlayData.getmPlayRecord() != null) {
            /* with seek history, build the name from the play record */
            if (mPlayData.getmPlayRecord().getSeekHistory() > 0) {
                mVideoName = PlayerUtils.getVideoName(mPlayData, mPlayData.getVt(), mPlayData.getmPlayRecord().getName(), episode);
            } else {
                if (!TextUtils.isEmpty(mPlayData.getFrom()) && (mPlayData.getFrom().equals("history"))) {
                    mVideoName = mPlayData.getmPlayRecord().getName();
                    if (TextUtils.isEmpty(mVideoName) || !mVideoName.equals(mPlayData.getmViewName()) || !mPlayData.getPorder().equals(episode.getPorder())) {
                        mVideoName = PlayerUtils.getVideoName(mPlayData, mPlayData.getVt(), mPlayData.getmViewName(), episode);
                    }
                } else {
                    if (TextUtils.isEmpty(mVideoName) || !mPlayData.getFrom().equals("history")) {
                        mVideoName = PlayerUtils.getVideoName(mPlayData, mPlayData.getVt(), mPlayData.getmViewName(), episode);
                    }
                }
                mPlayData.getmPlayRecord().setName(mPlayData.getmViewName());
            }
        }
        configTitleText(mVideoName);
    }

    /**
     * 当前剧集游标
     *
     * @param porder 播放顺序
     */
    private int getCurrentEpisodePosition(String porder) {
        // Index of the last episode with that porder; 0 when none matches or no input.
        int result = 0;
        if (!TextUtils.isEmpty(porder) && mEpisodes != null && mEpisodes.size() > 0) {
            boolean found = false;
            int n = mEpisodes.size();
            for (int i = 0; i < n; i++) {
                Episode ie = mEpisodes.get(i);
                if (porder.equals(ie.getPorder())) {
                    found = true;
                    result = i;
                }
            }
            if (!found) {
                result = 0;
            }
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * 设置播放源
     *
     * @param playPath 流地址
     */
    private void setVideoUri(String playPath) {
        // Opens the path, clearing mIsPrepared so its onPrepared is handled; headers are sent when
        // present. Online plays broadcast a playing state.
        if (!TextUtils.isEmpty(playPath)) {
            mIsPrepared = false;
            if (mPlayControl != null) {
                // 有header时带header设置播放源
                if (mHeaderMap != null && mHeaderMap.size() > 0) {
                    mPlayControl.setVideoPath(playPath, mHeaderMap);
                } else {
                    mPlayControl.setVideoPath(playPath);
                }
            }
            if (!mIsPlayLocalUrl) {
                PlayerUtils.sendPlayingBroadcast(mSelfOwnActivity);
            }
        }
    }

    /**
     * Reaches private WebView internals by reflection to set their window manager; on builds
     * without these fields the lookup throws and the catch ignores it. A null argument does
     * nothing.
     */
    public void setConfigCallback(WindowManager windowManager) {
        if (windowManager != null) {
            Field field;
            try {
                field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                Object configCallback = field.get(null);
                if (null == configCallback) {
                    return;
                }
                field = field.getType().getDeclaredField("mWindowManager");
                field.setAccessible(true);
                field.set(configCallback, windowManager);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 设置静音开关
     *
     * @param silence true 静音，false，播放声音。
     */
    private void setVolumeSwitch(boolean silence) {
        // Mutes or unmutes music and updates the icon and soundClose.
        if (mSelfOwnActivity != null && mSoundIv != null) {
            AudioManager am = (AudioManager) mSelfOwnActivity.getSystemService(Context.AUDIO_SERVICE);
            if (silence) {
                am.setStreamMute(AudioManager.STREAM_MUSIC, true);
                soundClose = true;
                mSoundIv.setImageResource(R.drawable.off_sound);
            } else {
                am.setStreamMute(AudioManager.STREAM_MUSIC, false);
                soundClose = false;
                mSoundIv.setImageResource(R.drawable.on_sound);
            }
        }

    }

    /**
     * 判断是否使用流量
     */
    public boolean isWWAN() {
        // True only when both Wi-Fi and mobile infos exist and mobile is connected or connecting.
        boolean isWWan = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) mSelfOwnActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            isWWan = false;
        } else {
            NetworkInfo netWorkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo netWorkInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netWorkInfo != null && netWorkInfoMobile != null) {
                isWWan = netWorkInfoMobile.isConnectedOrConnecting();
            }
        }
        return isWWan;
    }

    /**
     * Segment holding seekTo: with times 300,000, 240,000 and 200,000 ms, 400,000 falls in segment
     * 1. Past the end, or without durations, gives 0.
     */
    private int getStreamPosition(long seekTo) {
        int streamIndex = 0;
        if (mStreamListTime == null || mStreamListTime.size() <= 0 || mStream_list == null) {
            return 0;
        }
        for (int i = 0; i < mStream_list.size() && i < mStreamListTime.size(); i++) {
            if (seekTo <= mStreamListTime.get(i)) {
                streamIndex = i;
                break;
            } else {
                seekTo -= mStreamListTime.get(i);
            }
        }
        return streamIndex;
    }

	/**
	 * 根据播放位置获得在所在分段内的位置
	 * @param position 播放位置
	 * @return 分段内的位置，没有分段信息时为-1
	 */
	private long getLastStream(long position)
	{
		// The loop stops at the end of the shorter of mStream_list and mStreamListTime.
		if ((mStreamListTime == null) || (mStreamListTime.size() <= 0)
				|| mStream_list == null)
			return -1L;
		// Offset inside that segment: 400,000 with the same times gives 100,000. Past the end
		// gives 0; no durations give -1.
		long lastPosition = 0;

		int m = 0;
		while (true) {
			if (m >= mStream_list.size() || m >= mStreamListTime.size())
				return 0L;
			if (position <= mStreamListTime.get(m))
				return position;
			lastPosition = position - mStreamListTime.get(m);
			position = lastPosition;
			m++;
		}

	}

	// 音量adapter 设置响应的音量
	public void setCurrentVolume(int currentVolume) {
		// Clamps to 0..VOLUME_MAX; 0 means silent; then writes the level.
		if (currentVolume > VOLUME_MAX) {
			mCurrentVolume = VOLUME_MAX;
		} else if (currentVolume < 0) {
			mCurrentVolume = 0;
		} else {// 正常范围
			mCurrentVolume = currentVolume;
		}
		mIsSilent = ( mCurrentVolume == 0 );// 音量为0表示静音
		updateCurrentVolumeWithUI();
	}

	/**
	 * 设置暂停（已经点击暂停了的）
	 * @param isOnPause 是否暂停了
	 */
	public void setPause(boolean isOnPause) {
		 mIsOnPause = isOnPause;
	}

	/**
	 * 视频是否准备完毕
	 * @return 是否准备完毕
	 */
	public boolean isPrepared() {
		return mIsPrepared;
	}

	public Activity getmSelfOwnActivity() {
		return mSelfOwnActivity;
	}

	/**
	 * 设置返回前台
	 * @param isBackToForeGround 是否返回前台
	 */
	public void setIsBackToForeGround(boolean isBackToForeGround) {
		mIsBackFromBackGround = isBackToForeGround;
	}

	/**
	 * 设置播视频播放错误页面的显示和隐藏
	 * @param isVisibile 是否可见
	 */
	public void setPlayErrorLayoutVisibile(boolean isVisibile) {
		if (  mPlayErrorLl != null ) {
			if (isVisibile) {
				   mPlayErrorLl.setVisibility(View.VISIBLE);
			} else {
				   mPlayErrorLl.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 是否是当前是暂停状态
	 * @return 是否是当前是暂停状态
	 */
	public boolean isPause() {
		return mIsPause;
	}

	/**
	 * 强制设置当前暂停状态
	 * @param isPause 是否暂停
	 */
	public void setIsPause(boolean isPause) {
		mIsPause = isPause;
	}

	private void setLockScreenVisibile(boolean isVisibile)
	{
		// The lock button shows only in full screen.
		if (   mLockScreenIb != null )
		{
			if ((isVisibile) && (mIsFullScreen))
				   mLockScreenIb.setVisibility(View.VISIBLE);
			else
				   mLockScreenIb.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置选择按钮的显示and隐藏
	 * @param isVisibile
	 */
	private void setSelectVisibile(boolean isVisibile) {
		// Hiding also clears isNeedShowSelect; showing does not set it back.
		if ( mSelectBtnTv != null ) {
			if (isVisibile) {
				  mSelectBtnTv.setVisibility(View.VISIBLE);
			} else {
				  mSelectBtnTv.setVisibility(View.GONE);
				isNeedShowSelect = false;

			}
		}
	}

	/**
	 * 设置下一集的显示和隐藏
	 * @param isVisibile
	 */
	private void setNextButtonVisibile(boolean isVisibile) {
		// Same for the next button and isNeedShowNext.
		if ( mPlayNextBtnIv  != null ) {
			if (isVisibile) {
				 mPlayNextBtnIv.setVisibility(View.VISIBLE);
			} else {
				 mPlayNextBtnIv.setVisibility(View.GONE);
				isNeedShowNext = false;

			}
		}
	}

	/**
	 * 设置选择按钮可以clickable
	 * @param isCanClick 是否可以点击
	 */
	private void setSelectButtonClickable(boolean isCanClick) {
		if ( mSelectBtnTv != null ) {
		   	mSelectBtnTv.setClickable(isCanClick);
		}
	}

	private void setSelectLayoutVisibile(boolean isVisibile){
		if ( mSelectLinearLayout != null ) {
			if (isVisibile) {
				mSelectLinearLayout.setVisibility(View.VISIBLE);
			} else {
				mSelectLinearLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 根据内容提供方返回的视频源列表获得需要播放的videoUrl
	 * @param urlMap 清晰度和视频地址的映射
	 * @return 需要播放的视频地址
	 */
	public String getUrlByQuality(HashMap<String, String> urlMap) {
	    // Picks the URL for mDefaultDefinition and falls back when it is empty: Smooth and
	    // Standard swap, High goes to Standard then recurses, Super goes to High then recurses,
	    // storing the key tried. With only Smooth present, Super walks Super, High, Standard,
	    // Smooth. An empty map gives "".
	    String url;
		if (urlMap != null && urlMap.size() > 0) {
			url = urlMap.get( mDefaultDefinition);
			if (TextUtils.isEmpty(url)) {// 如果当前清晰度不存在去找其他的清晰度
				if ("SmoothUrl".equals( mDefaultDefinition)) {// 流畅

					 mDefaultDefinition = "StandardUrl";
					url = urlMap.get(mDefaultDefinition);
				} else if ("StandardUrl".equals( mDefaultDefinition)) {// 标准度

					 mDefaultDefinition = "SmoothUrl";
					url = urlMap.get(mDefaultDefinition);
				} else if ("HighUrl".equals( mDefaultDefinition)) {// 高清

					 mDefaultDefinition = "StandardUrl";
					url = urlMap.get(mDefaultDefinition);
					if (TextUtils.isEmpty(url)) {

						url = getUrlByQuality(urlMap);
					}
				} else if ("SuperUrl".equals( mDefaultDefinition)) {// 超清

					 mDefaultDefinition = "HighUrl";
					url =  urlMap.get(mDefaultDefinition);
					if (TextUtils.isEmpty(url)) {

						url = getUrlByQuality(urlMap);
					}
				}
			}
		} else {
			url = "";
		}
		return url;
	}

	/**
	 * 获得该视频是否存在特殊的规则 并存放规则中的te和ts
	 */
	private void getIsHasRule() {
		// The rule is on only when the entity flags it and its map has both te and ts.
		if (mOutSiteStreamEntity.isHasRule()) {

			mJsRuleMap = mOutSiteStreamEntity.getRule();
			if (mJsRuleMap == null) {
				mIsHasRule = false;
			} else if (mJsRuleMap.isEmpty()) {
				mIsHasRule = false;
			} else {

				mTe =  mJsRuleMap.get(TE);
				mTs =  mJsRuleMap.get(TS);
				if (TextUtils.isEmpty(mTe) || TextUtils.isEmpty(mTs)) {
					mIsHasRule = false;
				} else {
					mIsHasRule = true;
				}
			}
		} else {
			mIsHasRule = false;
		}
	}

	/**
	 * 是否走乐视云端的播放：分集有mid或站点为云盘时为是
	 * @return 获得是否是走乐视云端的播放
	 */
	private boolean isLetvVideoSource() {
		// True for cloud-disk sites or episodes with a mid.
		boolean mIsletvvideosource = false;
		String videoSite = "";
		if (mPlayData != null) {
			videoSite = mPlayData.getSite();
		}
		if (!TextUtils.isEmpty(videoSite)) {

			if (mPlayEpisode != null
					&& !TextUtils.isEmpty(mPlayEpisode.getMid())) {
				mIsletvvideosource = true;
			}
			if (PlayerUtils.SITE_CLOUDDISK.equals(videoSite)) {
				mIsletvvideosource = true;
			}

		}
		return mIsletvvideosource;
	}

	/**
	 * 切换半屏的UI和全屏
	 * @param isFullScreen 是否是当前是全屏状态
	 */
	public void setHalfScreenView(boolean isFullScreen) {

		// Switches controls between full and half screen: full screen hides the status bar and
		// small seek bar in favour of the full-screen row and chooses episode and next buttons by
		// vt and episode count.
		mIsFullScreen = isFullScreen;
		if (AppUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mWindow = mSelfOwnActivity.getWindow();
			if (  mIsFullScreen) {// 全屏
				showStatusBar(false);
				mSystemInfoViewLl.setVisibility(View.VISIBLE);
			} else {
				showStatusBar(true);
				mSystemInfoViewLl.setVisibility(View.GONE);
			}
		}
		if (  mIsFullScreen ) {// 全屏
			
			setLockScreenVisibile(true);
			 mSwitchScreenIv.setVisibility(View.GONE);// 当前是全屏隐藏切换全屏按钮
			 mPlaySeekBar.setVisibility(View.INVISIBLE);
			 mTotalTimeTv.setVisibility(View.GONE);
			
			if (  mMediaControllerBottomLl.isShown()) {
				 mFullScreenSeekBarRl.setVisibility(View.VISIBLE);
			}
			// 如果是本地视频不显示选择清晰度按钮
			if ( mSelfOwnActivity instanceof LocalVideoActivity) {
				 mDefinitionSelectTv.setVisibility(View.GONE);
			} else {
				 mDefinitionSelectTv.setVisibility(View.VISIBLE);
			}
			if (isNeedShowNext) {// 是否需要显示下一集
				  mPlayNextBtnIv.setVisibility(View.VISIBLE);
			} else {// 不需要
				  mPlayNextBtnIv.setVisibility(View.GONE);
			}
			if (mPlayData != null
					&& "2".equals(mPlayData.getVt())) {
				setSelectVisibile(false);
				setNextButtonVisibile(false);
			} else if ( mPlayData != null
					&& TimeUtils.isEpisodeType(mPlayData
							.getVt())) {
				if ( mEpisodes != null &&  mEpisodes.size() <= 1) {
					// 单视频
					setSelectVisibile(false);
					setNextButtonVisibile(false);

				} else {
					setSelectVisibile(true);
					setSelectButtonClickable(true);
				}
			} else {
				setSelectVisibile(true);
				setSelectButtonClickable(true);
			}
			if (mGestureHandle != null && mPlayPositionView != null) {// 滑动进度条隐藏
				mGestureHandle.dismissDragGestureWindow();
			}
			// 如果是视频播放详情页面
			if (mSelfOwnActivity instanceof VideoDetailActivity) {
				((VideoDetailActivity) mSelfOwnActivity)
						.showFullScreenBack(true);
			}
		} else {
			
			setLockScreenVisibile(true);
			 mTotalTimeTv.setVisibility(View.VISIBLE);
			 mPlaySeekBar.setVisibility(View.VISIBLE);
			 mSwitchScreenIv.setVisibility(View.VISIBLE);// 半屏显示切换全屏按钮
			 mPlayNextBtnIv.setVisibility(View.GONE);
			 mDefinitionSelectTv.setVisibility(View.GONE);
			 mSelectBtnTv.setVisibility(View.GONE);
			 mClarityPopupWindow.hide();
			 mFullScreenSeekBarRl.setVisibility(View.GONE);
			setSelectLayoutVisibile(false);
			setSelectVisibile(false);
			
		
			if (mGestureHandle != null && mPlayPositionView != null) {// 滑动进度条隐藏
				mGestureHandle.dismissDragGestureWindow();

			}
			// 如果是视频播放详情页面
			if (mSelfOwnActivity instanceof VideoDetailActivity) {
				((VideoDetailActivity) mSelfOwnActivity)
						.showFullScreenBack(false);
			}
		}
	}

	/**
	 * 获得请求xml视频源的下一步骤的命令
	 * @return 下一步骤的命令
	 */
	private int getNextStep() {
		// 0 gives step 1, 1 gives 2, higher gives 3.
		int mNextStep = -1;
		if (  mCurrentStep == 0) {// 步骤1
			mNextStep = FIRST_STEP;
		} else if (  mCurrentStep == 1) {// 步骤2
			mNextStep = SECOND_STEP;
		} else {// 步骤3
			mNextStep = OTHER_STEP;
		}
		return mNextStep;
	}

	/**
	 * 获得请求xml视频源的下一步骤所需要的步数时间
	 * @return 下一步骤时间
	 */
	private int getNextStepTime() {
		// 15 s, 60 s or 180 s for the step.
		int time;

		int m = getNextStep();

		if (m == FIRST_STEP) {
			time = FIRST_STEP_TIME;// 15秒
		} else if (m == SECOND_STEP) {
			time = SECOND_STEP_TIME;// 1分钟
		} else {
			time = OTHER_STEP_TIME;/// 3分钟
		}
		CatLogger.info("PlayMediaController", "" + time);
		return time;
	}

	/**
	 * 设置清晰度监听的
	 */
	public void setNetClarityListener(OnSelectListener netClarityListener) {

		mNetClarityListener = netClarityListener;
	}

	public VideoIdGenerator getmPeidManager() {
		return mPeidManager;
	}

	/**
	 * 判断是否为js函数名（可带点分隔的对象路径）
	 * @param name 函数名
	 * @return 是否为函数名
	 */
	private static boolean isFunctionName(String name) {
		// Accepts dotted identifiers so a callback name can go straight into a javascript: URL:
		// "a.b_c" passes, "a..b", "1a" and "f()" fail.
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		for (String part : name.split("\\.", -1)) {
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int i = 1; i < part.length(); i++) {
				if (!Character.isJavaIdentifierPart(part.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Casts and throws thrown as T; the unchecked cast lets a checked exception leave without a
	 * throws clause. It never returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow$(
			Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * 更新搜嗅流地址
	 */
	private class UpdateStreamListener implements RequestCallback<RepairResult> {

		/**
		 * The update result is only logged.
		 */
		@Override
		public boolean onRequestFailed() {
			CatLogger.error(AppUtils.TAG, "Updatestream fail");
			return false;
		}

		@Override
		public void onRequestSuccess(int code, RepairResult result) {

			if (result != null) {
				CatLogger.error(AppUtils.TAG, "Updatestream sucess");
			} else {
				CatLogger.error(AppUtils.TAG, "Updatestream fail");
			}
		}

		@Override
		public void onPreRequest() {
		}

	}

	/**
	 * 上传获取到的流地址
	 */
	private class UpLoadLocalStreamListener implements
			RequestCallback<ListResponse> {

		/**
		 * The upload result is only logged.
		 */
		@Override
		public boolean onRequestFailed() {
			CatLogger.error(AppUtils.TAG, "UpLoadLocalStream fail");
			return false;
		}

		@Override
		public void onRequestSuccess(int code, ListResponse result) {

			if (result != null) {
				CatLogger.error(AppUtils.TAG, "UpLoadLocalStream sucess");
			} else {
				CatLogger.error(AppUtils.TAG, "UpLoadLocalStream fail");
			}
		}

		@Override
		public void onPreRequest() {
		}

	}

	/**
	 * Handles sniff stream info: retries, then falls back by preference; the site field lets
	 * results for a site no longer playing be ignored.
	 */
	public class OutSiteStreamInfoRequestListener implements
			ContentRequestListener<StreamInfo> {

		String site = "";

		public void setCurrentSite(String site) {
			this.site = site;
		}

		@Override
		public boolean onRequestFailed() {
			CatLogger.error(AppUtils.TAG,
					"OutSiteStreamInfo requestFailed and default goWebPlay");
			// failoverplaytype "0" switches to the in-site CDE path.
			if ("0".equals(CommonPrefs.getString(mSelfOwnActivity,
					"failoverplaytype", "1"))) {//源切乐视
				playOnLetvSite();

			} else {
				if (mNetsPlayStatus == 1)// 需要找第三方源
				{
					mNetsPlayStatus = 0;// 状态回来
					if (PlayDecodeMananger.ismNeedSysDecoder())// 有需要还原外链h5解析
					{
						PlayDecodeMananger.setmNeedSysDecoder(false);
					}
					String cloudType = PlayDecodeMananger
							.getCloudSourceType();
					CatLogger.debug("devlog", "cloudType=" +cloudType);

					showPlayStatusForDebug(mNetsThirdSource
							+ " jsfail");
					requestCloudUrl(cloudType, true);
				} else if (site.equals(mPlayData.getSite())) {
					jumpToHtmlPlayer();
				}
			}
			return false;
		}

		@Override
		public boolean onNoNet() {
			configLoadingVisibile(false);
			return false;
		}

		@Override
		public void onRequestSuccess(int code, StreamInfo result) {

			CatLogger.error(AppUtils.TAG,
					"onRequestSuccess method OutSiteStreamInfo is " + result);
			if (result == null) {
				isNeedRetry = true;
			} else {
				isNeedRetry = checkIsNeedRetry(result);
			}
			CatLogger.error(AppUtils.TAG,
					"onRequestSuccess method end and final isNeedRetry is "
							+ isNeedRetry);
			// retryTime 0 and 1 retry after 1.5 s; at 2 it also requests a server refresh before
			// the last retry; after that the failover path runs.
			if (isNeedRetry) {
				if (retryTime < 2) {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {

							CatLogger.error(AppUtils.TAG,"first again try request OutSiteStreamInfo");

							retryTime++;
							if (site.equals(mPlayData.getSite())) {

								if (mApi_contentlist != null
										&& mApi_contentlist.size() > 0) {

									requestStreamInfoOutSite(mApi_contentlist);
								} else {
									requestStreamInfoOutSite(null);
								}
							}
						}
					}, 1500L);// 延时重试
				} else if (retryTime == 2) {
					excuteUpdateStreamTask();
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {

							CatLogger.error(AppUtils.TAG,
									"first again try request OutSiteStreamInfo");
							retryTime++;
							if (site.equals(mPlayData.getSite())) {

								if (mApi_contentlist != null
										&& mApi_contentlist.size() > 0) {

									requestStreamInfoOutSite(mApi_contentlist);

								} else {
									requestStreamInfoOutSite(null);
								}
							}
						}
					}, 1500L);// 延时重试
				} else {// 无需再重试
					CatLogger.error(
							AppUtils.TAG,
							"second try request OutSiteStreamInfo not allowed");
					if ("0".equals(CommonPrefs.getString(mSelfOwnActivity,
							"failoverplaytype", "1"))) {//源切乐视
						playOnLetvSite();

					} else {
						if (mNetsPlayStatus == 1)// 需要找第三方源
						{
							mNetsPlayStatus = 0;// 状态回来
							if (PlayDecodeMananger.ismNeedSysDecoder())// 有需要还原外链h5解析
							{
								PlayDecodeMananger.setmNeedSysDecoder(false);
							}
							String cloudType = PlayDecodeMananger
									.getCloudSourceType();
							CatLogger.debug("devlog", "cloudType=" +cloudType);

							showPlayStatusForDebug(mNetsThirdSource
									+ " jsfail");
							requestCloudUrl(cloudType, true);
						} else if (site
								.equals(mPlayData.getSite())) {
							jumpToHtmlPlayer();
						}
					}
				}
			} else if (result != null) {
				// Plays at the current clarity if available, otherwise switches to the lowest
				// available in FLUENCY, NORMAL, HIGH, SUPER order.
				videoCaseList = result.getAllFormatsList();
				 mClaritymap = ClarityUtils.getClarityMap(result
						.getAllFormatsList());
				ClarityUtils.ClarityItem clarity = ClarityUtils
						.getClarityItem(mOutSiteDefinition);
				if (clarity != null && mClaritymap.containsKey(clarity.key)
						&& mClaritymap.get(clarity.key)) {
					handlePlayOutSite2(result);// 当前清晰度存在，直接播放
				} else {
					  retryTime = 0;
					// 当前清晰度不存在，按流畅、标准、高清、超清的顺序切换
					if (  mClaritymap.get("FLUENCY")) {
						changeOuterDefinition("FLUENCY",
								"161");
					} else if (  mClaritymap.get("NORMAL")) {
						changeOuterDefinition("NORMAL",
								"162");
					} else if (  mClaritymap.get("HIGH")) {
						changeOuterDefinition("HIGH",
								"163");
					} else if (  mClaritymap.get("SUPER")) {
						changeOuterDefinition("SUPER",
								"164");
					}
				}
			}
		}

		@Override
		public void onPreRequest() {
		}

	}

	/**
	 * Returns a stream fetch result to a script callback as (requestId, body); failures and no
	 * network return an empty string.
	 */
	public class JsOutSiteStreamInfoRequestListener implements
			ContentRequestListener<ApiResponse> {

		String site = "";
		String callback;// 回调的方法名
		String requestId;// 回调的参数值

		public JsOutSiteStreamInfoRequestListener(String callback,
				String requestId) {
			this.callback = callback;
			this.requestId = requestId;
		}

		/**
		 * Invalid callback names are dropped; requestId is quoted as a JSON string.
		 */
		private void invokeCallback(String arg) {
			if (!isFunctionName(callback)) {
				return;
			}
			mWebView.loadUrl("javascript:" + callback + "("
					+ JSONObject.quote(String.valueOf(requestId)) + ","
					+ arg + ");");
		}

		@Override
		public boolean onRequestFailed() {
			invokeCallback(JSONObject.quote(""));
			return false;
		}

		@Override
		public void onRequestSuccess(int code, ApiResponse response) {
			if (response != null) {
				if (response.getBody() != null) {
					// 内容作为转义后的字符串字面量传给js
					invokeCallback(JSONObject.quote(response.getBody()));

				}
			}

		}

		@Override
		public void onPreRequest() {
		}

		@Override
		public boolean onNoNet() {
			invokeCallback(JSONObject.quote(""));
			return false;
		}

	}

    /**
     * Returns content HTML to a script callback as (requestId, html), or (requestId, '') on
     * failure.
     */
    public class JsApiContentInfoRequestListener implements ContentRequestListener <ContentInfo> {
        String callback;
        String requestId;
        public JsApiContentInfoRequestListener(String callback, String requestId) {
            this.callback = callback;
            this.requestId = requestId;
        }

        @Override
        public boolean onNoNet() {
            mWebView.loadUrl("javascript:"+callback+"(" + toJsString(requestId) + ",'');");
            return false;
        }

        @Override
        public void onPreRequest() {

        }

        @Override
        public boolean onRequestFailed() {
            mWebView.loadUrl("javascript:"+callback+"(" + toJsString(requestId) + ",'');");
            return false;
        }

        @Override
        public void onRequestSuccess(int code, ContentInfo data) {
            if(data !=null){
                String htmlData = data.getHtmlData();
                if (htmlData != null){
                    mWebView.loadUrl("javascript:"+callback+"(" + toJsString(requestId) + "," + toJsString(htmlData) + ");");
                }
            }
        }
    }

    /**
     * 将文本转换为可嵌入javascript: URL的JS字符串字面量
     */
    private static String toJsString(String value) {
        return JSONObject.quote(value == null ? "" : value)
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * 翻页请求剧集列表
     */
    private class RequestPageInfoListener implements RequestCallback<EpisodeListBean> {
        /**
         * Undoes the page step on failure: "first" adds one back, "end" takes one off.
         */
        @Override
        public boolean onRequestFailed() {
            /**请求失败时还原页码*/
            if ("first".equals(mCurrOrder)) {
                ++mCurrentPage;
            } else if ("end".equals(mCurrOrder)) {
                --mCurrentPage;
            }
            return false;
        }

        @Override
        public void onRequestSuccess(int code, EpisodeListBean data) {
            // Replaces the list with the loaded page and plays the episode whose porder sits at
            // mVideoPosition in mPorderList.
            if (data != null && data.getmEpisodes() != null && data.getmEpisodes().size() > 0) {
                mEpisodes = data.getmEpisodes();
                Episode episode = findEpisodeByPorder(mPorderList.get(mVideoPosition));
                if (PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite())) {
                    lvideoVideoCode = "252021";
                }
                ischangeClarity = false;
                mIsAllowLetvSdk = true;
                playOnlineVideo(episode);
                setSelectListData();
            }
        }

        @Override
        public void onPreRequest() {

        }
    }

    /**
     * 获取Funshion播放token后开始播放
     */
    public class RequestFunshionTokenTask extends BaseRequestTask<FunshionToken> {
        public RequestFunshionTokenTask(Context context) {
            super(context);
        }

        @Override
        public RequestTask<FunshionToken> doInBackground() {
            // The token request runs in the background; its result returns in onPostExecute.
            return CatHttpApi.requestFunshionToken(new TokenParser());
        }

        @Override
        public void onPostExecute(int code, FunshionToken result) {
            // With a token, the proxy plays the porder with the item's aid, name, media type and
            // history position; no token does nothing.
            if (result != null && !TextUtils.isEmpty(result.getToken())) {
                String mediaType = VideoTypeUtils.isSingleVideo(mPlayData.getVt()) ? "video" : "media";
                funshionProxy.startPlay(mPlayEpisode.getPorder(), mPlayData.getFsAid(), result.getToken(),
                        mPlayData.getmViewName(), mediaType, (int) mPlayData.getmPlayRecord().getSeekHistory());
            }
        }

        @Override
        public void netErr(int code, String msg) {
            super.netErr(code, msg);
        }

        @Override
        public void dataNull(int code, String msg) {
            super.dataNull(code, msg);
        }
    }

    /**
     * 云播放数据请求
     */
    public class CloudDiskRequestListener implements CloudRequestListener<CloudPlayInfo> {
        /**
         * needToPlay false only collects clarity data; failures then stay silent.
         */
        private boolean needToPlay = true;

        public CloudDiskRequestListener(boolean needToPlay) {
            this.needToPlay = needToPlay;
        }

        @Override
        public boolean onRequestFailed() {
            CatLogger.error("PlayMediaController",
                    "!!!!!!!!!!!!!!!!!!!!!request cloud play data failed and reason maybe is user click too much in one minute!!!!!!!!!!!!!!!!!!!!!");
            if (needToPlay) {
                firstState = "4";
                handleErrorForCloudDisk();
            }
            return false;
        }

        @Override
        public void onRequestSuccess(int code, CloudPlayInfo result) {
            if (result != null) {
                // A map built earlier is kept.
                if (mClaritymap == null || mClaritymap.size() == 0) {
                    mClaritymap = ClarityUtils.buildClarityMap(result);
                }
                if (result.getmPlayUrls() != null && result.getmPlayUrls().size() > 0) {
                    // The returned clarity becomes the code in use.
                    lvideoVideoCode = result.getCurrClarity();
                    ClarityUtils.ClarityItem clarityItem = ClarityUtils.getClarityItem(lvideoVideoCode);
                    if (needToPlay) {
                        definition = ClarityUtils.getDefinition(lvideoVideoCode);
                    }
                    if (clarityItem != null) {
                        mDefinitionSelectTv.setText(clarityItem.titleResId);
                    }
                    mCloudPlayUrls = result.getmPlayUrls();
                    videoCaseList = new ArrayList<>();
                    videoCaseList.clear();
                    // Offered codes are the keys of the support list.
                    videoCaseList.addAll(result.getSupportVideoListObj().keySet());
                    if (mPlayData != null) {
                        // Stored on the first episode as a comma-joined pls.
                        mPlayData.getEpisodes().get(0).setPls(StringUtil.join(videoCaseList, ","));
                    }
                    // Lets the screen refresh its clarity list.
                    if (mNetClarityListener != null) {
                        mNetClarityListener.onSelected(videoCaseList, mClaritymap);
                    }
                    if (needToPlay) {
                        firstState = "3";
                        // Plays the first address through CDE.
                        handleCDECloudUrl();
                    }
                } else {
                    if (needToPlay) {
                        firstState = "4";
                    }
                    /**当前清晰度无播放地址，按从低到高切换到可用清晰度*/
                    if (mClaritymap.get("FLUENCY")) {
                        changeCloudQuality("FLUENCY", "161");
                    } else if (mClaritymap.get("NORMAL")) {
                        changeCloudQuality("NORMAL", "162");
                    } else if (mClaritymap.get("HIGH")) {
                        changeCloudQuality("HIGH", "163");
                    } else if (mClaritymap.get("SUPER")) {
                        changeCloudQuality("SUPER", "164");
                    }
                }
            } else {
                if (needToPlay) {
                    firstState = "4";
                }
                /**失败后关闭系统解码重试一次*/
                if (mInSiteRetryTime < 1) {
                    // One retry without the system decoder.
                    mInSiteRetryTime++;
                    PlayDecodeMananger.setmNeedSysDecoder(false);
                    PlayerUtils.DEFAULT_PLAYER_TYPE = PlayDecodeMananger.getCurrPlayerType();
                    requestCloudUrl(PlayDecodeMananger.getCloudSourceType(), needToPlay);
                } else if (needToPlay) {
                    handleErrorForCloudDisk();
                }
            }
        }

        @Override
        public void onPreRequest() {

        }

        @Override
        public boolean onRequestFailed(String errcode, String content) {
            if (needToPlay) {
                firstState = "4";
                handleErrorForCloudDisk();
            }
            return false;
        }
    }

    /**
     * Older bridge: a sniff result string plays through parseSniffResult2; an empty result falls
     * back.
     */
    public class TestJavaScriptInterface {
        @JavascriptInterface
        public void startFunction(final String result) {
            mSelfOwnActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CatLogger.error(AppUtils.TAG, "xxxxxxxxxxstartFunctionxxxxxxxxxxx " + result);
                    if (!TextUtils.isEmpty(result)) {
                        parseSniffResult2(result);
                    } else {
                        handlerOutSiteError2();
                    }
                }
            });
        }

    }

    /**
     * Bridge for the sniff script; calls arrive off the UI thread, so each one posts its work to
     * it.
     */
    public class NewTestJavaScriptInterface {
        @JavascriptInterface
        public void bridge_ajax(final String url,final String requestId,final String callbackName,final String options){
            mSelfOwnActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HttpRequestInfo bean = null;
                    try {
                        // Parses the request options; bad options leave bean null, and the script
                        // gets an empty result.
                        JSONObject jsonObject = new JSONObject(options);
                        RequestParser parser = new RequestParser();
                        bean = parser.parse(jsonObject);
                        mJavaScriptBean = bean;
                    }catch (Exception e){
                    }

                    if(bean == null){
                        new JsApiContentInfoRequestListener(callbackName, requestId).onRequestFailed();
                    }else if(!bean.isInternal()){
                        requestApiContentInfoWithJS(url, bean,callbackName,requestId);
                    }else{
                        requestStreamInfoOutSiteWithJS(url, bean,callbackName,requestId);
                    }
                }
            });

        }

        @JavascriptInterface
        public void bridge_completion(final String result){
            // Final sniff result: parsed into stream info and played at the current clarity, or
            // switched to another one; a parse failure runs the failover.
            mSelfOwnActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StreamInfo streamInfoBean = null;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        StreamInfoParser parser = new StreamInfoParser(0);
                        streamInfoBean = parser.parse(jsonObject);
                    }catch (Exception e){
                    }
                    if (streamInfoBean != null) {
                        videoCaseList = streamInfoBean.getAllFormatsList();
                        if (mClaritymap == null || mClaritymap.size() == 0) {
                            mClaritymap = ClarityUtils.getClarityMap(streamInfoBean.getAllFormatsList());
                        }

                        ClarityUtils.ClarityItem clarityItem = ClarityUtils.getClarityItem(mOutSiteDefinition);
                        firstState = "3";
                        // Plays when the current clarity is available; otherwise the record is
                        // closed and changeDefinition picks another.
                        if (clarityItem != null && mClaritymap.containsKey(clarityItem.key) && mClaritymap.get(clarityItem.key)) {
                            handlePlayOutSite2(streamInfoBean);
                        } else {
                            retryTime = 0;/**重新获取清晰度不需要重试*/

                            handleResultState();
                            resetStateReport();
                            if (clarityItem != null) {
                                changeDefinition(clarityItem.key);
                            } else {
                                jumpToHtmlPlayer();
                            }
                        }
                    } else {
                        /**get streaminfo failed*/
                        firstState = "4";
                        secondState = "1";
                        thirdState = "1";

                        // Failover: "0" goes in-site, a nets sniff goes to direct cloud, otherwise
                        // the web prompt.
                        String failoverplaytype = CommonPrefs.getString(mSelfOwnActivity,
                                "failoverplaytype", "1");
                        if("0".equals(failoverplaytype)){
                            playOnLetvSite();
                        } else if (mNetsPlayStatus == 1) {
                            mNetsPlayStatus = 0;
                            if (PlayDecodeMananger.ismNeedSysDecoder()) {
                                PlayDecodeMananger.setmNeedSysDecoder(false);
                            }
                            String cloudType = PlayDecodeMananger.getCloudSourceType();
                            CatLogger.debug("dyf", "cloudType=" + cloudType);
                            showPlayStatusForDebug(mNetsThirdSource + " jsfail");
                            handleResultState();
                            resetStateReport();
                            requestCloudUrl(cloudType, true);
                        } else {
                            jumpToHtmlPlayer();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void log(String text){
            // Script log output.
            CatLogger.error(AppUtils.TAG, ""+text);
        }

        /**
         * Calls back a script function with the id after delay ms through the handler; nothing
         * happens after onDestroy cleared the handler.
         */
        @JavascriptInterface
        public void setTimeout(final String callbackID, final String callBackName, long delay ){
            if(mHandler!=null){
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:"+callBackName+"('"+callbackID+"');");
                    }
                },delay);
            }
        }
    }
}
