package com.caltavex.jushi.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.adapter.DownloadEpisodePagerAdapter;
import com.caltavex.jushi.adapter.EpisodeAdapter;
import com.caltavex.jushi.adapter.EpisodeGridAdapter;
import com.caltavex.jushi.adapter.EpisodeListAdapter;
import com.caltavex.jushi.adapter.EpisodePagerAdapter;
import com.caltavex.jushi.adapter.EpisodePlayAdapter;
import com.caltavex.jushi.adapter.PlaySourceAdapter;
import com.caltavex.jushi.adapter.RecommendAdapter;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.application.PageKeys;
import com.caltavex.jushi.db.FavoriteDao;
import com.caltavex.jushi.db.PlayHistoryManager;
import com.caltavex.jushi.download.ContainSizeManager;
import com.caltavex.jushi.download.DownloadEntity;
import com.caltavex.jushi.download.DownloadHelper;
import com.caltavex.jushi.download.DownloadManager;
import com.caltavex.jushi.download.DownloadObserver;
import com.caltavex.jushi.download.DownloadUtils;
import com.caltavex.jushi.download.DownloadNetConfig;
import com.caltavex.jushi.image.ImageLoaderHelper;
import com.caltavex.jushi.listener.OnPositionFilter;
import com.caltavex.jushi.listener.OnSelectListener;
import com.caltavex.jushi.model.ChannelData;
import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.model.FavoriteItem;
import com.caltavex.jushi.model.PlayItem;
import com.caltavex.jushi.model.PlayRecord;
import com.caltavex.jushi.model.PlaySource;
import com.caltavex.jushi.model.PlaySourceListBean;
import com.caltavex.jushi.model.RecommendItem;
import com.caltavex.jushi.model.RecommendList;
import com.caltavex.jushi.model.ResponseData;
import com.caltavex.jushi.model.VideoDetailBean;
import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.net.callback.DataCallback;
import com.caltavex.jushi.parser.VideoDetailParser;
import com.caltavex.jushi.parser.VideoRequest;
import com.caltavex.jushi.net.task.AppendDataTask;
import com.caltavex.jushi.net.task.DetailRefreshTask;
import com.caltavex.jushi.net.task.DetailSupplementTask;
import com.caltavex.jushi.request.BaseRequestTask;
import com.caltavex.jushi.request.RecommendRequestTask;
import com.caltavex.jushi.request.RequestCallback;
import com.caltavex.jushi.ui.activity.play.PlayActivityFroWebView;
import com.caltavex.jushi.ui.activity.play.PlayMediaController;
import com.caltavex.jushi.ui.activity.play.PlayerUtils;
import com.caltavex.jushi.utils.ActivityHelper;
import com.caltavex.jushi.utils.AppConfig;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.CdeManager;
import com.caltavex.jushi.utils.CommonPrefs;
import com.caltavex.jushi.utils.DialogManager;
import com.caltavex.jushi.utils.IntHolder;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.NetworkUtils;
import com.caltavex.jushi.utils.StringUtil;
import com.caltavex.jushi.utils.TimeUtils;
import com.caltavex.jushi.utils.ToastUtil;
import com.caltavex.jushi.utils.UiUtil;
import com.caltavex.jushi.utils.UmengEventReporter;
import com.caltavex.jushi.view.ClarityUtils;
import com.caltavex.jushi.view.IntroduceView;
import com.caltavex.jushi.view.LineView;
import com.flyco.tablayout.SlidingTabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.novaplayer.b_2;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 视频详情页,可以直接播放视频,或下载视频,或收藏视频.
 */
public class VideoDetailActivity extends BaseActionBarActivity implements
        View.OnClickListener, RecommendAdapter.RecommendItemClickListener,
        DownloadObserver, DataCallback, OnSelectListener, OnPositionFilter {
    /**
     * Message codes handled by the playerHandler built in initViews. The three orientation codes
     * are posted with a delay by orientationListener. They are removed as a group whenever another
     * reading, a back press or a manual switch supersedes them, so only a reading that stays in
     * one range long enough turns the screen.
     */
    private static final int MSG_PORTRAIT = 0;
    private static final int MSG_LANDSCAPE = 1;
    private static final int MSG_REVERSE_LANDSCAPE = 2;
    /**
     * Sensor bounds in degrees, as OrientationEventListener reports them. A reading from 45 to 180
     * inclusive asks for reverse landscape, above 180 and below 315 for landscape, and above 315
     * or below 45 for portrait. Exactly 315, and the listener's unknown value -1, match none of
     * the ranges and leave pending messages untouched.
     */
    private static final int ANGLE_REVERSE_START = 45;
    private static final int ANGLE_LANDSCAPE_START = 180;
    private static final int ANGLE_PORTRAIT_START = 315;
    private static final int ANGLE_PORTRAIT_SNAP = 340;
    /**
     * Deferred player resume and pause. onResume posts MSG_RESUME_PLAYER one second late and
     * onPause removes it, so a resume that has not fired yet is dropped once the activity pauses;
     * onResume likewise removes a MSG_PAUSE_PLAYER that is still queued.
     */
    private static final int MSG_RESUME_PLAYER = 341;
    private static final int MSG_PAUSE_PLAYER = 342;
    private static final int MODE_NONE = 0;
    public static final String TAG = "VideoDetailActivity";
    /**
     * Episode page list from the latest EpisodeDataLoader or PlaySrcLoader response. It is handed
     * unchanged to both pager adapters whenever they are rebuilt.
     */
    public ArrayList<String> episodePageList;
    private ScrollView mSvVideoDetail;
    private RelativeLayout mRlDialogBg;
    private TextView mTvCategory;
    private TextView mTvArea;
    private TextView mTvVideoCategory;
    private TextView mTvPlayYear;
    private TextView mTvPlayDirector;
    private TextView mTvPlayStarring;
    private TextView mTvPlayScore;
    private TextView mTvIntro;
    private RelativeLayout mRlMoreDetail;
    private RelativeLayout mRlTitle;
    private LinearLayout mRlScore;
    private TextView mPopupSuper;
    private View mMoveDownloadPopupView;
    private View collectPopupView;// 收藏弹出页
    private TextView mTvDownloadNum;
    private TextView mPopupDownloadNum;
    private TextView mVideoName;
    private ImageView mIvCollection;
    private ImageView mIvDownload;
    private View mPlayPopView;
    private LinearLayout mLlPlayStatus;
    private TextView mTvDescription;
    private TextView mTvStatus;
    private LinearLayout mLlPlayImageStatus;
    private ImageView mIvPlayStatusImage;
    private RelativeLayout mPlayControlLayout;
    private ImageView mIvPlayerBack;
    private LinearLayout mLlPlayToWeb;
    private IntroduceView mIvIntroduceView;
    private ImageView mIvRightMoreIcon;
    private SlidingTabLayout mEpisodePageTabs;
    private SlidingTabLayout mEpisodeDownloadTabs;
    private ViewPager mEpisodeViewPager;
    private ViewPager mEpisodeDownloadViewPager;
    private RelativeLayout mRlEpisodePage;
    private RelativeLayout mRlEpisodeDownloadPage;
    private RelativeLayout mRlIntroduceViewLay;
    private LinearLayout mLlEpisodeData;
    private TextView mTvEpisodeTitle;
    private TextView mTvMoreEpisode;
    private RelativeLayout mRlEpisodeIntro;
    private RecyclerView mEpisodeRecyclerView;
    private ListView mLvSrc;
    private RelativeLayout mRlPlaySrcMore;
    private ImageView mIvPlaySrcIcon;
    private TextView mSourceTips;
    private LinearLayout mLlRelativeRecommend;
    private RelativeLayout mRlLineRelativeTop;
    private RecyclerView mRecommendRecyclerView;
    private View mVideoLoadingView;
    private ImageView mIvLoadingProgressBar;
    private View mLoadingFailedView;
    private View mNoMovieLayoutView;
    private RelativeLayout shareGuideLayout;
    private Button mBnRefresh;
    private RelativeLayout mContainerLayout;
    private TextView mTvDownloadFluency;
    private TextView mTvDownloadCommon;
    private TextView mTvDownloadHighClear;
    private TextView mTvSuperClear;
    private TextView mPopupFluency;
    private TextView mPopupCommon;
    private TextView mPopupHigh;
    /**
     * Cleared once playEpisodeAtIndex has handed the play data to the controller, and again in
     * onDestroy; callers outside set it through setPlayPending.
     */
    private boolean playPending;
    private Resources resources;
    private String albumName;
    private String mAid;
    private String themeId;
    private FavoriteDao mFavoriteManager;
    /**
     * History entry for this album. bindDetailData looks it up and creates one when none exists,
     * so code running after bindDetailData can use it without a null check. Its porder, page index
     * and site decide which episode and source come first.
     */
    private PlayRecord playRecord;
    /**
     * Keeps episode lists keyed by aid plus site plus a "website" or "detail" suffix; the
     * background steps of PlaySrcLoader and DetailLoader write to it.
     */
    private ActivityHelper episodeCache;
    /**
     * Availability per clarity name (SUPER, HIGH, NORMAL, FLUENCY) as last delivered by
     * onSelected. It is null until then, and updateNetsClarityButtons then restyles nothing.
     */
    private Map<String, Boolean> clarityMap;
    /**
     * Id for the next single-item download, derived from the clock in showDownloadPage and stored
     * on the entity as its add time.
     */
    private int downloadId;
    private DownloadNetConfig preferenceHelper;
    private SharedPreferences settingPreferences;
    private SharedPreferences.Editor editor;
    private DownloadManager downloadManager;
    private String fromSource;
    private String mIsDownload;
    private String openWay;
    private String sourceTag;
    /**
     * Recommendations from RecommendLoader. Portrait layout shows the recommendation block only
     * once this is non-null, and onItemClick indexes into it.
     */
    private RecommendList recommendList;
    private PlayItem playInfo;
    /**
     * Set in onResume; onPause subtracts it from the current time to report the whole seconds
     * spent on the page.
     */
    private long resumeTime;
    private RelativeLayout mRlDownloadDefinitionSelect;
    private TextView mTvDownloadDefinitionSelect;
    private View mDownloadDefinitionSelectView;
    private LinearLayout mLlRetry;
    private ImageView mIvVideoPlaybackBtn;
    private LineView mLineView;
    private LineView mLlVideoDetailBottomLineView;
    private PopupWindow mPopupWindow;
    private PopupWindow mMoveDownloadPopupWindow;
    private PopupWindow mTempPopupWindow;
    private PopupWindow mPlaySrcPopupWindow;
    private PopupWindow mPlayPopupWindow;
    private PopupWindow mDownloadDefinitionSelectWindow;
    private Dialog mPlaySrcLoadingDialog;
    private EpisodePagerAdapter mPagerAdapter;
    private DownloadEpisodePagerAdapter mDownloadPagerAdapter;
    private PlaySourceAdapter playSrcAdapter;
    private EpisodeGridAdapter mGridAdapter;
    private EpisodeListAdapter mListAdapter;
    private RecommendAdapter mRecommendAdapter;
    private EpisodePlayAdapter mEpisodePlayAdapter;
    private EpisodeAdapter mEpisodeDownloadAdapter;
    private AnimationDrawable mLoadingDrawable;
    private VideoDetailBean videoDetail;
    private PlayMediaController playController;
    private EpisodePageLoader episodePageLoader;
    private OrientationEventListener orientationListener;
    private NetworkReceiver mNetworkReceiver;
    private FavoriteItem favoriteItem;
    /**
     * Site of the chosen play source. getSelectedSite fills it lazily and switchPlaySrc overwrites
     * it; once it is non-empty, getSelectedSite no longer recomputes it.
     */
    private String selectedSite;
    /**
     * Index into videoDetail's episode list of the episode being played or reported. The web-play
     * actions use it to pick the URL.
     */
    private int currentEpisodeIndex;
    /**
     * Millisecond times the grid strip uses to space adjacent-page requests at least 3 seconds
     * apart while canLoadPage is false.
     */
    private long lastPageLoadTime;
    private long currentPageLoadTime;
    /**
     * True while a page request started from scrolling is in flight. Each result path of
     * EpisodePageLoader clears it, so scrolling cannot start a second request meanwhile.
     */
    private boolean pageLoading;
    private PlayHistoryManager mPlayHistoryManager;
    /**
     * Loaded episode pages keyed by the zero-based page number as a decimal string, so page 1 is
     * "0". A null or empty value counts as not loaded. getLoadedEpisodes joins the contiguous run
     * of loaded pages into videoDetail's list.
     */
    private HashMap<String, ArrayList<Episode>> episodePageCache;
    /**
     * Read by initPlayController: when true the existing controller is resumed instead of starting
     * an episode. Episode taps clear it, and the network receiver sets it when it interrupts
     * playback.
     */
    private boolean playing;
    /**
     * Navigation bar colour captured before onCreate changes the window. applyOrientation restores
     * it on return to portrait.
     */
    private int originalNavColor;
    /**
     * Becomes true the first time applyOrientation goes full screen and is not cleared in this
     * class, so every later portrait switch posts the portrait EventBus event.
     */
    private boolean landscapeShown;
    /**
     * "grid" or "list", as chosen by bindEpisodeList. The episode-page row rebuilds the tabbed
     * pages with it and skips the rebuild while it is empty.
     */
    private String episodeViewType;
    private DetailLoader detailLoader;
    private PlaySrcLoader playSrcLoader;
    private EpisodeDataLoader episodeDataLoader;
    /**
     * Every EpisodeDataLoader started by onDetailLoaded. It is kept so onDestroy can cancel all of
     * them, not just the last one held in episodeDataLoader.
     */
    private List<EpisodeDataLoader> episodeDataLoaders = new ArrayList<EpisodeDataLoader>();
    private DetailSupplementTask detailSupplementTask;
    private DetailRefreshTask detailRefreshTask;
    private AppendDataTask appendDataTask;
    private RecommendLoader recommendLoader;
    public FrameLayout playerContainer;
    public PlaySourceListBean srcList;
    public ContainSizeManager storageManager;
    private boolean favorited = false;
    /**
     * Porder asked for by whoever launched the screen. "0", which launch substitutes for a null
     * porder, means none was asked for, and bindDetailData then takes the porder from the play
     * record.
     */
    private String episodeOrder = "0";
    public boolean backToForeground = false;
    /**
     * One-based episode page the screen is working on. bindDetailData may take it from the play
     * record, PlaySrcLoader resets it to 1, and loadAdjacentPage moves it to the page it asks for.
     */
    private int pageIndex = 1;
    /**
     * Page size sent by PlaySrcLoader when it requests a site's episodes.
     */
    private int pageCount = 100;
    public Boolean resumed = false;
    /**
     * True until the first full EpisodeDataLoader bind starts playback. Every path that shows the
     * unavailable notice clears it early, so no automatic start happens after that.
     */
    private Boolean isFirst = true;
    /**
     * Mirrors the last applyOrientation call, true when not full screen. The back key, the back
     * buttons and the status helpers read it to decide whether to leave full screen first.
     */
    private boolean portraitMode = true;
    /**
     * Index into the episode list that setupPlayer starts with; -1 means none, and the first
     * episode is used then. bindDetailData derives it from a numeric porder minus one, so "5"
     * gives 4.
     */
    private int selectedEpisodeIndex = -1;
    /**
     * Cleared when an adjacent-page request fails and set again on success. While it is false, the
     * strip waits at least 3 seconds between page requests.
     */
    private boolean canLoadPage = true;
    /**
     * Set when the user enters full screen through changeOrientation. While true, portrait sensor
     * readings queue no switch back; any landscape-range reading clears it.
     */
    private boolean manualLandscape = false;
    /**
     * Set when the user leaves full screen by hand. While true, landscape readings queue no
     * switch; the next portrait-range reading or a delivered MSG_PORTRAIT clears it.
     */
    private boolean orientationLocked = false;
    /**
     * Porder of the selected episode, kept in step by episode taps, setupPlayer and
     * onEpisodeChanged. The page and download adapters use it to mark the selection, and
     * initPlayController uses it to find the episode to start.
     */
    private String currentPorder = "";
    /**
     * Clarity name used for downloads from sources whose episodes list clarity codes in pls. It
     * starts as a code string and becomes one of FLUENCY, NORMAL, HIGH or SUPER after
     * pickDownloadClarity or a clarity tap. buildDownloadEntity maps it back to a code through
     * ClarityUtils.getVideoCode.
     */
    private String defaultQulity = "252022";
    /**
     * Sharpness code, one of AppConfig.SHARPNESS_CODE_0 to 3, used by the other sources.
     * buildDownloadEntity stores it on the entity only for outside sites, or for the first-tested
     * subsrc when PLAY_MODE is not 0.
     */
    private String outsiteClarity = AppConfig.SHARPNESS_CODE_2;
    /**
     * Options for the source logo: images are cached in memory and on disc, and the view keeps its
     * old image while the new one loads.
     */
    private DisplayImageOptions defaultDisplayOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(false).cacheInMemory(true)
            .cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();

    /**
     * Shared by the four clarity buttons on the download page and the four in the single-item
     * popup. The first branch (subsrc equal, ignoring case, to the first literal tested here, with
     * AppConfig.PLAY_MODE 0) records a clarity name only. The second branch only acts for the
     * cloud-id subsrc (the one buildDownloadEntity gives a cloud id). Everything else records a
     * sharpness code. In every branch a vt "2" album, which has a single item, queues its only
     * episode at once unless a job with that serial id already exists.
     */
    private View.OnClickListener definitionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ("letv".equalsIgnoreCase(videoDetail.getSubsrc()) && AppConfig.PLAY_MODE == 0) {
                switch (v.getId()) {
                    case R.id.tv_tv_definition_fluency:
                        defaultQulity = "FLUENCY";
                        break;

                    case R.id.tv_tv_definition_common:
                        defaultQulity = "NORMAL";
                        break;

                    case R.id.tv_tv_definition_high_clear:
                        defaultQulity = "HIGH";
                        break;

                    case R.id.tv_tv_definition_super:
                        defaultQulity = "SUPER";
                        break;

                    default:
                        break;
                }
                // A vt "2" tap starts the download of episode 0 immediately. Other types only
                // restyle the buttons, and the download starts later when an episode on the
                // download page is tapped.
                if (videoDetail.getVt().equals("2")) {
                    Episode episode = videoDetail.getEpisodeList().get(0);
                    if (downloadManager.selectDownloadJobById(episode
                            .getSerialid())) {
                        ToastUtil.showShortToast(CatApplication.getInstance(),
                                R.string.down_exists);
                    } else {
                        // Network type 2 without the saved mobile-download permission asks first.
                        // The dialog's continue button adds the entity and calls onDownloadAdded
                        // itself, so this branch does neither.
                        if (NetworkUtils.getNetworkType3(VideoDetailActivity.this) == 2
                                && !isDownloadOn3G()) {
                            showWirelessDownloadDialog(0, null,
                                    videoDetail.getAid(),
                                    episode,
                                    videoDetail.getSubsrc(), downloadId);
                        } else {
                            addDownloadEntity(0, null,
                                    videoDetail.getAid(),
                                    episode,
                                    videoDetail.getSubsrc(), downloadId);
                            // onDownloadAdded reports a failure as position + 1, so position 0
                            // appears as item 1.
                            onDownloadAdded(0);
                        }
                        // Redraws the popup buttons so the tapped clarity shows as chosen; this
                        // branch leaves the clarity sheet open.
                        updateClarityButtons(false);
                    }
                } else {
                    updateClarityButtons(false);
                }
            } else if (!PlayerUtils.isOutSite(videoDetail.getSubsrc())
                    && (!"letv".equalsIgnoreCase(videoDetail
                    .getSubsrc()) || AppConfig.PLAY_MODE == 0)) {
                // Reached only for a subsrc that is neither an outside site nor the first literal.
                // With PLAY_MODE 0 the first branch took that literal, and otherwise this
                // condition excludes it; inside, only the cloud-id subsrc reacts.
                if ("nets".equalsIgnoreCase(videoDetail.getSubsrc())) {
                    switch (v.getId()) {
                        case R.id.tv_tv_definition_fluency:
                            defaultQulity = "FLUENCY";
                            mTvDownloadDefinitionSelect.setText(R.string.tv_definition_fluency);
                            break;

                        case R.id.tv_tv_definition_common:
                            defaultQulity = "NORMAL";
                            mTvDownloadDefinitionSelect.setText(R.string.tv_definition_common);
                            break;

                        case R.id.tv_tv_definition_high_clear:
                            defaultQulity = "HIGH";
                            mTvDownloadDefinitionSelect.setText(R.string.tv_definition_high_clear);
                            break;

                        case R.id.tv_tv_definition_super:
                            defaultQulity = "SUPER";
                            mTvDownloadDefinitionSelect.setText(R.string.tv_definition_super2);
                            break;

                        default:
                            break;
                    }
                    // This branch closes the clarity sheet and its dim background right away,
                    // before any download is queued.
                    UiUtil.setFadeVisible(mRlDialogBg, false);
                    mDownloadDefinitionSelectWindow.dismiss();
                    if (videoDetail.getVt().equals("2")) {
                        Episode episode = videoDetail.getEpisodeList().get(0);
                        if (downloadManager.selectDownloadJobById(episode
                                .getSerialid())) {
                            ToastUtil.showShortToast(CatApplication.getInstance(),
                                    R.string.down_exists);
                        } else {
                            if (NetworkUtils.getNetworkType3(VideoDetailActivity.this) == 2
                                    && !isDownloadOn3G()) {
                                showWirelessDownloadDialog(0, null,
                                        videoDetail.getAid(),
                                        episode,
                                        videoDetail.getSubsrc(), downloadId);
                            } else {
                                addDownloadEntity(0, null,
                                        videoDetail.getAid(),
                                        episode,
                                        videoDetail.getSubsrc(), downloadId);

                                onDownloadAdded(0);
                            }
                            // Restyles from clarityMap, so the buttons only change once onSelected
                            // has delivered a non-empty map.
                            updateNetsClarityButtons();
                        }
                    } else {
                        updateNetsClarityButtons();
                    }

                }
            } else {
                // Outside sites, and the first literal when PLAY_MODE is not 0, store a sharpness
                // code instead of a name. For example, tapping the high-clear button sets
                // SHARPNESS_CODE_2, which buildDownloadEntity then copies into setOutsiteClarity.
                switch (v.getId()) {
                    case R.id.tv_tv_definition_fluency:
                        outsiteClarity = AppConfig.SHARPNESS_CODE_0;
                        mTvDownloadDefinitionSelect.setText(R.string.tv_definition_fluency);
                        break;

                    case R.id.tv_tv_definition_common:
                        outsiteClarity = AppConfig.SHARPNESS_CODE_1;
                        mTvDownloadDefinitionSelect.setText(R.string.tv_definition_common);
                        break;

                    case R.id.tv_tv_definition_high_clear:
                        outsiteClarity = AppConfig.SHARPNESS_CODE_2;
                        mTvDownloadDefinitionSelect.setText(R.string.tv_definition_high_clear);
                        break;

                    case R.id.tv_tv_definition_super:
                        outsiteClarity = AppConfig.SHARPNESS_CODE_3;
                        mTvDownloadDefinitionSelect.setText(R.string.tv_definition_super2);
                        break;

                    default:
                        break;
                }
                UiUtil.setFadeVisible(mRlDialogBg, false);
                mDownloadDefinitionSelectWindow.dismiss();
                if (videoDetail.getVt().equals("2")) {
                    Episode episode = videoDetail.getEpisodeList().get(0);
                    if (downloadManager.selectDownloadJobById(episode
                            .getSerialid())) {
                        ToastUtil.showShortToast(CatApplication.getInstance(),
                                R.string.down_exists);
                    } else {
                        if (NetworkUtils.getNetworkType3(VideoDetailActivity.this) == 2
                                && !isDownloadOn3G()) {
                            showWirelessDownloadDialog(0, null,
                                    videoDetail.getAid(),
                                    episode,
                                    videoDetail.getSubsrc(), downloadId);
                        } else {
                            addDownloadEntity(0, null,
                                    videoDetail.getAid(),
                                    episode,
                                    videoDetail.getSubsrc(), downloadId);

                            onDownloadAdded(0);
                        }

                        // updateDefinitionViews highlights the button whose code equals the new
                        // outsiteClarity.
                        updateDefinitionViews();
                    }
                } else {
                    updateDefinitionViews();
                }

            }
        }
    };

    /**
     * Every callback is empty; displayImage is simply given a listener that reacts to nothing.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String uri, View view) {
        }

        @Override
        public void onLoadingFailed(String uri, View view, FailReason reason) {
        }

        @Override
        public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
        }

        @Override
        public void onLoadingCancelled(String uri, View view) {
        }
    };

    /**
     * Message 0 hides the share guide. The handler also carries delayed scroll and reporting
     * runnables. onDestroy clears it and sets it to null, which onDetailPageExit checks before
     * posting.
     */
    private Handler animHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hideShareGuide();
                    break;

                default:
                    break;
            }
        }

    };

    Handler playerHandler = new Handler();

    static {
        // Runs once when the class is loaded, before any instance exists. It starts CdeManager
        // with the application context, then runs an initialisation call with fixed id strings and
        // the device id. An exception from that second call is only logged, so it cannot stop the
        // class from loading.
        CdeManager.getInstance(CatApplication.getInstance()).start();
        try {
            b_2.a().a(CatApplication.getInstance(), "APP_ID_PLACEHOLDER", "1",
                    "CHANNEL_ID_PLACEHOLDER", TimeUtils.getDeviceId());
        } catch (Exception e) {
            com.c.a.f.e(e.getMessage());
        }
    }

    public void setPlayPending(boolean playPending) {
        this.playPending = playPending;
    }

    /**
     * When AppUtils.isRestricted() holds, the activity finishes without a layout and leaves every
     * view, manager and loader field unset. Otherwise the album extras are read first, then the
     * views are built and sized, the detail request starts, and the window colours are set.
     * albumName, mAid, themeId and episodeOrder come from the "album_data" extra; without it they
     * stay at their defaults and the detail request is sent with a null aid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityName(TAG);

        if (AppUtils.isRestricted()) {
            finish();
        } else {
            pageParams = new HashMap<String, String>();
            AppConfig.MY_PAGE_NEEDS_REFRESH = true;
            setContentView(R.layout.activity_video_detail_layout);
            initActionBar();
            mContainerLayout = (RelativeLayout) findViewById(R.id.container);
            registerNetworkReceiver();

            Bundle data = this.getIntent().getExtras();
            if (null != data && data.containsKey("from"))
                fromSource = data.getString("from");

            episodeCache = ActivityHelper.getInstance(this);
            resources = this.getResources();
            ChannelData mAlbum = null;
            if (null != data)
                mAlbum = (ChannelData) data.getSerializable("album_data");
            if (null != mAlbum) {
                this.mAid = mAlbum.getAid();
                pageName = PageKeys.detailKey;
                themeId = mAlbum.getThemeid();
                albumName = mAlbum.getName();
                episodeOrder = mAlbum.getPorder();
            }
            // Runs after the extras are read because initIntroPage, called from initViews, copies
            // albumName into the intro title once.
            initPlayPopup();
            initViews();
            mVideoName.setText(albumName);
            mVideoName.getPaint()
                    .setFakeBoldText(true);
            // The scroll view and the loading spinner must exist before any DetailLoader callback,
            // since showContent, showLoadFailed and showNoMovie touch them.
            initScrollView();
            initLoadingViews();

            LogUtil.error("video_detail", "mAid: " + mAid);
            // The detail request starts here, before mPlayHistoryManager is assigned further down.
            // onDetailLoaded reads that manager through bindDetailData.
            detailLoader = new DetailLoader(CatApplication.getInstance(),
                    fromSource);
            detailLoader.start();
            episodePageCache = new HashMap<String, ArrayList<Episode>>();

            LogUtil.error("VideoDetailActivity",
                    "on reResume request addata !!!!prepare!!!!");

            storageManager = new ContainSizeManager(this);
            CatApplication.getInstance().setLastActivity(this);
            CatApplication.getInstance().setActiveActivity(this);
            // Shared download manager; onResume registers this activity as its observer and
            // onPause removes it.
            downloadManager = CatApplication.getInstance()
                    .getDownloadManager();
            preferenceHelper = new DownloadNetConfig(this);
            settingPreferences = getSharedPreferences(
                    "setting_relative_sharepreference", Context.MODE_PRIVATE);
            editor = settingPreferences.edit();
            mPlayHistoryManager = new PlayHistoryManager(this);

            // The navigation colour is captured before the window flags change below, so
            // applyOrientation can restore it in portrait.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                originalNavColor = getWindow().getNavigationBarColor();
            }

            // 设置状态栏颜色
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.black));
                window.getDecorView().setSystemUiVisibility(0);
            }

            pageParams.put("aid", mAid);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
    }

    @Override
    protected int getBackgroundRes() {
        return R.color.transparent;
    }

    /**
     * The popup window is created and set up but only kept in a local variable. Its dismiss
     * listener makes the collect view clickable again 200 ms after dismissal.
     */
    public void initCollectPopup() {

        collectPopupView = UiUtil.inflate4(this, R.layout.collect_pop_view, null);
        int duration = 300;
        // The view slides down from half its own height above its final place to that place, over
        // 300 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -0.5f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(duration);
        collectPopupView.setAnimation(translateAnimation);

        PopupWindow collectPopupWindow = new PopupWindow(collectPopupView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        collectPopupWindow.setFocusable(false);
        collectPopupWindow.setOutsideTouchable(true);
        collectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置监听
        collectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                collectPopupView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        collectPopupView.setClickable(true);
                    }
                }, 200);
            }
        });
    }

    /**
     * Builds the play popup that switchPlaySrc and dismissTopPopup close. It does not take focus
     * and closes on outside touches; the empty BitmapDrawable background is set together with
     * setOutsideTouchable.
     */
    public void initPlayPopup() {

        mPlayPopView = UiUtil.inflate4(this, R.layout.play_pop_layout, null);
        int duration = 300;
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -0.5f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(duration);
        mPlayPopView.setAnimation(translateAnimation);

        mPlayPopupWindow = new PopupWindow(mPlayPopView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPlayPopupWindow.setFocusable(false);
        mPlayPopupWindow.setOutsideTouchable(true);
        mPlayPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * The screen starts in the loading state, so the spinner animation starts at once and the
     * failure view stays hidden until showLoadFailed.
     */
    private void initLoadingViews() {
        mVideoLoadingView = findViewById(R.id.video_loading_view);

        mIvLoadingProgressBar = (ImageView) findViewById(R.id.iv_loading_progressBar);
        mLoadingDrawable = (AnimationDrawable) mIvLoadingProgressBar
                .getDrawable();
        mLoadingDrawable.start();

        mLoadingFailedView = findViewById(R.id.video_loading_failed_view);
        mLoadingFailedView.setVisibility(View.GONE);
    }

    private void reportAlbumView() {
        UmengEventReporter.reportCloudDownload(albumName);
    }

    /**
     * Replaces the spinner and the content with the retry view. The retry button cancels any
     * earlier DetailLoader before starting a new one, so only one detail request's callbacks drive
     * the screen, and then shows the spinner again.
     */
    private void showLoadFailed() {
        mVideoLoadingView.setVisibility(View.GONE);
        mLoadingDrawable = (AnimationDrawable) mIvLoadingProgressBar
                .getDrawable();
        mLoadingDrawable.stop();
        mSvVideoDetail.setVisibility(View.GONE);
        mLoadingFailedView.setVisibility(View.VISIBLE);
        mBnRefresh = (Button) mLoadingFailedView.findViewById(R.id.bn_refresh);
        mBnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailLoader != null)
                    detailLoader.cancel();
                detailLoader = new DetailLoader(CatApplication.getInstance(),
                        fromSource);
                detailLoader.start();
                LogUtil.error("VideoDetailActivity",
                        "on reResume request addata !!!!prepare!!!!");
                showLoading();
            }
        });
    }

    /**
     * Used when the detail request returns a code error. Unlike the failure view, it also hides
     * the player and offers no retry.
     */
    private void showNoMovie() {
        mVideoLoadingView.setVisibility(View.GONE);
        mLoadingDrawable = (AnimationDrawable) mIvLoadingProgressBar
                .getDrawable();
        mLoadingDrawable.stop();
        mSvVideoDetail.setVisibility(View.GONE);
        playerContainer.setVisibility(View.GONE);
        mNoMovieLayoutView.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the spinner and hides both the content and the retry view; the retry button uses it
     * while the detail request runs again.
     */
    private void showLoading() {
        mVideoLoadingView.setVisibility(View.VISIBLE);
        mLoadingDrawable = (AnimationDrawable) mIvLoadingProgressBar
                .getDrawable();
        mLoadingDrawable.start();
        mSvVideoDetail.setVisibility(View.GONE);
        mLoadingFailedView.setVisibility(View.GONE);
    }

    /**
     * Hides the spinner and the retry view and shows the content. Detail, episode-data and error
     * paths all end here once something can be shown.
     */
    private void showContent() {
        mVideoLoadingView.setVisibility(View.GONE);
        mLoadingDrawable = (AnimationDrawable) mIvLoadingProgressBar
                .getDrawable();
        mLoadingDrawable.stop();
        mSvVideoDetail.setVisibility(View.VISIBLE);
        mLoadingFailedView.setVisibility(View.GONE);
    }

    /**
     * For the subsrc checked with player "6", a landscape configuration while the player box is
     * still taller than wide is undone: sensor following stops and portrait is forced. Every value
     * is null-checked first, so nothing happens before the detail and play item exist.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                && videoDetail != null
                && playInfo != null
                && "iqiyi".equals(videoDetail.getSubsrc())
                && "6".equals(playInfo.getPlayer())
                && playerContainer != null
                && playerContainer.getHeight() > playerContainer.getWidth()) {

            enableOrientationListener(false);
            applyOrientation(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    /**
     * The action icon forwards the MenuItem kept in its tag. Play-to-web opens the web player for
     * currentEpisodeIndex. The other two rows open the intro and episode overlays and disable the
     * header controls until those overlays close.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_action_icon_layout:
                onOptionsItemSelected((MenuItem) v.getTag());
                break;
            case R.id.ll_play_to_web:
                // Checks the index against the current list, which a source switch can replace
                // with a shorter one.
                if (videoDetail.getEpisodeList() != null
                        && currentEpisodeIndex < videoDetail.getEpisodeList()
                        .size()) {
                    Episode currentEpisode = videoDetail.getEpisodeList().get(
                            currentEpisodeIndex);

                    PlayActivityFroWebView.openActivity(this,
                            playInfo, currentEpisode, true,
                            videoDetail.getAid(), videoDetail.getName(),
                            videoDetail.getSitename(), playInfo.getScript(),
                            videoDetail.getSubsrc());
                    // Recorded with seek position 0 because playback continues in the web view,
                    // not in this controller.
                    savePlayRecord(currentEpisode, 0);
                }
                break;
            case R.id.rl_more_detail:
                setControlsClickable(false);
                mRlIntroduceViewLay.setVisibility(View.VISIBLE);
                Animation showAnimation = AnimationUtils.loadAnimation(this,
                        R.anim.dialog_push_in);
                mRlIntroduceViewLay.setAnimation(showAnimation);
                break;

            case R.id.rl_episode_intro:
                setControlsClickable(false);
                mRlEpisodePage.setVisibility(View.VISIBLE);
                Animation showAnimation1 = AnimationUtils.loadAnimation(this,
                        R.anim.dialog_push_in);
                mRlEpisodePage.setAnimation(showAnimation1);
                // The episode page adapter is registered from outside this class; when present it
                // is given the current porder so the open page marks that episode.
                if (getEpisodePageAdapter() != null) {
                    getEpisodePageAdapter().setSelectedOrder(currentPorder);
                    getEpisodePageAdapter().notifyDataSetChanged();
                }
                // The tabbed pages are rebuilt each time the overlay opens, so they reflect pages
                // loaded since the last bind; nothing is rebuilt before the strip type is known.
                if (!TextUtils.isEmpty(episodeViewType) && videoDetail != null
                        && videoDetail.getEpisodeList().size() > 0)
                    setupEpisodePages(videoDetail.getEpisodeList(),
                            episodeViewType);
                break;

            default:
                break;
        }

    }

    /**
     * Writes into the record that playInfo holds and saves that same object. Nothing happens
     * unless the episode, playInfo and its record all exist. The episode's own site wins over
     * playInfo's site when it is not empty, and the episode name stored is the porder itself.
     */
    private void savePlayRecord(Episode episode, long lastPosition) {
        if (null != episode && playInfo != null && playInfo.getmPlayRecord() != null) {
            playInfo.getmPlayRecord().setPageIndex(episode.getPageIndex());
            playInfo.getmPlayRecord().setCurrentPagePosition(
                    episode.getCurrentPagePosition());
            playInfo.getmPlayRecord().setName(playInfo.getmViewName());
            playInfo.getmPlayRecord().setPorder(episode.getPorder());
            playInfo.getmPlayRecord().setUrl(episode.getPlay_url());
            playInfo.getmPlayRecord().setEpisodeName(episode.getPorder());
            playInfo.getmPlayRecord().setSeekHistory(lastPosition);
            playInfo.getmPlayRecord().setVid(episode.getGlobaVid());
            playInfo.getmPlayRecord().setTime(System.currentTimeMillis());
            playInfo.getmPlayRecord().setPoster(playInfo.getPoster());
            playInfo.getmPlayRecord().setSite(
                    TextUtils.isEmpty(episode.getSite()) ? playInfo.getSite()
                            : episode.getSite());
            mPlayHistoryManager.save(playInfo.getmPlayRecord());
        }
    }

    private void initScrollView() {
        // Kept hidden until showContent, so the half-built detail never shows behind the spinner.
        mSvVideoDetail = (ScrollView) findViewById(R.id.sv_video_detail);
        mSvVideoDetail.setVisibility(View.GONE);
    }

    /**
     * Callbacks for the favourite API calls, told apart by path. A successful add saves the item
     * in the local FavoriteDao. A remove flips the icon and favorited. A check whose data is "0"
     * marks the album as favourited. Any other path is ignored.
     */
    @Override
    public void onResponse(int type, Object object, String path) {
        // 请求成功
        if (path.equals(CatHttpApi.ADD_COLLECTION_PATH)) {
            mFavoriteManager.save(favoriteItem);
        } else if (path.equals(CatHttpApi.REMOVE_COLLECTION_PATH)) {
            UiUtil.showToast(this
                    .getString(R.string.cancel_favorite_txt));
            mIvCollection
                    .setImageResource(R.drawable.collection_icon_selector);
            favorited = false;
        } else if (path.equals(CatHttpApi.CHECK_COLLECTION_PATH)
                && "0".equals(((ResponseData) object).getData())) {
            mIvCollection.setImageResource(R.drawable.collection_icon_solid);
            favorited = true;
        }
    }

    /**
     * A failed add is still saved locally, so the favourite is kept even without the server. A
     * failed remove leaves the state as it was and shows a toast.
     */
    @Override
    public void onLoadFailed(String path) {
        // 请求失败
        if (path.equals(CatHttpApi.ADD_COLLECTION_PATH)) {
            mFavoriteManager.save(favoriteItem);
        } else if (path.equals(CatHttpApi.REMOVE_COLLECTION_PATH)) {
            UiUtil.showToast("取消收藏失败");
        } else if (path.equals(CatHttpApi.CHECK_COLLECTION_PATH)) {
        }
    }

    /**
     * A network error shows the generic toast; like a failure, an add is still saved locally, and
     * other paths change nothing.
     */
    @Override
    public void onNetworkError(String path) {
        // 请求过程中异常
        ToastUtil.showShortToast(this, getResources().getString(R.string.net_error));

        if (path.equals(CatHttpApi.ADD_COLLECTION_PATH)) {
            mFavoriteManager.save(favoriteItem);
        } else if (!path.equals(CatHttpApi.REMOVE_COLLECTION_PATH)
                && path.equals(CatHttpApi.CHECK_COLLECTION_PATH)) {
        }
    }

    /**
     * Must run after setContentView and before any loader callback. It finds the views, sizes the
     * player and the overlays from the screen, wires the listeners, builds the popups, replaces
     * playerHandler with the real message handler and enables orientationListener;
     * initCollectPopup runs last.
     */
    private void initViews() {
        mLineView = (LineView) findViewById(R.id.lv_video_detail);
        mLlVideoDetailBottomLineView = (LineView) findViewById(R.id.ll_video_detail_bottom_line_view);
        mLlRetry = (LinearLayout) findViewById(R.id.ll_retry);
        mLlPlayStatus = (LinearLayout) findViewById(R.id.ll_play_status);
        mIvIntroduceView = (IntroduceView) findViewById(R.id.iv_introduce_view_lay);
        mRlEpisodePage = (RelativeLayout) findViewById(R.id.rl_episode_page);
        mRlEpisodeDownloadPage = (RelativeLayout) findViewById(R.id.rl_episode_download_page);
        mIvRightMoreIcon = (ImageView) findViewById(R.id.iv_more_icon);
        mPlayControlLayout = (RelativeLayout) findViewById(R.id.rl_video_player_control);

        // 返回按钮
        mIvPlayerBack = (ImageView) findViewById(R.id.iv_video_player_playback_btn);
        // In full screen this button returns to portrait and sets orientationLocked so the sensor
        // does not flip straight back; pending rotation messages are dropped first. In portrait it
        // forwards any pending notification, then closes the player and the screen.
        mIvPlayerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!portraitMode && playController != null) {
                    orientationLocked = true;
                    playerHandler.removeMessages(MSG_REVERSE_LANDSCAPE);
                    playerHandler.removeMessages(MSG_LANDSCAPE);
                    playerHandler.removeMessages(MSG_PORTRAIT);
                    applyOrientation(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    CatApplication.getInstance().forwardNotification(
                            currentActivity, null);
                    closePlayer();
                }

            }
        });
        // The full-screen back button always leaves full screen, with the same locking and message
        // removal as the player back button.
        mIvVideoPlaybackBtn = (ImageView) findViewById(R.id.iv_video_playback_btn);
        mIvVideoPlaybackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationLocked = true;
                playerHandler.removeMessages(MSG_REVERSE_LANDSCAPE);
                playerHandler.removeMessages(MSG_LANDSCAPE);
                playerHandler.removeMessages(MSG_PORTRAIT);
                applyOrientation(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mLlPlayImageStatus = (LinearLayout) findViewById(R.id.ll_play_image_status);
        mIvPlayStatusImage = (ImageView) findViewById(R.id.iv_play_status_image);
        mTvDescription = (TextView) findViewById(R.id.tv_video_description);
        mIvPlaySrcIcon = (ImageView) findViewById(R.id.iv_play_src_icon);
        mSourceTips = (TextView) findViewById(R.id.tv_source_tips);
        // The source name and the source icon each get a toggle, so tapping either opens or closes
        // the source list.
        mSourceTips.setOnClickListener(new SrcListToggleListener());
        mIvPlaySrcIcon.setOnClickListener(new SrcListToggleListener());

        // 构造收藏按钮点击事件
        mIvCollection = (ImageView) findViewById(R.id.iv_video_collection);
        // Favourites are only toggled when getNetworkType3 reports 1 or 2; any other value shows
        // the network-error toast.
        mIvCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int netWorkType = NetworkUtils.getNetworkType3(VideoDetailActivity.this);
                if (netWorkType != 1 && netWorkType != 2) {
                    ToastUtil.showShortToast(VideoDetailActivity.this, getResources().getString(R.string.neterror));
                } else {
                    toggleFavorite(v);
                }
            }
        });
        mIvDownload = (ImageView) findViewById(R.id.iv_video_download);

        mVideoName = (TextView) findViewById(R.id.tv_video_name);

        mNoMovieLayoutView = findViewById(R.id.video_no_movie_layout_view);

        playerContainer = (FrameLayout) findViewById(R.id.fl_video_player);
        // Player height is screen width × screen width ÷ screen height. On a 1080 × 1920 screen
        // that is 1080 × 1080 ÷ 1920 = 607 px; applyOrientation uses the same formula on return to
        // portrait.
        int picHeight = AppUtils.getScreenWidth(this) * AppUtils.getScreenWidth(this)
                / AppUtils.getScreenHeight(this);
        playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, picHeight));
        // One LayoutParams object fills the space under the player: screen height minus player
        // height minus status bar. With a 63 px status bar that is 1920 − 607 − 63 = 1250 px. The
        // episode, download and intro overlays all share it and are anchored to the bottom.
        RelativeLayout.LayoutParams rllr1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.getScreenHeight(this) - picHeight - UiUtil.getSystemStatusBarHeight());
        rllr1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRlEpisodePage.setLayoutParams(rllr1);
        mRlEpisodeDownloadPage.setLayoutParams(rllr1);

        mTvCategory = (TextView) findViewById(R.id.tv_category);
        mTvArea = (TextView) findViewById(R.id.tv_area);
        mRlPlaySrcMore = (RelativeLayout) findViewById(R.id.rl_play_src_more);
        mRlMoreDetail = (RelativeLayout) findViewById(R.id.rl_more_detail);
        mRlMoreDetail.setOnClickListener(this);
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mRlScore = (LinearLayout) findViewById(R.id.rl_score);
        mLlEpisodeData = (LinearLayout) findViewById(R.id.ll_episode_data);
        mTvEpisodeTitle = (TextView) findViewById(R.id.tv_episode_title);
        mTvMoreEpisode = (TextView) findViewById(R.id.tv_more_episode);
        mRlIntroduceViewLay = (RelativeLayout) findViewById(R.id.rl_introduce_view);
        mRlIntroduceViewLay.setLayoutParams(rllr1);
        mRlEpisodeIntro = (RelativeLayout) findViewById(R.id.rl_episode_intro);
        mRlEpisodeIntro.setOnClickListener(this);
        mEpisodeRecyclerView = (RecyclerView) findViewById(R.id.rl_episode_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mEpisodeRecyclerView.setLayoutManager(layoutManager);

        mLlPlayToWeb = (LinearLayout) findViewById(R.id.ll_play_to_web);
        mLlPlayToWeb.setOnClickListener(this);
        mLlRelativeRecommend = (LinearLayout) findViewById(R.id.ll_relative_recommend);
        mRlLineRelativeTop = (RelativeLayout) findViewById(R.id.rl_line_relative_top);
        mRecommendRecyclerView = (RecyclerView) findViewById(R.id.rl_relative_recycler_view);
        // On every layout pass the recommendation grid clears its focus and gives up focusability.
        mRecommendRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRecommendRecyclerView.clearFocus();
                mRecommendRecyclerView.setFocusable(false);
            }
        });
        // Three columns with vertical scrolling off, so the grid is laid out at full height and
        // scrolls with the outer ScrollView.
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecommendRecyclerView.setLayoutManager(layoutManager2);
        mRlDialogBg = (RelativeLayout) findViewById(R.id.rl_dialog_bg);
        // Tapping the dim layer hides it and closes the popup last registered through
        // setOverlayPopup, if that popup is still showing.
        mRlDialogBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.setFadeVisible(mRlDialogBg, false);
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        // The intro overlay, source list, episode overlay, download popup and download page are
        // each built once here. definitionClickListener reads views from both the download page
        // and the popup, so both must exist before any clarity tap.
        initIntroPage();
        initSrcPopup();
        initEpisodePage();
        initDownloadPopup();
        initDownloadPage();
        // Download opens only with a network (getNetworkType3 neither 0 nor -1) and only while no
        // registered overlay popup is showing.
        mIvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int netWorkType = NetworkUtils.getNetworkType3(VideoDetailActivity.this);
                if (netWorkType == 0 || netWorkType == -1) {
                    ToastUtil.showShortToast(VideoDetailActivity.this, getResources().getString(R.string.neterror));
                } else {
                    if ((null == mPopupWindow || !mPopupWindow.isShowing())) {
                        showDownloadPage();
                    }
                }
            }
        });
        // Kept disabled until setPlaySrcs installs the source list, so the selector cannot open an
        // empty list.
        mRlPlaySrcMore.setOnClickListener(new SrcListToggleListener());
        mRlPlaySrcMore.setEnabled(false);
        mFavoriteManager = new FavoriteDao(this);

        // Shown by PlaySrcLoader while a site's episodes load and dismissed by each of its result
        // paths. It cannot be cancelled, so the user waits for that request to finish.
        mPlaySrcLoadingDialog = new Dialog(this, R.style.PlaySrcLoadingDialog);
        mPlaySrcLoadingDialog.setContentView(R.layout.loading_dialog_view);
        mPlaySrcLoadingDialog.setCancelable(false);
        // Real handler for delayed orientation and player messages. MSG_PORTRAIT also clears
        // orientationLocked. The landscape messages clear manualLandscape and skip
        // applyOrientation when that orientation is already requested.
        playerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PORTRAIT:
                        if (!portraitMode) {
                            applyOrientation(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        orientationLocked = false;
                        break;
                    case MSG_LANDSCAPE:
                        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            applyOrientation(true, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }

                        manualLandscape = false;
                        break;
                    case MSG_REVERSE_LANDSCAPE:
                        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                            applyOrientation(true, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }

                        manualLandscape = false;
                        break;
                    // Resume is skipped while playback is blocked, the controller is missing or
                    // isMobileDataBlocked reports a block. Before resuming, the notice is hidden
                    // only if it is the mobile-data description; other notices stay.
                    case MSG_RESUME_PLAYER:
                        if (!AppUtils.isPlayBlocked()
                                && playController != null && !isMobileDataBlocked()) {
                            if (getResources()
                                    .getText(R.string.play_in_mobile_des)
                                    .equals(mTvDescription.getText())) {
                                mLlPlayImageStatus.setVisibility(View.GONE);
                                mTvDescription.setVisibility(View.GONE);
                            }
                            playController.onResume();
                        }
                        break;
                    case MSG_PAUSE_PLAYER:
                        if (playController != null) {
                            playController.onPause();
                        }
                        break;
                    default:
                        break;
                }

                super.handleMessage(msg);
            }
        };

        // Follows the device tilt only under the conditions in the existing comment. Each reading
        // removes the pending messages of the other ranges and queues its own code, so a rotation
        // happens only if the tilt stays in one range for the delay.
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // 仅在系统开启自动旋转且未锁屏时跟随重力方向切换
                if (Settings.System.getInt(getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0) == 1
                        && findViewById(R.id.ib_video_player_lock_screen) != null
                        && !findViewById(R.id.ib_video_player_lock_screen).isSelected()) {

                    LogUtil.error("or", "orientation is " + orientation);
                    // 45 to 180 degrees queues reverse landscape unless orientationLocked holds.
                    // Readings keep arriving, and each adds another delayed message without
                    // removing earlier ones of the same code. The first one therefore fires 800 ms
                    // after the device entered the range, e.g. a reading of 90 degrees turns the
                    // screen 0.8 s later unless a reading in another range comes first.
                    if (orientation >= ANGLE_REVERSE_START && orientation <= ANGLE_LANDSCAPE_START) {
                        manualLandscape = false;

                        if (!orientationLocked) {
                            playerHandler.removeMessages(MSG_LANDSCAPE);
                            playerHandler.removeMessages(MSG_PORTRAIT);
                            playerHandler.sendEmptyMessageDelayed(
                                    MSG_REVERSE_LANDSCAPE, 800);
                        }
                    } else if (orientation > ANGLE_LANDSCAPE_START
                            && orientation < ANGLE_PORTRAIT_START) {
                        // 181 to 314 degrees queues ordinary landscape in the same way, e.g. 270
                        // degrees.
                        manualLandscape = false;

                        if (!orientationLocked) {
                            playerHandler.removeMessages(MSG_REVERSE_LANDSCAPE);
                            playerHandler.removeMessages(MSG_PORTRAIT);
                            playerHandler.sendEmptyMessageDelayed(MSG_LANDSCAPE,
                                    800);
                        }
                    } else if (orientation <= 360
                            && orientation > ANGLE_PORTRAIT_START
                            || orientation < ANGLE_REVERSE_START && orientation >= 0) {
                        // 竖屏
                        orientationLocked = false;

                        // The portrait range first clears orientationLocked. It queues the switch
                        // with a shorter 500 ms delay, but not while manualLandscape holds, so
                        // full screen chosen by the user survives an upright device.
                        if (!manualLandscape) {
                            playerHandler.removeMessages(MSG_REVERSE_LANDSCAPE);
                            playerHandler.removeMessages(MSG_LANDSCAPE);
                            playerHandler.sendEmptyMessageDelayed(MSG_PORTRAIT, 500);
                        }
                    }
                }
            }
        };
        // Listening starts at creation; onPause turns it off and onResume on again.
        orientationListener.enable();

        initCollectPopup();
    }

    /**
     * Creates the controller once and registers this activity for its clarity callbacks. On a
     * mobile-class network it clears AUTO_UPDATE and sets FORCE_LOGIN, after which
     * isMobileDataBlocked shows a toast but reports no block. If playing is set the controller
     * resumes; otherwise the episode whose porder equals currentPorder starts, or index 0 when
     * none matches.
     */
    public void initPlayController() {
        if (playController == null) {
            playController = new PlayMediaController(
                    this, playerContainer);
            playController.setNetClarityListener(this);
        }
        mLlPlayImageStatus.setVisibility(View.GONE);
        mTvDescription.setVisibility(View.GONE);
        if (NetworkUtils.getNetworkTypeLevel() == NetworkUtils.NET_TYPE_MOBILE_UNKNOWN || NetworkUtils.getNetworkTypeLevel() == NetworkUtils.NET_TYPE_MOBILE
                || NetworkUtils.getNetworkTypeLevel() == NetworkUtils.NET_TYPE_OTHER) {
            AppConfig.AUTO_UPDATE = false;
            AppConfig.FORCE_LOGIN = true;
        }
        if (isPlaying()) {
            playController.onResume();
        } else if (videoDetail != null) {
            playEpisodeAtIndex(findEpisodeIndex(currentPorder,
                    videoDetail.getEpisodeList()));
        }

    }

    /**
     * If the controller's episode-select layout is showing, only that layout is refreshed instead
     * of pausing and releasing the play data. In both cases periodic reporting stops and the
     * activity finishes.
     */
    public void closePlayer() {
        if (playController != null) {
            LinearLayout selectLayout = playController.getSelectLinearLayout();
            if (selectLayout != null && selectLayout.isShown()) {
                playController.refreshUIForChangeSelect();
            } else {
                playController.pausePlayer();
                playController.finishReport();
                playController.resetPlayData();
                playController.releaseData();
            }
            playController.stopTimeCircleReport();
            playController.configPptvInfo();
        }
        finish();
    }

    /**
     * Builds the download overlay: a tabbed episode pager, a link to the download manager, the
     * queue badge and the clarity selector. The clarity sheet it creates covers the whole window.
     * Tapping the sheet's outer area closes it with the dim layer, and each clarity button goes
     * through definitionClickListener.
     */
    private void initDownloadPage() {
        mEpisodeDownloadTabs = (SlidingTabLayout) mRlEpisodeDownloadPage
                .findViewById(R.id.stl_episode_download_page_tabs);
        mEpisodeDownloadViewPager = (ViewPager) mRlEpisodeDownloadPage
                .findViewById(R.id.episode_download_pager);
        TextView tvTitle = (TextView) mRlEpisodeDownloadPage
                .findViewById(R.id.tv_title);
        tvTitle.setText(R.string.menu_download);

        RelativeLayout rlClose = (RelativeLayout) mRlEpisodeDownloadPage
                .findViewById(R.id.iv_right_close);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation showAnimation = AnimationUtils.loadAnimation(
                        VideoDetailActivity.this, R.anim.dialog_push_out);
                mRlEpisodeDownloadPage.setAnimation(showAnimation);
                mRlEpisodeDownloadPage.setVisibility(View.GONE);
                setControlsClickable(true);
                UiUtil.setFadeVisible(mRlDialogBg, false);
            }
        });

        TextView tvDownloadList = (TextView) mRlEpisodeDownloadPage
                .findViewById(R.id.tv_bottom_right);
        tvDownloadList.setText(R.string.download_manager_list);
        tvDownloadList.setVisibility(View.VISIBLE);
        // The bottom bar of the overlay opens the download manager screen.
        mRlEpisodeDownloadPage.findViewById(R.id.iv_download_list_lay)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VideoDetailActivity.this,
                                DownloadActivity.class);
                        startActivity(intent);
                    }
                });
        mTvDownloadNum = (TextView) mRlEpisodeDownloadPage
                .findViewById(R.id.tv_download_num);
        mRlDownloadDefinitionSelect = (RelativeLayout) mRlEpisodeDownloadPage
                .findViewById(R.id.rl_download_definition_select);
        mRlDownloadDefinitionSelect.setVisibility(View.VISIBLE);
        mTvDownloadDefinitionSelect = (TextView) mRlEpisodeDownloadPage
                .findViewById(R.id.tv_download_definition_select);

        mDownloadDefinitionSelectView = View.inflate(this,
                R.layout.download_definition_select, null);
        mTvDownloadFluency = (TextView) mDownloadDefinitionSelectView
                .findViewById(R.id.tv_tv_definition_fluency);
        mTvDownloadCommon = (TextView) mDownloadDefinitionSelectView
                .findViewById(R.id.tv_tv_definition_common);
        mTvDownloadHighClear = (TextView) mDownloadDefinitionSelectView
                .findViewById(R.id.tv_tv_definition_high_clear);
        mTvSuperClear = (TextView) mDownloadDefinitionSelectView
                .findViewById(R.id.tv_tv_definition_super);

        // Full-window sheet shown from the bottom by the clarity selector row. It has no
        // background drawable set, and its outer area handles the tap that closes it.
        mDownloadDefinitionSelectWindow = new PopupWindow(
                mDownloadDefinitionSelectView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mDownloadDefinitionSelectWindow
                .setAnimationStyle(R.style.sharepopupAnimation);// 设置动画
        mDownloadDefinitionSelectWindow.setOutsideTouchable(true);
        RelativeLayout otherArea = (RelativeLayout) mDownloadDefinitionSelectView
                .findViewById(R.id.rl_other_area);
        otherArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.setFadeVisible(mRlDialogBg, false);
                mDownloadDefinitionSelectWindow.dismiss();
            }
        });

        mRlDownloadDefinitionSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.setFadeVisible(mRlDialogBg, true);
                mDownloadDefinitionSelectWindow.showAtLocation(
                        mRlEpisodeDownloadPage, Gravity.BOTTOM, 0, 0);
            }
        });

        mTvDownloadFluency.setOnClickListener(definitionClickListener);
        mTvDownloadCommon.setOnClickListener(definitionClickListener);
        mTvDownloadHighClear.setOnClickListener(definitionClickListener);
        mTvSuperClear.setOnClickListener(definitionClickListener);
    }

    /**
     * The popup view and its button fields are created first because the window wraps that view.
     * The window takes no focus and ignores outside touches, so only its close button or
     * dismissTopPopup closes it.
     */
    private void initDownloadPopup() {
        initDownloadPopupView();

        mMoveDownloadPopupWindow = new PopupWindow(mMoveDownloadPopupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMoveDownloadPopupWindow
                .setAnimationStyle(R.style.sharepopupAnimation);// 设置动画
        if (mMoveDownloadPopupWindow != null) {
            mMoveDownloadPopupWindow.setFocusable(false);
            mMoveDownloadPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mMoveDownloadPopupWindow.setOutsideTouchable(false);
            mMoveDownloadPopupWindow
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

    }

    /**
     * albumName must already be set when this runs, since the title is copied once here and never
     * updated from the detail response.
     */
    private void initIntroPage() {
        mTvVideoCategory = (TextView) mRlIntroduceViewLay
                .findViewById(R.id.tv_video_category);
        mTvPlayYear = (TextView) mRlIntroduceViewLay
                .findViewById(R.id.tv_play_year);
        mTvPlayDirector = (TextView) mRlIntroduceViewLay
                .findViewById(R.id.tv_play_director);
        mTvPlayStarring = (TextView) mRlIntroduceViewLay
                .findViewById(R.id.tv_play_starring);
        mTvPlayScore = (TextView) mRlIntroduceViewLay
                .findViewById(R.id.tv_play_score);
        mTvIntro = (TextView) mRlIntroduceViewLay.findViewById(R.id.tv_intro);

        TextView tvTitle = (TextView) mRlIntroduceViewLay
                .findViewById(R.id.tv_title);
        tvTitle.setText(albumName);
        tvTitle.getPaint().setFakeBoldText(true);

        RelativeLayout rlClose = (RelativeLayout) mRlIntroduceViewLay
                .findViewById(R.id.iv_right_close);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideIntroPage();
                UiUtil.setFadeVisible(mRlDialogBg, false);
            }
        });
    }

    /**
     * Finds the episode overlay's tab strip and pager; its close button hides the overlay and the
     * dim layer.
     */
    private void initEpisodePage() {
        mEpisodePageTabs = (SlidingTabLayout) mRlEpisodePage
                .findViewById(R.id.episode_page_tabs);
        mEpisodeViewPager = (ViewPager) mRlEpisodePage
                .findViewById(R.id.vp_episode);
        RelativeLayout rlClose = (RelativeLayout) mRlEpisodePage
                .findViewById(R.id.iv_right_close);

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEpisodePage();
                UiUtil.setFadeVisible(mRlDialogBg, false);
            }
        });
    }

    /**
     * Plays the push-out animation while hiding and re-enables the header controls that were
     * disabled when the overlay opened; the dim layer is left to callers.
     */
    public void hideEpisodePage() {
        Animation showAnimation = AnimationUtils.loadAnimation(
                VideoDetailActivity.this, R.anim.dialog_push_out);
        mRlEpisodePage.setAnimation(showAnimation);
        mRlEpisodePage.setVisibility(View.GONE);
        setControlsClickable(true);
    }

    /**
     * Same as hideEpisodePage for the intro overlay.
     */
    public void hideIntroPage() {
        Animation showAnimation = AnimationUtils.loadAnimation(
                VideoDetailActivity.this, R.anim.dialog_push_out);
        mRlIntroduceViewLay.setAnimation(showAnimation);
        mRlIntroduceViewLay.setVisibility(View.GONE);
        setControlsClickable(true);
    }

    /**
     * Builds the source-list popup; setPlaySrcs later fills mLvSrc and its item clicks.
     */
    private void initSrcPopup() {
        View popupSrcView = View.inflate(this, R.layout.popup_src_view, null);
        mPlaySrcPopupWindow = new PopupWindow(popupSrcView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mPlaySrcPopupWindow != null) {
            mPlaySrcPopupWindow
                    .setBackgroundDrawable(new BitmapDrawable());
            mPlaySrcPopupWindow.setOutsideTouchable(true);
            mPlaySrcPopupWindow
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        mLvSrc = (ListView) popupSrcView.findViewById(R.id.lv_src);
    }

    /**
     * Highlights the clarity button whose code equals outsiteClarity, in both the download page
     * and the popup, and sets the page's selector label to match. For vt "2" both button sets are
     * first reset to white and only the text colour changes. For other types the page buttons also
     * get the framed background. A code matching none of the four leaves every button plain and
     * the label unchanged.
     */
    private void updateDefinitionViews() {
        mTvSuperClear.setVisibility(View.VISIBLE);
        if ("2".equals(videoDetail.getVt())) {
            resetDefinitionButtons();
            if (AppConfig.SHARPNESS_CODE_0
                    .equalsIgnoreCase(outsiteClarity)) {
                mTvDownloadFluency.setTextColor(getResources().getColor(R.color.color_2EA2F5));
                mPopupFluency.setTextColor(getResources().getColor(R.color.color_2EA2F5));
                mTvDownloadDefinitionSelect.setText(R.string.tv_definition_fluency);
            } else if (AppConfig.SHARPNESS_CODE_1
                    .equalsIgnoreCase(outsiteClarity)) {
                mTvDownloadCommon.setTextColor(getResources().getColor(R.color.color_2EA2F5));
                mPopupCommon.setTextColor(getResources().getColor(R.color.color_2EA2F5));
                mTvDownloadDefinitionSelect.setText(R.string.tv_definition_common);
            } else if (AppConfig.SHARPNESS_CODE_2
                    .equalsIgnoreCase(outsiteClarity)) {
                mTvDownloadHighClear.setTextColor(getResources().getColor(R.color.color_2EA2F5));
                mPopupHigh.setTextColor(getResources().getColor(R.color.color_2EA2F5));
                mTvDownloadDefinitionSelect.setText(R.string.tv_definition_high_clear);
            } else if (AppConfig.SHARPNESS_CODE_3
                    .equalsIgnoreCase(outsiteClarity)) {
                mTvSuperClear.setTextColor(getResources().getColor(R.color.color_2EA2F5));
                mPopupSuper.setTextColor(getResources().getColor(R.color.color_2EA2F5));
                mTvDownloadDefinitionSelect.setText(R.string.tv_definition_super2);
            }
        } else {
            mTvDownloadFluency
                    .setBackgroundResource(R.drawable.rectangle_round_corner_3_no_stroke);
            mTvDownloadFluency.setTextColor(getResources().getColor(R.color.color_ff666666));
            mTvDownloadCommon
                    .setBackgroundResource(R.drawable.rectangle_round_corner_3_no_stroke);
            mTvDownloadCommon.setTextColor(getResources().getColor(R.color.color_ff666666));
            mTvDownloadHighClear
                    .setBackgroundResource(R.drawable.rectangle_round_corner_3_no_stroke);
            mTvDownloadHighClear.setTextColor(getResources().getColor(R.color.color_ff666666));
            mTvSuperClear
                    .setBackgroundResource(R.drawable.rectangle_round_corner_3_no_stroke);
            mTvSuperClear.setTextColor(getResources().getColor(R.color.color_ff666666));
            mPopupFluency.setBackgroundResource(R.color.white);
            mPopupFluency.setTextColor(getResources().getColor(R.color.color_ff333333));
            mPopupCommon.setBackgroundResource(R.color.white);
            mPopupCommon.setTextColor(getResources().getColor(R.color.color_ff333333));
            mPopupHigh.setBackgroundResource(R.color.white);
            mPopupHigh.setTextColor(getResources().getColor(R.color.color_ff333333));
            mPopupSuper.setBackgroundResource(R.color.white);
            mPopupSuper.setTextColor(getResources().getColor(R.color.color_ff333333));

            if (AppConfig.SHARPNESS_CODE_0
                    .equalsIgnoreCase(outsiteClarity)) {
                mTvDownloadFluency
                        .setBackgroundResource(R.drawable.rectangle_round_corner_3_background);
                mTvDownloadFluency.setTextColor(getResources().getColor(R.color.color_2EA2F5));
                mPopupFluency.setTextColor(getResources().getColor(R.color.color_2EA2F5));
                mTvDownloadDefinitionSelect.setText(R.string.tv_definition_fluency);
            } else if (AppConfig.SHARPNESS_CODE_1
                    .equalsIgnoreCase(outsiteClarity)) {
                mTvDownloadCommon
                        .setBackgroundResource(R.drawable.rectangle_round_corner_3_background);
                mTvDownloadCommon.setTextColor(getResources().getColor(R.color.color_2EA2F5));
                mPopupCommon.setTextColor(getResources().getColor(R.color.color_2EA2F5));
                mTvDownloadDefinitionSelect.setText(R.string.tv_definition_common);
            } else if (AppConfig.SHARPNESS_CODE_2
                    .equalsIgnoreCase(outsiteClarity)) {
                mTvDownloadHighClear
                        .setBackgroundResource(R.drawable.rectangle_round_corner_3_background);
                mTvDownloadHighClear.setTextColor(getResources().getColor(R.color.color_2EA2F5));
                mPopupHigh.setTextColor(getResources().getColor(R.color.color_2EA2F5));
                mTvDownloadDefinitionSelect.setText(R.string.tv_definition_high_clear);
            } else if (AppConfig.SHARPNESS_CODE_3
                    .equalsIgnoreCase(outsiteClarity)) {
                mTvSuperClear
                        .setBackgroundResource(R.drawable.rectangle_round_corner_3_background);
                mTvSuperClear.setTextColor(getResources().getColor(R.color.color_2EA2F5));
                mPopupSuper.setTextColor(getResources().getColor(R.color.color_2EA2F5));
                mTvDownloadDefinitionSelect.setText(R.string.tv_definition_super2);
            }
        }
    }

    /**
     * Reads the available clarities from the first episode's comma-separated pls;
     * ClarityUtils.getClarityMap turns that list of codes into availability flags by name. The map
     * must hold all four names, since each lookup is unboxed. vt "2" styles the popup buttons,
     * other types the download page buttons. An empty episode list or an empty pls returns without
     * change.
     */
    private void updateClarityButtons(boolean fromDownload) {
        if (videoDetail.getEpisodeList() == null
                || videoDetail.getEpisodeList().size() < 1)
            return;

        Episode episode = null;
        if (videoDetail.getEpisodeList().size() > 0)
            episode = videoDetail.getEpisodeList().get(0);

        if ("2".equals(videoDetail.getVt())) {
            resetDefinitionButtons();
        }
        if (null != episode && !TextUtils.isEmpty(episode.getPls())) {
            String[] clarityArray = episode.getPls().split(",");
            List<String> playCode = Arrays.asList(clarityArray);
            // 清晰度映射
            HashMap<String, Boolean> clarityStates = ClarityUtils
                    .getClarityMap(playCode);

            if (playCode != null) {
                if ("2".equals(videoDetail.getVt())) {
                    styleClarityButton(mPopupSuper, "SUPER".equals(defaultQulity),
                            clarityStates.get("SUPER").booleanValue());
                    styleClarityButton(mPopupHigh, "HIGH".equals(defaultQulity),
                            clarityStates.get("HIGH").booleanValue());
                    styleClarityButton(mPopupCommon, "NORMAL".equals(defaultQulity),
                            clarityStates.get("NORMAL").booleanValue());
                    styleClarityButton(mPopupFluency, "FLUENCY".equals(defaultQulity),
                            clarityStates.get("FLUENCY").booleanValue());
                } else {
                    styleClarityButton(mTvSuperClear, "SUPER".equals(defaultQulity),
                            clarityStates.get("SUPER").booleanValue());
                    styleClarityButton(mTvDownloadHighClear, "HIGH".equals(defaultQulity),
                            clarityStates.get("HIGH").booleanValue());
                    styleClarityButton(mTvDownloadCommon, "NORMAL".equals(defaultQulity),
                            clarityStates.get("NORMAL").booleanValue());
                    styleClarityButton(mTvDownloadFluency, "FLUENCY".equals(defaultQulity),
                            clarityStates.get("FLUENCY").booleanValue());
                }
            }
        }
    }

    /**
     * Reads the flag stored by the mobile-data dialog. It is false until the user once chooses to
     * continue; after that, downloads on network type 2 skip the dialog.
     */
    public boolean isDownloadOn3G() {
        SharedPreferences sharedPreferences = this.getSharedPreferences(
                "setting_relative_sharepreference", Context.MODE_PRIVATE);
        boolean result = sharedPreferences.getBoolean("is_downloadcan_3g",
                false);
        return Boolean.valueOf(result);
    }

    /**
     * On continue, the permission is saved first, then the entity is added and onDownloadAdded
     * reports the result for position. The negative button and the back key only close the dialog;
     * the key listener returns false so the dialog's own key handling still runs.
     */
    private void showWirelessDownloadDialog(final int position,
                                            final SparseArray<Boolean> mCheckedStates,
                                            final String aid, final Episode episode, final String site,
                                            final int downloadId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tip)
                .setMessage(R.string.wireless_tip)
                .setPositiveButton(R.string.continue_download,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                preferenceHelper.putBoolean(true, editor,
                                        "is_downloadcan_3g");
                                addDownloadEntity(position, mCheckedStates,
                                        aid, episode, site, downloadId);
                                onDownloadAdded(position);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.pause_download,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getRepeatCount() == 0) {
                            dialog.dismiss();
                        }
                        return false;
                    }
                });
        builder.create().show();
    }

    /**
     * Success is judged by flushDownloads, that is, by whether the manager holds pending entities.
     * On success the badge refreshes one second later and a confirmation shows. On failure the
     * toast shows position + 1, e.g. 3 for position 2.
     */
    public void onDownloadAdded(int position) {
        if (!flushDownloads()) {
            ToastUtil.showToastWithSuffix(CatApplication.getInstance(),
                    R.string.addfailure, position + 1);
        } else {
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // 延时1秒刷新下载数
                    refreshDownloadBadge(downloadManager);
                }
            };
            handler.postDelayed(runnable, 1000);

            ToastUtil.showLongToast(this, R.string.addok);
        }
    }

    /**
     * Starts the manager's download run when its pending entity list is not empty and returns
     * true. A null or empty list returns false without calling download(). Assigning the list back
     * to the same field leaves it as it was.
     */
    public boolean flushDownloads() {
        boolean res = false;
        ArrayList<DownloadEntity> entity = CatApplication.getInstance()
                .getDownloadManager().entitys;
        if (null != entity && entity.size() > 0) {
            CatApplication.getInstance().getDownloadManager().entitys = entity;
            CatApplication.getInstance().getDownloadManager().download();
            res = true;
        }
        return res;
    }

    /**
     * Adds the built entity to the shared manager, or logs the position when buildDownloadEntity
     * returns null. Callers do not use the returned value; onDownloadAdded reports the outcome.
     */
    public boolean addDownloadEntity(int position,
                                     SparseArray<Boolean> mCheckedStates, String aid, Episode episode,
                                     String site, int downloadId) {
        DownloadEntity entity = buildDownloadEntity(position, aid, episode,
                site, downloadId);
        if (entity != null) {
            CatApplication.getInstance().getDownloadManager().add(entity);
        } else {
            LogUtil.info(TAG, "添加失败 -- mPosition == " + position);
        }
        return false;
    }

    /**
     * 构建 DownloadEntity
     */
    private DownloadEntity buildDownloadEntity(int position, String aid,
                                               Episode episode, String site, int downloadId) {
        DownloadEntity entity = null;
        if (!TextUtils.isEmpty(aid) && episode != null) {
            String name = PlayerUtils.getVideoName(videoDetail.getVt(), albumName,
                    episode);
            entity = new DownloadEntity();
            entity.setPorder(episode.getPorder());
            entity.setMid(aid);
            entity.setMedianame(name);
            entity.setSite(site);
            entity.setLVideoMid(episode.getMid());
            entity.setRequest_site(episode.getRequest_site());
            entity.setAddTime(downloadId);
            entity.setFolderName(albumName);
            entity.setVt(videoDetail.getVt());
            entity.setPath(DownloadHelper.getDownloadPath());
            entity.setSnifferUrl(episode.getPlay_url());
            entity.setExternal_id(episode.getExternalId());
            entity.setGlobaVid(episode.getGlobaVid());
            entity.setSrc(videoDetail.getSrc());
            entity.setCategory(videoDetail.getCategory());
            entity.setMp4Slice("0");
            entity.setCurrClarity("252013");
            entity.setVid(episode.getVid());
            if ("letv".equals(videoDetail.getSubsrc()) && AppConfig.PLAY_MODE == 0) {
                String pls = episode.getPls();
                // A pls with a single code and no comma keeps the fixed clarity code.
                if (!TextUtils.isEmpty(pls) && pls.contains(",")) {
                    entity.setCurrClarity(ClarityUtils.getVideoCode(Arrays.asList(pls.split(",")),
                            defaultQulity, "-1"));
                }
            }

            if (PlayerUtils.isOutSite(videoDetail.getSubsrc())
                    || ("letv".equals(videoDetail.getSubsrc()) && AppConfig.PLAY_MODE != 0)) {
                entity.setOutsiteClarity(outsiteClarity);
            }
            if ("nets".equals(videoDetail.getSubsrc())) {
                entity.setCloudId(episode.getCloudId());
                String pls = episode.getPls();
                if (!TextUtils.isEmpty(pls) && pls.contains(",")) {
                    entity.setCurrClarity(ClarityUtils.getVideoCode(Arrays.asList(pls.split(",")),
                            defaultQulity, "-1"));
                }
            }
            if (null != episode) {
                entity.setId(episode.getSerialid());

                entity.setTaskname(episode.getPorder());
                // Download index from the porder: '-' and '_' are removed, strings longer than 10
                // characters keep their last 9, a decimal rounds up, and anything that does not
                // parse gives 0. For example "1-2_3" gives 123, "12.5" gives 13, and "12345678901"
                // gives 345678901.
                String orderStr = episode.getPorder().replace("-", "")
                        .replace("_", "");
                if (orderStr.length() > 10) {
                    orderStr = orderStr.substring(orderStr.length() - 9);
                }
                int index;
                try {
                    if (orderStr.contains(".")) {
                        // Math.ceil returns a double whose text ends in ".0", and that suffix is
                        // removed before parsing: 4.2 becomes 5.0, then "5".
                        orderStr = "" + Math.ceil(Double.parseDouble(orderStr));
                        orderStr = orderStr.replace(".0", "");
                    }
                    index = Integer.parseInt(orderStr);
                } catch (Exception e) {
                    index = 0;
                    e.printStackTrace();
                }
                entity.setIndex(index);
                LogUtil.error("downLocal", "VideoDetailActivity setindex");
            }
            entity.setImgUrl(videoDetail.getPoster());
        }
        return entity;
    }

    /**
     * Updates only the local FavoriteDao, keeping favorited and the icon in step. A new
     * favourite's description depends on vt: the starring names for "2", the first episode's
     * release date for "4"; otherwise it depends on isend, the episode total for "1" and the
     * current episode for "0". Unfavouriting needs the aid to be found in the DAO, and if it is
     * not, nothing changes. Before the details load, a failure toast is shown.
     */
    private void toggleFavorite(View key) {
        if (!favorited && null != videoDetail) {
            favoriteItem = new FavoriteItem();
            favoriteItem.setAid(mAid);
            favoriteItem.setName(albumName);
            favoriteItem.setSrc(videoDetail.getSrc());
            favoriteItem.setPoster(videoDetail.getPoster());
            if (TextUtils.equals(videoDetail.getVt(),
                    "2"))
                favoriteItem.setDesc(String.format("主演：%s", videoDetail.getStarringname()));
            else if (TextUtils.equals(videoDetail.getVt(), "4")) {
                // An album of vt "4" with no episodes gets an empty description.
                if (videoDetail.getEpisodeList().size() > 0)
                    favoriteItem.setDesc(videoDetail.getEpisodeList().get(0).getReleaseDate());
                else
                    favoriteItem.setDesc("");
            } else if (TextUtils.equals("1", videoDetail.getIsend()))
                favoriteItem.setDesc(String.format("%s集全", videoDetail.getEpisodes()));
            else if (TextUtils.equals("0", videoDetail.getIsend()))
                favoriteItem.setDesc(String.format("更新至%s集",
                        videoDetail.getNowepisodes()));
            else
                favoriteItem.setDesc("");
            favoriteItem.setVt(videoDetail.getVt());
            favoriteItem.setNowEpisode(videoDetail.getNowepisodes());
            favoriteItem.setIsend(videoDetail.getIsend());
            UiUtil.showToast(this.getString(R.string.favorite_success_txt));
            favorited = true;
            mIvCollection.setImageResource(R.drawable.collection_icon_solid);
            mFavoriteManager.save(favoriteItem);
        } else if (null != videoDetail) {
            // 判断该Item是否存在已收藏
            if (mFavoriteManager.find(mAid) != null) {
                mFavoriteManager.delete(mAid);
                UiUtil.showToast(this
                        .getString(R.string.cancel_favorite_txt));
                mIvCollection
                        .setImageResource(R.drawable.collection_icon_selector);
                favorited = false;
            }
        } else {
            UiUtil.showToast(R.string.favorite_failed);
        }
    }

    /**
     * Fills the header, the intro overlay and the source label from videoDetail, then settles
     * playRecord and the starting episode. onDetailLoaded runs it before requesting episode pages,
     * and those requests use the pageIndex chosen here.
     */
    private void bindDetailData() {
        videoDetail.getReleasedate();
        String score = String.format(resources.getString(R.string.video_score), "" + videoDetail.getRating());
        String categoryName = videoDetail.getCategoryname();
        String areaName = videoDetail.getAreaname();
        // The area text gets a trailing "/" because the category sits in the view next to it, so
        // the two read as "area/category".
        if (!TextUtils.isEmpty(areaName)) {
            String separator = !TextUtils.isEmpty(areaName) ? "/" : "";
            mTvArea.setText(areaName + separator);
        }
        if (!TextUtils.isEmpty(categoryName)) {
            mTvCategory.setText(categoryName);
        }
        mTvPlayScore.setText(score);
        if ("4".equals(videoDetail.getVt())) {
            String starring = TimeUtils.orDefault(videoDetail.getStarringname(), "暂无");
            mTvPlayStarring.setText(String.format(resources.getString(R.string.video_starring_presenter), starring));
        } else {
            String starring = TimeUtils.orDefault(videoDetail.getStarringname(), "暂无");
            mTvPlayStarring.setText(String.format(resources.getString(R.string.video_starring_actor), starring));
        }
        mIvIntroduceView.setVideoDataBean(videoDetail);
        // The intro overlay joins area and category with "/", using whichever of the two is
        // present.
        String category = "";
        if (!TextUtils.isEmpty(areaName)) {
            category = areaName;
        }
        if (!TextUtils.isEmpty(categoryName)) {
            if (!TextUtils.isEmpty(category)) {
                category = category + "/" + categoryName;
            } else {
                category = categoryName;
            }
        }
        if (!TextUtils.isEmpty(category)) {
            mTvVideoCategory.setText(category);
        }
        String year = TimeUtils.orDefault(videoDetail.getReleasedate(), "暂无");
        mTvPlayYear.setText(String.format(resources.getString(R.string.video_year), year));
        String director = TimeUtils.orDefault(videoDetail.getDirectoryname(), "暂无");
        mTvPlayDirector.setText(String.format(resources.getString(R.string.video_director), director));
        // An empty description falls back to the short description; getDescription must not return
        // null here.
        String intro = videoDetail.getDescription().equals("") ? "简介:  " + videoDetail.getShortdesc()
                : "简介:  " + videoDetail.getDescription();
        mTvIntro.setText(intro);
        PlaySourceListBean playSourceList = videoDetail.getSrcList();
        // The play record is looked up by album id. Its site picks the source shown, or index 0
        // when it has no site or the site is not listed.
        playRecord = mPlayHistoryManager.find(videoDetail.getAid());
        if (playSourceList != null && playSourceList.getPlaySrcList() != null
                && !playSourceList.getPlaySrcList().isEmpty()) {
            String sitename = playSourceList.getPlaySrcList()
                    .get(findSrcIndex(playRecord == null ? null : playRecord.getSite(),
                            playSourceList.getPlaySrcList())).getSitename();
            mSourceTips.setText(sitename);
            ImageLoaderHelper.getInstance().displayImage(playSourceList.getPlaySrcList()
                            .get(findSrcIndex(playRecord == null ? null : playRecord.getSite(),
                                    playSourceList.getPlaySrcList())).getLogo(),
                    mIvPlaySrcIcon, defaultDisplayOptions, imageLoadingListener);
        } else {
            mSourceTips.setText(videoDetail.getSitename());
            ImageLoaderHelper.getInstance().displayImage(videoDetail.getLogo(), mIvPlaySrcIcon,
                    defaultDisplayOptions, imageLoadingListener);
        }
        // A new record with only the aid is created, so every later step can rely on playRecord.
        if (playRecord == null) {
            playRecord = new PlayRecord();
            playRecord.setAid(videoDetail.getAid());
        }
        // Only when no porder was asked for does the record decide. Its porder becomes current,
        // its page index (at least 1) becomes pageIndex, and a numeric porder minus one becomes
        // selectedEpisodeIndex, e.g. "12" gives 11; a porder that does not parse gives -1.
        if ("0".equals(episodeOrder) || episodeOrder == null) {
            episodeOrder = playRecord.getPorder();
            currentPorder = episodeOrder;
            pageIndex = playRecord.getPageIndex() <= 0 ? 1 : playRecord.getPageIndex();
            try {
                selectedEpisodeIndex = Integer.parseInt(episodeOrder) - 1;
            } catch (Exception e) {
                selectedEpisodeIndex = -1;
            }
        }
        playRecord.setVt(videoDetail.getVt());
        playRecord.setCategoryName(videoDetail.getCategoryname());
        if (TextUtils.isEmpty(mVideoName.getText())) {
            mVideoName.setText(videoDetail.getName());
        }
        // The status button picks its action from the shown status text: the web-play text opens
        // the web player, and the continue text starts the controller.
        mLlPlayImageStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getText(R.string.play_in_web)
                        .equals(mTvStatus.getText())) {
                    openWebPlayer(currentEpisodeIndex);
                } else if (getResources().getText(R.string.continue_play)
                        .equals(mTvStatus.getText())) {
                    initPlayController();
                }
            }
        });
        // Types for which TimeUtils.hidesDetailInfo holds lose the more-detail row, the score and
        // the title click.
        if (TimeUtils.hidesDetailInfo(videoDetail.getVt())) {
            mRlMoreDetail.setVisibility(View.GONE);
            mRlScore.setVisibility(View.GONE);
            mRlTitle.setOnClickListener(null);
        }
    }

    /**
     * Header controls are disabled while an overlay is open and enabled again when it closes.
     */
    private void setControlsClickable(boolean clickable) {
        mIvCollection.setClickable(clickable);
        mIvDownload.setClickable(clickable);
        mRlTitle.setClickable(clickable);
    }

    /**
     * First reports the play type. For the cloud-id subsrc it also hides the download button and,
     * when openWay is "2", shows the unavailable notice. Then it picks the episode strip by vt:
     * "2" hides it, "1" and "3" get the horizontal grid with paging, "4" and "16" the list with
     * the past-programmes title, and other types the plain list. An empty episode list shows the
     * notice and switches to source 0, which needs playSrcAdapter to be set.
     */
    private void bindEpisodeList() {
        if (videoDetail.getEpisodeList() != null && videoDetail.getEpisodeList().size() >= 1) {
            // For the cloud-id subsrc the download button starts hidden and unclickable;
            // onSelected shows it once the controller reports clarities.
            if ("nets".equals(videoDetail.getSubsrc())) {
                mIvDownload.setVisibility(View.GONE);
                mIvDownload.setImageResource(R.drawable.not_download_icon);
                mIvDownload.setClickable(false);
                if ("2".equals(openWay)) {
                    mLlEpisodeData.setVisibility(View.GONE);
                    mRlEpisodeIntro.setVisibility(View.GONE);
                    mIvDownload.setVisibility(View.GONE);
                    isFirst = false;
                    mTvDescription.setVisibility(View.VISIBLE);
                    mTvDescription.setText(R.string.move_be_down);
                    enableOrientationListener(false);
                    UmengEventReporter.reportPlayType("off");
                } else {
                    UmengEventReporter.reportPlayType("play");
                }
            } else if ("2".equals(openWay)) {
                UmengEventReporter.reportPlayType("h5");
            } else {
                UmengEventReporter.reportPlayType("play");
            }
            if (videoDetail.getVt().equals("2")) {
                mLlEpisodeData.setVisibility(View.GONE);
            } else if (!videoDetail.getVt().equals("1") && !videoDetail.getVt().equals("3")) {
                if (!videoDetail.getVt().equals("4") && !videoDetail.getVt().equals("16")) {
                    bindListEpisodes("节目列表", "other");
                } else {
                    bindListEpisodes("往期节目", "zongyi");
                }
            } else {
                episodeViewType = "grid";
                mTvEpisodeTitle.setText("剧集");
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mEpisodeRecyclerView.setLayoutManager(layoutManager);
                if (pageIndex >= 1) {
                    // The more-episodes row appears only when there are more than 5 episodes.
                    if (videoDetail.getEpisodeList().size() > 5) {
                        mRlEpisodeIntro.setVisibility(View.VISIBLE);
                    } else {
                        mRlEpisodeIntro.setVisibility(View.GONE);
                    }
                    mTvMoreEpisode.setText(TimeUtils.getEpisodeSummary(this, videoDetail));
                    mTvMoreEpisode.setVisibility(View.VISIBLE);
                    mEpisodeRecyclerView.setVisibility(View.VISIBLE);
                    mGridAdapter = new EpisodeGridAdapter(this, videoDetail.getEpisodeList(), false);
                    mEpisodeRecyclerView.setAdapter(mGridAdapter);
                    mGridAdapter.setOnEpisodeClickListener(new EpisodeGridAdapter.OnEpisodeClickListener() {
                        @Override
                        public void onEpisodeClick(View view, int position, String porder) {
                            String isPay = videoDetail.getEpisodeList().get(position).getIsPay();
                            String deadlink = videoDetail.getEpisodeList().get(position).getDeadlink();
                            // Paid or dead-link episodes ignore taps. Otherwise the episode plays
                            // only with a network, and the page tab is set to position ÷ 50, e.g.
                            // position 73 selects tab 1.
                            if (!"1".equals(isPay) && !"1".equals(deadlink)) {
                                int netWorkType = NetworkUtils.getNetworkType3(VideoDetailActivity.this);
                                if (netWorkType != 0 && netWorkType != -1) {
                                    mGridAdapter.setSelected(position);
                                    currentPorder = porder;
                                    setPlaying(false);
                                    selectEpisode(position, true);
                                    scrollToEpisode(0, position, true);
                                    mEpisodePageTabs.setCurrentTab(position / 50);
                                } else {
                                    ToastUtil.showShortToast(VideoDetailActivity.this,
                                            getResources().getString(R.string.neterror));
                                }
                            }
                        }
                    });
                    mEpisodeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            // Works from the adapter positions of the first and last attached
                            // children. Near the right end (last ≥ itemCount − 2) while moving
                            // right, or near the left (first ≤ 1) while moving left, it asks for
                            // the neighbouring page. For example, with 50 items, reaching position
                            // 48 while moving right requests the next page. pageLoading prevents
                            // overlapping requests.
                            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                            if (manager.getChildCount() > 0) {
                                int itemCount = manager.getItemCount();
                                int lastPosition = ((RecyclerView.LayoutParams) manager
                                        .getChildAt(manager.getChildCount() - 1).getLayoutParams())
                                        .getViewAdapterPosition();
                                int firstPosition = ((RecyclerView.LayoutParams) manager.getChildAt(0)
                                        .getLayoutParams()).getViewAdapterPosition();
                                // 滑到两端时加载相邻页,3秒内不重复请求
                                if (lastPosition >= itemCount - 2 && dx >= 0 && !pageLoading) {
                                    currentPageLoadTime = System.currentTimeMillis();
                                    if (currentPageLoadTime - lastPageLoadTime > 3000L || canLoadPage) {
                                        pageLoading = true;
                                        loadAdjacentPage(true);
                                        lastPageLoadTime = currentPageLoadTime;
                                    }
                                } else if (firstPosition <= 1 && dx < 0 && !pageLoading) {
                                    currentPageLoadTime = System.currentTimeMillis();
                                    if (currentPageLoadTime - lastPageLoadTime > 3000L || canLoadPage) {
                                        pageLoading = true;
                                        loadAdjacentPage(false);
                                        lastPageLoadTime = currentPageLoadTime;
                                    }
                                }
                            }
                        }
                    });
                }
                // The overlay and download tabs are built from the same list as the strip.
                setupEpisodePages(videoDetail.getEpisodeList(), "grid");
                setupDownloadPages(videoDetail.getEpisodeList(), "grid");
            }
        } else {
            // No episodes: the strip, the more row and download are hidden, the unavailable notice
            // replaces automatic play, and source 0 is loaded again.
            mLlEpisodeData.setVisibility(View.GONE);
            mRlEpisodeIntro.setVisibility(View.GONE);
            mIvDownload.setVisibility(View.GONE);
            isFirst = false;
            mTvDescription.setVisibility(View.VISIBLE);
            mTvDescription.setText(R.string.move_be_down);
            enableOrientationListener(false);
            UmengEventReporter.reportPlayType("off");
            switchPlaySrc(0);
        }
    }

    /**
     * The "other" type with exactly one episode hides the strip but still builds the list and
     * pages. A tap turns page and position-in-page into a global index, (pageIndex − 1) × 50 +
     * currentPagePosition, e.g. page 3 position 7 gives 107, and selects tab pageIndex − 1.
     */
    private void bindListEpisodes(String title, String type) {
        if (videoDetail.getEpisodeList() != null && videoDetail.getEpisodeList().size() != 0) {
            if ("other".equals(type) && videoDetail.getEpisodeList().size() == 1) {
                mLlEpisodeData.setVisibility(View.GONE);
            }
            episodeViewType = "list";
            mTvEpisodeTitle.setText(title);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mEpisodeRecyclerView.setLayoutManager(layoutManager);
            if (pageIndex >= 1) {
                mTvMoreEpisode.setVisibility(View.GONE);
                ArrayList<Episode> episodeList = videoDetail.getEpisodeList();
                mTvMoreEpisode.setText(TimeUtils.getEpisodeSummary(this, videoDetail));
                mTvMoreEpisode.setVisibility(View.VISIBLE);
                mListAdapter = new EpisodeListAdapter(this, episodeList);
                mEpisodeRecyclerView.setAdapter(mListAdapter);
                mListAdapter.setOnEpisodeClickListener(new EpisodeGridAdapter.OnEpisodeClickListener() {
                    @Override
                    public void onEpisodeClick(View view, int position, String porder) {
                        String isPay = videoDetail.getEpisodeList().get(position).getIsPay();
                        String deadlink = videoDetail.getEpisodeList().get(position).getDeadlink();
                        if (!"1".equals(isPay) && !"1".equals(deadlink)) {
                            currentPorder = porder;
                            setPlaying(false);
                            mListAdapter.setSelected(position);
                            int pageStart = (mListAdapter.getData().get(position).getPageIndex() - 1) * 50;
                            int index = mListAdapter.getData().get(position).getCurrentPagePosition() + pageStart;
                            selectEpisode(index, false);
                            mEpisodePageTabs.setCurrentTab(mListAdapter.getData().get(position)
                                    .getPageIndex() - 1);
                        }
                    }
                });
                setupEpisodePages(videoDetail.getEpisodeList(), "list");
                setupDownloadPages(videoDetail.getEpisodeList(), "list");
            }
        } else {
            mLlEpisodeData.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds after PlaySrcLoader loads a site. It works like bindEpisodeList but starts with no
     * selection, treats "4" and "16" like the other list types and adds no paging listener. It
     * then picks the start episode, aligns playRecord, builds a new PlayItem and passes it to the
     * controller, creating the controller if needed.
     */
    private void setupPlayer() {
        if (videoDetail.getEpisodeList() != null && videoDetail.getEpisodeList().size() >= 1) {
            if ("nets".equals(videoDetail.getSubsrc())) {
                if ("2".equals(openWay)) {
                    mLlEpisodeData.setVisibility(View.GONE);
                    mRlEpisodeIntro.setVisibility(View.GONE);
                    mIvDownload.setVisibility(View.GONE);
                    enableOrientationListener(false);
                    UmengEventReporter.reportPlayType("off");
                } else {
                    UmengEventReporter.reportPlayType("play");
                }
            } else if ("2".equals(openWay)) {
                UmengEventReporter.reportPlayType("h5");
            } else {
                UmengEventReporter.reportPlayType("play");
            }
            if (videoDetail.getVt().equals("2")) {
                mLlEpisodeData.setVisibility(View.GONE);
            } else if (!videoDetail.getVt().equals("1") && !videoDetail.getVt().equals("3")) {
                mTvEpisodeTitle.setText("剧集");
                LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mEpisodeRecyclerView.setLayoutManager(layoutManager);
                mTvMoreEpisode.setVisibility(View.GONE);
                ArrayList<Episode> episodeList = videoDetail.getEpisodeList();
                mTvMoreEpisode.setText(TimeUtils.getEpisodeSummary(this, videoDetail));
                mTvMoreEpisode.setVisibility(View.VISIBLE);
                mListAdapter = new EpisodeListAdapter(this, episodeList);
                mListAdapter.setSelected(-1);
                mListAdapter.notifyDataSetChanged();
                // Four or fewer episodes hide the more-episodes row; here it is never made visible
                // again.
                if (videoDetail.getEpisodeList().size() <= 4) {
                    mRlEpisodeIntro.setVisibility(View.GONE);
                }
                mListAdapter.setOnEpisodeClickListener(new EpisodeGridAdapter.OnEpisodeClickListener() {
                    @Override
                    public void onEpisodeClick(View view, int position, String porder) {
                        String isPay = videoDetail.getEpisodeList().get(position).getIsPay();
                        String deadlink = videoDetail.getEpisodeList().get(position).getDeadlink();
                        if (!"1".equals(isPay) && !"1".equals(deadlink)) {
                            currentPorder = porder;
                            setPlaying(false);
                            mListAdapter.setSelected(position);
                            int pageStart = (mListAdapter.getData().get(position).getPageIndex() - 1) * 50;
                            int index = mListAdapter.getData().get(position).getCurrentPagePosition() + pageStart;
                            selectEpisode(index, false);
                            mEpisodePageTabs.setCurrentTab(mListAdapter.getData().get(position)
                                    .getPageIndex() - 1);
                        }
                    }
                });
                mEpisodeRecyclerView.setAdapter(mListAdapter);
                setupEpisodePages(videoDetail.getEpisodeList(), "list");
                setupDownloadPages(videoDetail.getEpisodeList(), "list");
            } else {
                mTvEpisodeTitle.setText("选集");
                if (pageIndex >= 1) {
                    if (videoDetail.getEpisodeList().size() > 5) {
                        mRlEpisodeIntro.setVisibility(View.VISIBLE);
                    } else {
                        mRlEpisodeIntro.setVisibility(View.GONE);
                    }
                    mTvMoreEpisode.setText(TimeUtils.getEpisodeSummary(this, videoDetail));
                    mTvMoreEpisode.setVisibility(View.VISIBLE);
                    mEpisodeRecyclerView.setVisibility(View.VISIBLE);
                    mGridAdapter = new EpisodeGridAdapter(this, videoDetail.getEpisodeList(), false);
                    mGridAdapter.setSelected(-1);
                    mGridAdapter.notifyDataSetChanged();
                    mGridAdapter.setOnEpisodeClickListener(new EpisodeGridAdapter.OnEpisodeClickListener() {
                        @Override
                        public void onEpisodeClick(View view, int position, String porder) {
                            String isPay = videoDetail.getEpisodeList().get(position).getIsPay();
                            String deadlink = videoDetail.getEpisodeList().get(position).getDeadlink();
                            if (!"1".equals(isPay) && !"1".equals(deadlink)) {
                                mGridAdapter.setSelected(position);
                                currentPorder = porder;
                                setPlaying(false);
                                selectEpisode(position, true);
                                scrollToEpisode(0, position, true);
                                mEpisodePageTabs.setCurrentTab(position / 50);
                            }
                        }
                    });
                    mEpisodeRecyclerView.setAdapter(mGridAdapter);
                }
                setupEpisodePages(videoDetail.getEpisodeList(), "grid");
                setupDownloadPages(videoDetail.getEpisodeList(), "grid");
            }
            Episode episode;
            // Uses selectedEpisodeIndex when it falls inside the list, otherwise the first
            // episode.
            if (selectedEpisodeIndex != -1 && videoDetail.getEpisodeList().size() > selectedEpisodeIndex) {
                episode = videoDetail.getEpisodeList().get(selectedEpisodeIndex);
            } else {
                episode = videoDetail.getEpisodeList().get(0);
            }
            // A change of episode or site clears the seek position and stores the new porder and
            // site, so a position saved for another episode or site is not carried over.
            if (playRecord != null && (!episode.getPorder().equals(playRecord.getPorder())
                    || !videoDetail.getSubsrc().equals(playRecord.getSite()))) {
                playRecord.setSeekHistory(0);
                playRecord.setPorder(episode.getPorder());
                playRecord.setSite(videoDetail.getSubsrc());
            }
            videoDetail.setThemeId(themeId);
            currentPorder = episode.getPorder();
            playInfo = new PlayItem(videoDetail, episode.getPorder(), playRecord, "detailpage");
            playInfo.setmPorderLists(videoDetail.getmPorderLists());
            mPlayControlLayout.setVisibility(View.VISIBLE);
            // A reused controller has its play data reset before the new item is set.
            if (playController == null) {
                playController = new PlayMediaController(this, playerContainer);
                playController.setNetClarityListener(this);
            } else {
                playController.resetPlayData();
            }
            playController.setPlayData(playInfo, true, false);
            if (mIvPlayerBack.getVisibility() == View.GONE) {
                mIvPlayerBack.setVisibility(View.VISIBLE);
            }
        } else {
            // No episodes: show the unavailable notice, stop following the sensor, and load source
            // 0 again.
            mLlEpisodeData.setVisibility(View.GONE);
            mRlEpisodeIntro.setVisibility(View.GONE);
            mIvDownload.setVisibility(View.GONE);
            isFirst = false;
            mTvDescription.setVisibility(View.VISIBLE);
            mTvDescription.setText(R.string.move_be_down);
            enableOrientationListener(false);
            switchPlaySrc(0);
            UmengEventReporter.reportPlayType("off");
        }
    }

    /**
     * Both branches take the tab titles from videoDetail.getEpisodePageList() and hide the tabs
     * when there is only one page. The grid variant also keeps one neighbouring page alive off
     * screen.
     */
    private void setupDownloadPages(ArrayList<Episode> episodeList, String type) {
        if ("grid".equalsIgnoreCase(type)) {
            mDownloadPagerAdapter = new DownloadEpisodePagerAdapter(getSupportFragmentManager(), this,
                    videoDetail, getSelectedSite(), episodePageList, true, "halfScreen");
            mEpisodeDownloadViewPager.setAdapter(mDownloadPagerAdapter);
            mEpisodeDownloadViewPager.setOffscreenPageLimit(1);
            String[] titles = new String[videoDetail.getEpisodePageList().size()];
            for (int i = 0; i < videoDetail.getEpisodePageList().size(); i++) {
                titles[i] = videoDetail.getEpisodePageList().get(i);
            }
            mEpisodeDownloadTabs.setViewPager(mEpisodeDownloadViewPager, titles);
            mEpisodeDownloadTabs.setCurrentTab(0);
            if (titles.length == 1) {
                mEpisodeDownloadTabs.setVisibility(View.GONE);
            }
        } else if ("list".equalsIgnoreCase(type)) {
            String[] titles = new String[videoDetail.getEpisodePageList().size()];
            for (int i = 0; i < videoDetail.getEpisodePageList().size(); i++) {
                titles[i] = videoDetail.getEpisodePageList().get(i);
            }
            mDownloadPagerAdapter = new DownloadEpisodePagerAdapter(getSupportFragmentManager(), this,
                    videoDetail, getSelectedSite(), episodePageList, false, "halfScreen");
            mEpisodeDownloadViewPager.setAdapter(mDownloadPagerAdapter);
            mEpisodeDownloadTabs.setViewPager(mEpisodeDownloadViewPager, titles);
            mEpisodeDownloadTabs.setCurrentTab(0);
            if (titles.length == 1) {
                mEpisodeDownloadTabs.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Besides building the pager, it stores the current page's list from getPageEpisodeList in the
     * cache under pageIndex − 1. That value may be null, and getLoadedEpisodes then treats the
     * page as not loaded. Only the grid variant bolds the tab text.
     */
    private void setupEpisodePages(ArrayList<Episode> episodeList, String type) {
        if ("grid".equalsIgnoreCase(type)) {
            episodePageCache.put(String.valueOf(pageIndex - 1),
                    videoDetail.getPageEpisodeList().get(String.valueOf(pageIndex - 1)));
            mPagerAdapter = new EpisodePagerAdapter(getSupportFragmentManager(), this,
                    videoDetail, getSelectedSite(), episodePageList, true, "halfScreen");
            mEpisodeViewPager.setAdapter(mPagerAdapter);
            mEpisodeViewPager.setOffscreenPageLimit(1);
            String[] titles = new String[videoDetail.getEpisodePageList().size()];
            for (int i = 0; i < videoDetail.getEpisodePageList().size(); i++) {
                titles[i] = videoDetail.getEpisodePageList().get(i);
            }
            mEpisodePageTabs.setViewPager(mEpisodeViewPager, titles);
            mEpisodePageTabs.setCurrentTab(0);
            mEpisodePageTabs.setTextBold(1);
            if (titles.length == 1) {
                mEpisodePageTabs.setVisibility(View.GONE);
            }
        } else if ("list".equalsIgnoreCase(type)) {
            episodePageCache.put(String.valueOf(pageIndex - 1),
                    videoDetail.getPageEpisodeList().get(String.valueOf(pageIndex - 1)));
            String[] titles = new String[videoDetail.getEpisodePageList().size()];
            for (int i = 0; i < videoDetail.getEpisodePageList().size(); i++) {
                titles[i] = videoDetail.getEpisodePageList().get(i);
            }
            mPagerAdapter = new EpisodePagerAdapter(getSupportFragmentManager(), this,
                    videoDetail, getSelectedSite(), episodePageList, false, "halfScreen");
            mEpisodeViewPager.setAdapter(mPagerAdapter);
            mEpisodePageTabs.setViewPager(mEpisodeViewPager, titles);
            mEpisodePageTabs.setCurrentTab(0);
            if (titles.length == 1) {
                mEpisodePageTabs.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same as the full overload, with the notification flag false.
     */
    public static void launch(Activity activity, String aid, String vt, String name, String src,
                              String themeId, String from, String porder, String seid, String bucket) {
        launch(activity, aid, vt, name, src, themeId, from, porder, seid, bucket, false);
    }

    /**
     * Null arguments become empty strings, and a null porder becomes "0", which bindDetailData
     * reads as "no episode asked for". With a null activity the application context is used, and
     * NEW_TASK is then added because a non-Activity context cannot start an activity without it.
     */
    public static void launch(Activity activity, String aid, String vt, String name, String src,
                              String themeId, String from, String porder, String seid, String bucket,
                              boolean fromNotification) {
        ContextWrapper context = activity;
        Bundle bundle = new Bundle();
        ChannelData album = new ChannelData();
        album.setVt(vt == null ? "" : vt);
        album.setAid(aid == null ? "" : aid);
        album.setName(name == null ? "" : name);
        album.setSrc(src == null ? "" : src);
        album.setThemeid(themeId == null ? "" : themeId);
        album.setPorder(porder == null ? "0" : porder);
        album.setSeid(seid == null ? "" : seid);
        album.setBucket(bucket == null ? "" : bucket);
        bundle.putSerializable("album_data", album);
        bundle.putString("from", from);
        if (activity == null) {
            context = CatApplication.getInstance();
        }
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("start_from_notification", fromNotification);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens another album's detail from the recommendation grid. This activity finishes and
     * periodic reporting stops before the new one starts with CLEAR_TOP. Without a network only a
     * toast is shown.
     */
    @Override
    public void onItemClick(View view, int position) {
        int netWorkType = NetworkUtils.getNetworkType3(this);
        if (netWorkType != 0 && netWorkType != -1) {
            RecommendItem item = recommendList.get(position);
            Bundle bundle = new Bundle();
            ChannelData album = new ChannelData();
            album.setVt(item.getVt() == null ? "" : item.getVt());
            album.setAid(item.getAid() == null ? "" : item.getAid());
            album.setName(item.getTitle() == null ? "" : item.getTitle());
            album.setSeid(item.getReid() == null ? "" : item.getReid());
            album.setBucket(item.getBucket() == null ? "" : item.getBucket());
            bundle.putSerializable("album_data", album);
            Intent intent = new Intent(this, VideoDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            finish();
            if (playController != null) {
                playController.stopTimeCircleReport();
            }
            startActivity(intent);
        } else {
            ToastUtil.showShortToast(this, getResources().getString(R.string.neterror));
        }
    }

    /**
     * With one source or none, the selector is hidden and the name and icon stop responding. A
     * list item switches source only with a network, and reports the chosen site to analytics.
     */
    private void setPlaySrcs(PlaySourceListBean srcList) {
        if (srcList.getPlaySrcList().size() <= 1) {
            mRlPlaySrcMore.setVisibility(View.GONE);
            mSourceTips.setClickable(false);
            mIvPlaySrcIcon.setClickable(false);
        } else {
            mRlPlaySrcMore.setVisibility(View.VISIBLE);
            mSourceTips.setClickable(true);
            mIvPlaySrcIcon.setClickable(true);
        }
        this.srcList = srcList;
        playSrcAdapter = new PlaySourceAdapter(CatApplication.getInstance(), this.srcList);
        mLvSrc.setAdapter(playSrcAdapter);
        mLvSrc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int netWorkType = NetworkUtils.getNetworkType3(VideoDetailActivity.this);
                if (netWorkType != 0 && netWorkType != -1) {
                    switchPlaySrc(position);
                    String site = playSrcAdapter.getSrcList().getPlaySrcList().get(position).getSite();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("siteName", site);
                    UmengEventReporter.reportEventMap("artificial_website", map);
                } else {
                    ToastUtil.showShortToast(VideoDetailActivity.this,
                            getResources().getString(R.string.neterror));
                }
            }
        });
        mRlPlaySrcMore.setEnabled(true);
    }

    /**
     * The page argument is zero-based, because EpisodePageLoader passes page − 1, and the rebuild
     * adds 1 to get back to one-based. For example, page 4 arrives as 3, is cached under "3", and
     * the contiguous run containing page 4 becomes the episode list. Empty results are not cached.
     * The grid adapter updates only when showEpisodeData is true, and playController must exist.
     */
    public void onEpisodePageLoaded(boolean showEpisodeData, int pageIndex,
                                    ArrayList<Episode> episodeList) {
        if (episodeList != null && episodeList.size() > 0)
            episodePageCache.put(String.valueOf(pageIndex), episodeList);
        ArrayList<Episode> list = getLoadedEpisodes(pageIndex + 1);
        videoDetail.setEpisodeList(list);
        if (showEpisodeData)
            mGridAdapter.setData(list);

        playController.updatePlayData(list);
    }

    /**
     * Returns the cache; the size test always passes, so the result is null only before onCreate
     * creates the cache.
     */
    public HashMap<String, ArrayList<Episode>> getEpisodePageCache() {
        return episodePageCache != null && episodePageCache.size() >= 0 ? episodePageCache : null;
    }

    public String getCurrentPorder() {
        return currentPorder;
    }

    public void setCurrentPorder(String porder) {
        this.currentPorder = porder;
    }

    /**
     * Adapter of the open episode page, registered by code outside this class and null until then.
     */
    public EpisodePlayAdapter getEpisodePageAdapter() {
        return mEpisodePlayAdapter;
    }

    public void setEpisodePageAdapter(EpisodePlayAdapter episodePagerAdapter) {
        this.mEpisodePlayAdapter = episodePagerAdapter;
    }

    public EpisodeAdapter getDownloadListAdapter() {
        return mEpisodeDownloadAdapter;
    }

    public void setDownloadListAdapter(EpisodeAdapter episodeAdapter) {
        this.mEpisodeDownloadAdapter = episodeAdapter;
    }

    /**
     * Moves pageIndex next to the contiguous run of loaded pages and requests that page if it is
     * not cached. Forward, with pages 1–3 cached and pageIndex 2, findLastLoadedPage gives 3, so
     * page 4 is requested, capped at the page count. Backward, with pages 3–5 cached and pageIndex
     * 4, findFirstLoadedPage gives 3, so page 2 is requested, never below 1. pageIndex moves even
     * when the target turns out to be cached.
     */
    public void loadAdjacentPage(boolean forward) {
        if (forward) {
            pageIndex = findLastLoadedPage(pageIndex) >= videoDetail
                    .getEpisodePageList().size() ? videoDetail
                    .getEpisodePageList().size()
                    : findLastLoadedPage(pageIndex) + 1;
            if (pageIndex <= videoDetail.getEpisodePageList().size()
                    && (episodePageCache.get(String.valueOf(pageIndex - 1)) == null || episodePageCache
                    .get(String.valueOf(pageIndex - 1)).size() <= 0)) {
                episodePageLoader = new EpisodePageLoader(
                        CatApplication.getInstance(), pageIndex);
                episodePageLoader.start();
            }
        } else {
            pageIndex = findFirstLoadedPage(pageIndex) > 1 ? findFirstLoadedPage(pageIndex) - 1
                    : 1;
            if (pageIndex > 0
                    && (episodePageCache.get(String.valueOf(pageIndex - 1)) == null || episodePageCache
                    .get(String.valueOf(pageIndex - 1)).size() <= 0)) {
                episodePageLoader = new EpisodePageLoader(
                        CatApplication.getInstance(), pageIndex);
                episodePageLoader.start();
            }
        }
    }

    /**
     * Walks down from index while the page before it is cached and returns the first page of the
     * run. For pages 3–5 cached and index 4, the walk stops at key "1" and returns 3. If page
     * index itself is not cached it returns index + 1, and an out-of-range index returns 1.
     */
    public int findFirstLoadedPage(int index) {
        if (videoDetail != null
                && videoDetail.getEpisodePageList().size() > 0) {
            if (index >= 1 && index <= videoDetail.getEpisodePageList().size()) {
                while (index >= 1 && episodePageCache.get(String.valueOf(index - 1)) != null
                        && episodePageCache.get(String.valueOf(index - 1)).size() > 0) {
                    index--;
                }
                return index + 1;
            }
        }
        return 1;
    }

    /**
     * Walks up from index while the page is cached and returns the last page of the run. For pages
     * 1–3 cached and index 2, the walk stops at key "3" and returns 3. If page index itself is not
     * cached it returns index − 1, and running past the end returns the page count; an
     * out-of-range index returns the page count, and a missing detail or empty page list returns
     * 1.
     */
    public int findLastLoadedPage(int index) {
        if (videoDetail != null
                && videoDetail.getEpisodePageList().size() > 0) {
            if (index >= 1 && index <= videoDetail.getEpisodePageList().size()) {
                while (index >= 1 && episodePageCache.get(String.valueOf(index - 1)) != null
                        && episodePageCache.get(String.valueOf(index - 1)).size() > 0) {
                    index++;
                }
                return index > videoDetail.getEpisodePageList().size() ? videoDetail
                        .getEpisodePageList().size() : index - 1;
            }
            return videoDetail.getEpisodePageList().size();
        }
        return 1;
    }

    /**
     * Joins the cached pages from the first to the last page of the run containing page. If that
     * page is not cached, the start ends up above the end and the list comes back empty.
     */
    public ArrayList<Episode> getLoadedEpisodes(int page) {
        ArrayList<Episode> list = new ArrayList<Episode>();
        int startPage = findFirstLoadedPage(page);
        int endPage = findLastLoadedPage(page);
        for (int i = startPage; i <= endPage; i++) {
            list.addAll(episodePageCache.get(String.valueOf(i - 1)));
        }
        return list;
    }

    /**
     * Turns a page and position-in-page into an adapter index, position × 50 + order, e.g. page 2
     * order 7 gives 107. It scrolls only when that index fits the current adapter.
     */
    public void scrollToEpisode(int position, int order, boolean showGrid) {
        int index = position * 50 + order;

        if (mEpisodeRecyclerView.getAdapter() != null && index < mEpisodeRecyclerView.getAdapter().getItemCount()) {
            mEpisodeRecyclerView.scrollToPosition(index);
        }
    }

    /**
     * Returns the index of the first episode whose porder equals porder; a null porder or no match
     * gives 0, the first episode.
     */
    private int findEpisodeIndex(String porder, ArrayList<Episode> episodeList) {
        int index = 0;
        if (episodeList != null) {
            for (int i = 0; i < episodeList.size(); i++) {
                Episode episode = episodeList.get(i);
                LogUtil.error("TAG", "current is " + i + " "
                        + episode.getPorder());
                if (porder != null && porder.equals(episode.getPorder())) {
                    LogUtil.error("TAG", "currenta is " + i);
                    return i;
                }
            }
        }
        return index;
    }

    /**
     * Returns the index of the source whose site equals site, marking it selected in the adapter
     * when one exists. An unmatched site returns 0 without marking anything. An empty site returns
     * 0 and marks the first source.
     */
    private int findSrcIndex(String site, List<PlaySource> playSrcList) {
        int index = 0;
        if (!TextUtils.isEmpty(site) && playSrcList != null) {
            for (int i = 0; i < playSrcList.size(); i++) {
                PlaySource src = playSrcList.get(i);
                if (!TextUtils.isEmpty(site) && site.equals(src.getSite())) {
                    if (null != playSrcAdapter) {
                        playSrcAdapter.setSelectedSite(site);
                    }
                    return i;
                }
            }
            return index;
        }
        if (playSrcList != null && playSrcList.size() > 0 && null != playSrcAdapter) {
            playSrcAdapter.setSelectedSite(playSrcList.get(0).getSite());
        }
        return index;
    }

    /**
     * 非wifi环境下是否禁止播放
     */
    public boolean isMobileDataBlocked() {
        boolean blocked = false;
        if (NetworkUtils.getNetworkTypeLevel() != NetworkUtils.NET_TYPE_MOBILE_UNKNOWN && NetworkUtils.getNetworkTypeLevel() != NetworkUtils.NET_TYPE_MOBILE
                && NetworkUtils.getNetworkTypeLevel() != NetworkUtils.NET_TYPE_OTHER) {
            if (NetworkUtils.getNetworkTypeLevel() == NetworkUtils.NET_TYPE_WIFI) {
                AppConfig.AUTO_UPDATE = true;
            }
        } else if (AppConfig.FORCE_LOGIN) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.new_wireless_tip));
        } else if (AppConfig.AUTO_UPDATE) {
            blocked = true;
        } else {
            ToastUtil.showShortToast(this, getResources().getString(R.string.new_wireless_tip));
        }
        return blocked;
    }

    /**
     * Records the index. Without a network it shows a toast. For each listed network type it plays
     * only when at least one play source is loaded; any other type does nothing.
     */
    public void selectEpisode(int index, boolean showGrid) {
        selectedEpisodeIndex = index;
        switch (NetworkUtils.getNetworkTypeLevel()) {
            case NetworkUtils.NET_TYPE_NONE:
                ToastUtil.showShortToast(this, R.string.neterror);
                break;
            case NetworkUtils.NET_TYPE_WIFI:
                if (srcList != null && srcList.getPlaySrcList() != null && srcList.getPlaySrcList().size() > 0) {
                    playEpisode(index, showGrid);
                }
                break;
            case NetworkUtils.NET_TYPE_MOBILE:
                if (srcList != null && srcList.getPlaySrcList() != null && srcList.getPlaySrcList().size() > 0) {
                    playEpisode(index, showGrid);
                }
                break;
            case NetworkUtils.NET_TYPE_MOBILE_UNKNOWN:
                if (srcList != null && srcList.getPlaySrcList() != null && srcList.getPlaySrcList().size() > 0) {
                    playEpisode(index, showGrid);
                }
                break;
            case NetworkUtils.NET_TYPE_OTHER:
                if (srcList != null && srcList.getPlaySrcList() != null && srcList.getPlaySrcList().size() > 0) {
                    playEpisode(index, showGrid);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Passes the index to the controller; nothing happens before the detail and the controller
     * exist.
     */
    public void playEpisode(int index, boolean showGrid) {
        if (videoDetail != null && playController != null) {
            playController.playEpisode(index, showGrid);
        }
    }

    /**
     * Forces portrait first, then builds a new PlayItem for the episode and starts it. The
     * selected site's name and id replace videoDetail's when known, and the record's seek position
     * is cleared when episode or site changed. playController must already exist. Half a second
     * later the strip scrolls to the episode's page and position.
     */
    public void playEpisodeAtIndex(int index) {
        currentEpisodeIndex = index;
        applyOrientation(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (null != videoDetail && videoDetail.getEpisodeList().size() > 0) {
            final Episode episode = videoDetail.getEpisodeList().get(index);

            if (playRecord != null && (!episode.getPorder().equals(playRecord.getPorder())
                    || !videoDetail.getSubsrc().equals(playRecord.getSite()))) {
                playRecord.setSeekHistory(0);
                playRecord.setPorder(episode.getPorder());
                playRecord.setSite(videoDetail.getSubsrc());
            }
            currentPorder = episode.getPorder();
            videoDetail.setThemeId(themeId);
            if (!TextUtils.isEmpty(getSelectedSiteName()))
                videoDetail.setSitename(getSelectedSiteName());
            if (!TextUtils.isEmpty(getSelectedSite()))
                videoDetail.setSubsrc(getSelectedSite());

            playInfo = new PlayItem(videoDetail, episode.getPorder(), playRecord, "detailpage");
            playInfo.setmPorderLists(videoDetail.getmPorderLists());
            mPlayControlLayout.setVisibility(View.VISIBLE);

            playController.setPlayData(playInfo, true, true);
            playController.onResume();

            playPending = false;
            onEpisodeChanged(index);
            if (mListAdapter != null || mGridAdapter != null) {
                animHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        scrollToEpisode(episode.getPageIndex() - 1,
                                episode.getCurrentPagePosition(), mGridAdapter != null);
                    }
                }, 500);
            }
        }

    }

    /**
     * Keeps grid, list and page adapters on the new episode. The list marks it if the episode is
     * among its items, otherwise it only scrolls. Reaching the last loaded episode while more
     * pages exist asks for the next page.
     */
    public void onEpisodeChanged(int index) {
        if (mGridAdapter != null
                && index < videoDetail.getEpisodeList().size()) {
            currentPorder = videoDetail.getEpisodeList().get(index).getPorder();
            mGridAdapter.setSelected(index);
            scrollToEpisode(videoDetail.getEpisodeList().get(index)
                    .getPageIndex() - 1, videoDetail.getEpisodeList().get(index)
                    .getCurrentPagePosition(), true);
        }
        if (mListAdapter != null && index < videoDetail.getEpisodeList().size()) {
            currentPorder = videoDetail.getEpisodeList().get(index).getPorder();
            int listIndex = findListIndexOf(index);
            if (listIndex >= 0) {
                mListAdapter.setSelected(listIndex);
            } else {
                scrollToEpisode(videoDetail.getEpisodeList().get(index)
                        .getPageIndex() - 1, videoDetail.getEpisodeList()
                        .get(index).getCurrentPagePosition(), false);
            }
        }
        if (getEpisodePageAdapter() != null
                && index < videoDetail.getEpisodeList().size()) {
            currentPorder = videoDetail.getEpisodeList().get(index)
                    .getPorder();
            getEpisodePageAdapter().setSelectedOrder(currentPorder);
            getEpisodePageAdapter().notifyDataSetChanged();
        }
        if (isLastEpisodeOfPage(index))
            loadAdjacentPage(true);
    }

    /**
     * Position in the list adapter's data of the episode with the same porder as episode epIndex,
     * or -1 when absent.
     */
    public int findListIndexOf(int epIndex) {
        Episode ep = videoDetail.getEpisodeList().get(epIndex);
        ArrayList<Episode> epList = mListAdapter.getData();
        for (int i = 0; (epList.size() >= 0) && (i < epList.size()); i++) {
            if (epList.get(i).getPorder().equals(ep.getPorder())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True when index is the last loaded episode and the page count is greater than its page
     * index, e.g. 100 loaded episodes over 3 pages with index 99 on page 2.
     */
    public boolean isLastEpisodeOfPage(int index) {
        return videoDetail != null
                && videoDetail.getEpisodeList().size() - 1 == index
                && videoDetail.getEpisodePageList().size() > videoDetail
                .getEpisodeList().get(index).getPageIndex();
    }

    /**
     * Called for switches the user asks for. Entering full screen sets manualLandscape so upright
     * readings do not undo it; leaving sets orientationLocked so landscape readings do not
     * re-enter. Pending sensor messages are dropped first.
     */
    public void changeOrientation(boolean fullScreen, int orientation) {
        playerHandler.removeMessages(MSG_REVERSE_LANDSCAPE);
        playerHandler.removeMessages(MSG_LANDSCAPE);
        playerHandler.removeMessages(MSG_PORTRAIT);
        if (fullScreen) {
            manualLandscape = true;
        } else {
            orientationLocked = true;
        }
        applyOrientation(fullScreen, orientation);
    }

    /**
     * Records the mode and does nothing more while there is no controller. Full screen hides the
     * strips and recommendations and sets the player height to the shorter screen side. Portrait
     * scrolls back to the top after 300 ms and restores the strips, the recommendations and the
     * navigation colour.
     */
    public void applyOrientation(boolean fullScreen, int orientation) {
        portraitMode = !fullScreen;

        if (playController != null) {
            if (fullScreen) {
                if (mLlVideoDetailBottomLineView != null) {
                    mLlVideoDetailBottomLineView.setVisibility(View.VISIBLE);
                    mLlVideoDetailBottomLineView.setGradientColors(getResources().getColor(
                            R.color.color_0A0A0A), getResources()
                            .getColor(R.color.black));
                    mLlVideoDetailBottomLineView.setLastColor(getResources().getColor(R.color.black));
                    mLlVideoDetailBottomLineView.invalidate();
                }

                dismissTopPopup();
                setRequestedOrientation(orientation);
                if (actionBar != null) {
                    actionBar.hide();
                }

                if (mLlEpisodeData != null) {
                    mLlEpisodeData.setVisibility(View.GONE);
                }
                if (mLlRelativeRecommend != null) {
                    mLlRelativeRecommend.setVisibility(View.GONE);
                }

                // Full-screen player height is the shorter screen side whatever the current
                // orientation, e.g. 1080 for a 1080 × 1920 screen.
                int width = AppUtils.getScreenWidth(this);
                int height = AppUtils.getScreenHeight(this);
                int shortSide = width < height ? width : height;

                RelativeLayout.LayoutParams rllf = (RelativeLayout.LayoutParams) playerContainer
                        .getLayoutParams();
                rllf.width = ViewGroup.LayoutParams.MATCH_PARENT;
                rllf.height = shortSide;
                playerContainer.setLayoutParams(rllf);
                playController.setPlayMediaControlView(playerContainer);
                playController.setHalfScreenView(true);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
                }
                landscapeShown = true;
            } else {
                if (mLlVideoDetailBottomLineView != null) {
                    mLlVideoDetailBottomLineView.setVisibility(View.GONE);
                }
                if (mLineView != null) {
                    mLineView.setVisibility(View.VISIBLE);
                    mLineView.setGradientColors(getResources().getColor(
                            R.color.color_fcfcfc), getResources()
                            .getColor(R.color.color_ffffff));
                    mLineView.setLastColor(getResources().getColor(R.color.white));
                    mLineView.invalidate();
                }

                if (playerHandler != null) {
                    playerHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (null != mSvVideoDetail)
                                mSvVideoDetail.scrollTo(0, 0);

                        }
                    }, 300);
                }

                setRequestedOrientation(orientation);
                if (actionBar != null) {
                    actionBar.show();
                }

                // The strip comes back only for types other than "2"; for types that hide detail
                // info it returns only with more than one episode.
                if (mLlEpisodeData != null && videoDetail != null && !"2".equals(videoDetail.getVt())) {
                    if (TimeUtils.hidesDetailInfo(videoDetail.getVt())) {
                        if (videoDetail.getEpisodeList() != null && videoDetail.getEpisodeList().size() > 1)
                            mLlEpisodeData.setVisibility(View.VISIBLE);

                    } else {
                        mLlEpisodeData.setVisibility(View.VISIBLE);
                    }
                }
                if (mLlRelativeRecommend != null && recommendList != null) {
                    mLlRelativeRecommend.setVisibility(View.VISIBLE);
                }

                // Portrait size: width is the short side and height is short² ÷ long, e.g. 1080 ×
                // 1080 ÷ 1920 = 607 px, whichever way round the screen currently reports.
                int longSide = AppUtils.getScreenWidth(this);
                int shortSide = AppUtils.getScreenHeight(this);
                if (longSide <= shortSide) {
                    int temp = shortSide;
                    shortSide = longSide;
                    longSide = temp;
                }
                int realHeight = shortSide * shortSide / longSide;
                RelativeLayout.LayoutParams rllp2 = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
                rllp2.width = shortSide;
                rllp2.height = realHeight;
                playerContainer.setLayoutParams(rllp2);
                playController.setPlayMediaControlView(playerContainer);
                playController.setHalfScreenView(false);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setNavigationBarColor(originalNavColor);
                }
                // Tells EventBus subscribers the screen is back in portrait, but only once a
                // landscape switch has happened.
                if (landscapeShown) {
                    EventBus.getDefault().post(new IntHolder(IntHolder.EVENT_PORTRAIT));
                }
            }
        }
    }

    /**
     * Disabling also drops queued rotation messages, so a flip already scheduled cannot fire after
     * following stops. Does nothing before initViews creates the listener.
     */
    public void enableOrientationListener(boolean enable) {
        if (orientationListener == null)
            return;

        if (enable) {
            orientationListener.enable();
        } else {
            playerHandler.removeMessages(MSG_REVERSE_LANDSCAPE);
            playerHandler.removeMessages(MSG_LANDSCAPE);
            playerHandler.removeMessages(MSG_PORTRAIT);
            orientationListener.disable();
        }
    }

    /**
     * Adds the URL only when position is inside the episode list; the title, site and current play
     * item are always passed.
     */
    public void openWebPlayer(int position) {
        Intent intent = new Intent(this,
                PlayActivityFroWebView.class);
        if (position < videoDetail.getEpisodeList().size())
            intent.putExtra("url", videoDetail.getEpisodeList()
                    .get(position).getPlay_url());
        intent.putExtra("mTitle", videoDetail.getName());
        intent.putExtra("mSite", videoDetail.getSubsrc());
        intent.putExtra(PlayItem.TAG, playInfo);
        startActivity(intent);
    }

    /**
     * Order matters. A queued resume is dropped, time on page is reported, and a not-playing
     * broadcast is scheduled 2 s later. The player is paused through the handler, sensor following
     * stops, overlays close and the download observer is removed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        playerHandler.removeMessages(MSG_RESUME_PLAYER);
        if (playInfo != null) {
            // The milliseconds are cast to int before dividing, so 65 400 ms reports 65 seconds.
            UmengEventReporter.reportTimeSpending(
                    playInfo.getmViewName(),
                    CatApplication.getInstance().getSourceTag(),
                    playInfo.getCategoryName(),
                    (int) (System.currentTimeMillis() - resumeTime) / 1000);
        }

        MobclickAgent.onPause(this);

        if (mContainerLayout != null) {
            // onResume does not remove this runnable, so the broadcast is sent 2 s after every
            // pause.
            mContainerLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    PlayerUtils
                            .sendNotPlayingBroadcast(VideoDetailActivity.this);
                }
            }, 2000);
        }

        if (playController != null)
            playController.setPause(true);

        // The pause goes through the handler, so onResume can still remove it if it has not run
        // yet.
        playerHandler.sendEmptyMessage(MSG_PAUSE_PLAYER);
        enableOrientationListener(false);

        dismissTopPopup();
        downloadManager.deregisterDownloadObserver(this);
    }

    /**
     * Closes at most one layer per call, in this order: temp popup, source list, download popup,
     * episode overlay, intro overlay, download overlay, play popup, clarity sheet. Returns whether
     * anything was closed; the back key closes the screen only when nothing was.
     */
    private boolean dismissTopPopup() {
        boolean dismissed = true;
        if (mTempPopupWindow != null && mTempPopupWindow.isShowing()) {
            mTempPopupWindow.dismiss();
            UiUtil.setFadeVisible(mRlDialogBg, false);
        } else if (mPlaySrcPopupWindow != null
                && mPlaySrcPopupWindow.isShowing()) {
            mPlaySrcPopupWindow.dismiss();
            UiUtil.setFadeVisible(mRlDialogBg, false);
        } else if (null != mMoveDownloadPopupWindow
                && mMoveDownloadPopupWindow.isShowing()) {
            mMoveDownloadPopupWindow.dismiss();
            UiUtil.setFadeVisible(mRlDialogBg, false);
        } else if (mRlEpisodePage != null
                && mRlEpisodePage.getVisibility() == View.VISIBLE) {
            hideEpisodePage();
        } else if (mRlIntroduceViewLay != null
                && mRlIntroduceViewLay.getVisibility() == View.VISIBLE) {
            hideIntroPage();
        } else if (null != mRlEpisodeDownloadPage
                && mRlEpisodeDownloadPage.getVisibility() == View.VISIBLE) {
            Animation showAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.dialog_push_out);
            mRlEpisodeDownloadPage.setAnimation(showAnimation);
            mRlEpisodeDownloadPage.setVisibility(View.GONE);
            setControlsClickable(true);
        } else if (mPlayPopupWindow != null && mPlayPopupWindow.isShowing()) {
            mPlayPopupWindow.dismiss();
        } else if (mDownloadDefinitionSelectWindow != null && mDownloadDefinitionSelectWindow.isShowing()) {
            UiUtil.setFadeVisible(mRlDialogBg, false);
            mDownloadDefinitionSelectWindow.dismiss();
        } else {
            dismissed = false;
        }
        return dismissed;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Records that the activity came back from the stopped state; onDestroy clears it.
        resumed = true;

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Unpauses the controller flag and drops any queued pause. It passes the background flag set
     * by onStop to the controller once, then clears it. It refreshes the badge and matches the dim
     * layer to the registered popup. Playback resumes through a message one second later, and the
     * download observer is registered again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != playController)
            playController.setPause(false);

        playerHandler.removeMessages(MSG_PAUSE_PLAYER);
        sourceTag = CatApplication.getInstance().getSourceTag();
        if (backToForeground) {
            if (playController != null) {
                playController.setIsBackToForeGround(true);
            }
            backToForeground = false;

        } else {
            if (playController != null) {
                playController.setIsBackToForeGround(false);
            }
        }

        resumeTime = System.currentTimeMillis();

        refreshDownloadBadge(downloadManager);

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            UiUtil.setFadeVisible(this.mRlDialogBg, true);
        } else {
            UiUtil.setFadeVisible(this.mRlDialogBg, false);
        }

        MobclickAgent.onResume(this);
        enableOrientationListener(true);

        playerHandler.sendEmptyMessageDelayed(MSG_RESUME_PLAYER, 1000);
        downloadManager.registerDownloadObserver(this);
    }

    /**
     * Cancels everything that could call back into this activity: the controller's clarity
     * listener is removed before the controller is destroyed, every loader and task is cancelled
     * and set to null, and pending handler work is removed. The active-activity slot is cleared
     * only if it still points here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        resumed = false;
        ToastUtil.cancelToast();
        setPlayPending(false);
        unregisterNetworkReceiver();

        if (CatApplication.getInstance().getActiveActivity() == this) {
            CatApplication.getInstance().setActiveActivity((Activity) null);
        }

        if (orientationListener != null)
            orientationListener.disable();

        if (playController != null) {
            playController.setNetClarityListener(null);
            playController.onDestroy();
        }
        playController = null;

        if (recommendLoader != null) {
            recommendLoader.release();
            recommendLoader = null;
        }
        if (episodeDataLoader != null) {
            episodeDataLoader.cancel();
            episodeDataLoader = null;
        }
        for (EpisodeDataLoader loader : episodeDataLoaders) {
            loader.cancel();
        }
        episodeDataLoaders.clear();
        if (appendDataTask != null) {
            appendDataTask.cancel();
            appendDataTask.setCallback(null);
            appendDataTask = null;
        }
        if (detailLoader != null) {
            detailLoader.cancel();
            detailLoader = null;
        }
        if (episodePageLoader != null) {
            episodePageLoader.cancel();
            episodePageLoader = null;
        }
        if (playSrcLoader != null) {
            playSrcLoader.cancel();
            playSrcLoader = null;
        }
        if (detailSupplementTask != null) {
            detailSupplementTask.cancel();
            detailSupplementTask = null;
        }
        if (detailRefreshTask != null) {
            detailRefreshTask.cancel();
            detailRefreshTask = null;
        }

        // playerHandler is cleared inside this check as well, so it is cleared only while
        // animHandler still exists.
        if (animHandler != null) {
            playerHandler.removeCallbacksAndMessages(null);
            animHandler.removeCallbacksAndMessages(null);
            animHandler = null;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Shows the status text and description, with the status button only when showStatus holds. In
     * portrait the sensor listener stops so the notice is not rotated away.
     */
    public void showPlayStatus(int episodeIndex, String status, String desc,
                               boolean showStatus) {
        this.currentEpisodeIndex = episodeIndex;
        if (showStatus)
            mLlPlayImageStatus.setVisibility(View.VISIBLE);
        else
            mLlPlayImageStatus.setVisibility(View.GONE);
        mLlPlayStatus.setVisibility(View.VISIBLE);
        mTvStatus.setText(status);
        mTvDescription.setVisibility(View.VISIBLE);
        mTvDescription.setText(desc);
        if (portraitMode)
            enableOrientationListener(false);

    }

    /**
     * With a network it sets retry wording but keeps the status button hidden. Without one it
     * pauses the controller for the network and shows the no-network notice. In portrait sensor
     * following stops either way.
     */
    public void showNetError() {
        int networkType = NetworkUtils.getNetworkType3(CatApplication.getInstance());
        if (networkType != 0 && networkType != -1) {
            mLlPlayImageStatus.setVisibility(View.GONE);
            mIvPlayStatusImage.setImageResource(R.drawable.retry_button_img);
            mTvStatus.setText(R.string.play_retry);
            mTvDescription.setVisibility(View.VISIBLE);
            mTvDescription.setText(R.string.play_error);
        } else {
            if (playController != null) {
                playController.pauseForWWAN();
            }
            showNoNet();
        }
        if (portraitMode)
            enableOrientationListener(false);
    }

    /**
     * Shows only the description and keeps the back button visible so the screen can still be
     * left.
     */
    public void showNoNet() {
        mLlPlayImageStatus.setVisibility(View.GONE);
        mTvDescription.setVisibility(View.VISIBLE);
        mTvDescription.setText(R.string.no_net);
        mIvPlayerBack.setVisibility(View.VISIBLE);
    }

    /**
     * The description set here is the one MSG_RESUME_PLAYER compares against before hiding the
     * notice on resume.
     */
    public void showPlayInWeb() {
        mLlPlayImageStatus.setVisibility(View.VISIBLE);
        mTvStatus.setText(R.string.continue_play);
        mIvPlayStatusImage.setImageResource(R.drawable.play_in_web_img);
        mTvDescription.setVisibility(View.VISIBLE);
        mTvDescription.setText(R.string.play_in_mobile_des);
        mLlPlayToWeb.setVisibility(View.GONE);
    }

    /**
     * True when no description notice is visible, including before initViews.
     */
    public boolean isNoticeHidden() {
        return mTvDescription == null || mTvDescription.getVisibility() != View.VISIBLE;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Decides whether the controller may play position, checked in order. Blocked mobile data
     * shows the web prompt. Then, when sources exist and the subsrc is not the cloud-id one: a
     * paid or dead-link episode shows the web wording, openWay "2" shows the web-play notice, and
     * the subsrc checked with player "6" shows only the play-in-web button. Each of these returns
     * false. Otherwise notices clear, sensor following resumes and true is returned.
     */
    @Override
    public boolean isPositionAllowed(int position) {

        mLlRetry.setVisibility(View.GONE);
        if (mGridAdapter != null) {
            mGridAdapter.setSelected(position);
        }
        currentEpisodeIndex = position;
        boolean allowed;
        if (isMobileDataBlocked()) {
            isFirst = false;
            showPlayInWeb();
            allowed = false;
        } else {
            if (srcList != null && srcList.getPlaySrcList() != null && srcList.getPlaySrcList().size() > 0
                    && !"nets".equals(videoDetail.getSubsrc())) {
                if (videoDetail.getEpisodeList().size() > position
                        && "1".equals(videoDetail.getEpisodeList().get(position)
                        .getIsPay())) {
                    mLlPlayToWeb.setVisibility(View.GONE);
                    showPlayStatus(position, getResources().getString(R.string.play_in_web),
                            getResources().getString(R.string.play_vip_des),
                            false);
                    return false;
                }
                // 下架视频
                if (videoDetail.getEpisodeList().size() > position &&
                        "1".equals(videoDetail.getEpisodeList().get(position)
                                .getDeadlink())) {
                    mLlPlayToWeb.setVisibility(View.GONE);
                    showPlayStatus(position, getResources().getString(R.string.play_in_web),
                            getResources().getString(R.string.play_deadlink_des),
                            false);
                    return false;
                }
                if ("2".equals(openWay)) {
                    isFirst = false;
                    mLlPlayImageStatus.setVisibility(View.VISIBLE);
                    mIvPlayStatusImage
                            .setImageResource(R.drawable.play_in_web_img);
                    mTvStatus.setText(R.string.play_in_web);
                    mTvDescription.setVisibility(View.VISIBLE);
                    mTvDescription.setText(R.string.play_in_web_des);
                    if (portraitMode)
                        enableOrientationListener(false);
                    UmengEventReporter.reportPlayType("h5");
                    mLlPlayToWeb.setVisibility(View.GONE);
                    return false;
                }
                if ("iqiyi".equals(videoDetail.getSubsrc())
                        && "6".equals(playInfo.getPlayer())) {
                    isFirst = false;
                    if (playController != null && playController.mRetryLl != null)
                        playController.mRetryLl.setVisibility(View.GONE);
                    mLlPlayImageStatus.setVisibility(View.GONE);
                    mTvDescription.setVisibility(View.GONE);
                    mLlPlayToWeb.setVisibility(View.VISIBLE);
                    if (portraitMode)
                        enableOrientationListener(false);
                    return false;
                }
                enableOrientationListener(true);
                mLlPlayImageStatus.setVisibility(View.GONE);
                mTvDescription.setVisibility(View.GONE);
            }
            enableOrientationListener(true);
            mLlPlayImageStatus.setVisibility(View.GONE);
            mTvDescription.setVisibility(View.GONE);
            mLlPlayToWeb.setVisibility(View.GONE);
            allowed = true;
        }
        return allowed;
    }

    /**
     * Listens for connectivity changes and for the custom storage-full action; onDestroy
     * unregisters it.
     */
    protected void registerNetworkReceiver() {
        mNetworkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("com.kuaikan.SDCARDNOSPACE");
        registerReceiver(mNetworkReceiver, filter);
    }

    /**
     * Tolerates unregistering a receiver that was never registered; any other
     * IllegalArgumentException is rethrown.
     */
    protected void unregisterNetworkReceiver() {
        if (mNetworkReceiver != null)
            try {
                unregisterReceiver(mNetworkReceiver);
            } catch (IllegalArgumentException e) {
                if (!e.getMessage().contains("Receiver not registered")) {
                    throw e; // rethrow on other problems
                }
                LogUtil.error(
                        "VideoDetailActivity",
                        "!!!!!!!!!!!!!!!!!ignore incorrect unregisterCheckNetwork!!!!!!!!!!!!!!!!!");
            }
    }

    /**
     * Fades the guide out and hides it when the fade ends; it does nothing while the guide is not
     * shown. Callers must make sure shareGuideLayout is not null.
     */
    private void hideShareGuide() {
        Animation guideAlphaAnimation = AnimationUtils.loadAnimation(this, R.anim.shareguidealpha);
        guideAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shareGuideLayout.setVisibility(View.GONE);
            }
        });
        if (shareGuideLayout.isShown())
            shareGuideLayout.startAnimation(guideAlphaAnimation);
    }

    /**
     * Back is always consumed. It hides the share guide, else leaves full screen with
     * orientationLocked set, else closes the top overlay, and only when nothing was open closes
     * the player and the screen. Other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (shareGuideLayout != null && shareGuideLayout.isShown()) {
                    hideShareGuide();
                } else if (!portraitMode) {
                    orientationLocked = true;
                    playerHandler.removeMessages(MSG_REVERSE_LANDSCAPE);
                    playerHandler.removeMessages(MSG_LANDSCAPE);
                    playerHandler.removeMessages(MSG_PORTRAIT);
                    applyOrientation(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (!dismissTopPopup()) {
                    CatApplication.getInstance().forwardNotification(currentActivity, null);
                    closePlayer();
                }
                break;
            default:
                res = super.onKeyDown(keyCode, event);
                break;
        }
        return res;
    }

    /**
     * Only when the whole app has left the foreground is backToForeground set; onResume then tells
     * the controller once.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!AppUtils.isAppOnForeground(getApplicationContext())) {
            backToForeground = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Remembers the popup for onResume and the dim-layer click, and shows the dim layer.
     */
    private void setOverlayPopup(PopupWindow popupWindow) {
        mPopupWindow = popupWindow;
        UiUtil.setFadeVisible(mRlDialogBg, true);

    }

    /**
     * Refreshes the badge, then drops the popup below the action bar with a 220 dp offset on API
     * levels below 24, or directly below the player from 24 on.
     */
    private void showDownloadPopup() {
        refreshDownloadBadge(downloadManager);

        if (Build.VERSION.SDK_INT < 24) {
            mMoveDownloadPopupWindow.showAsDropDown(actionLayout, 0, UiUtil.dpToPx(220));
        } else {
            mMoveDownloadPopupWindow.showAsDropDown(playerContainer, 0, 0);
        }
        setOverlayPopup(mMoveDownloadPopupWindow);
    }

    /**
     * The download adapter refreshes itself, and both badges show the queued count, with "···"
     * above 99 (e.g. 120). The badges are hidden when nothing is queued. Runs only after
     * initViews, since both badge views must exist.
     */
    private void refreshDownloadBadge(DownloadManager mDownloadManager) {
        if (getDownloadListAdapter() != null)
            getDownloadListAdapter().refreshDownloadStatus();

        if (mTvDownloadNum != null && null != mDownloadManager) {
            ArrayList queuedEntitys = mDownloadManager
                    .getProvider().getQueuedDownloads();
            if (null != queuedEntitys && queuedEntitys.size() > 0) {
                mTvDownloadNum.setText(queuedEntitys.size() > 99 ? "···" : "" + queuedEntitys
                        .size());
                mTvDownloadNum.setVisibility(View.VISIBLE);
                mPopupDownloadNum.setText(queuedEntitys.size() > 99 ? "···" : "" + queuedEntitys
                        .size());
                mPopupDownloadNum.setVisibility(View.VISIBLE);
            } else {
                mTvDownloadNum.setVisibility(View.GONE);
                mPopupDownloadNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts all eight clarity buttons, page and popup, back to white with dark text before one is
     * highlighted.
     */
    private void resetDefinitionButtons() {
        styleDefinitionButton(mTvDownloadFluency);
        styleDefinitionButton(mTvDownloadCommon);
        styleDefinitionButton(mTvDownloadHighClear);
        styleDefinitionButton(mTvSuperClear);
        styleDefinitionButton(mPopupFluency);
        styleDefinitionButton(mPopupCommon);
        styleDefinitionButton(mPopupHigh);
        styleDefinitionButton(mPopupSuper);
    }

    private void styleDefinitionButton(TextView definitionView) {
        definitionView.setBackgroundColor(getResources().getColor(R.color.white));
        definitionView.setTextColor(getResources().getColor(R.color.color_ff333333));
    }

    /**
     * Computed once, then cached: the record's site when it has one, else the first source. If
     * that site is not among the listed sources, the first source's site is used instead. Returns
     * null or empty while no sources are loaded.
     */
    private String getSelectedSite() {
        if (TextUtils.isEmpty(selectedSite) && videoDetail != null) {
            PlaySourceListBean playSourceList = videoDetail.getSrcList();
            if (playSourceList != null && playSourceList.getPlaySrcList() != null
                    && !playSourceList.getPlaySrcList().isEmpty()) {
                selectedSite = playRecord != null && !TextUtils.isEmpty(playRecord.getSite()) ? playRecord.getSite()
                        : playSourceList.getPlaySrcList().get(0).getSite();
            }
            if (playSourceList != null && playSourceList.getPlaySrcList() != null
                    && !playSourceList.getPlaySrcList().isEmpty()) {
                ArrayList<String> sites = new ArrayList<String>();
                for (int i = 0; i < playSourceList.getPlaySrcList().size(); i++) {
                    sites.add(playSourceList.getPlaySrcList().get(i).getSite());
                }
                selectedSite = sites.contains(selectedSite) ? selectedSite
                        : playSourceList.getPlaySrcList().get(0).getSite();
            }
        }
        return selectedSite;
    }

    /**
     * Display name of the selected site, or null when no site is selected or it is not in the
     * source list.
     */
    private String getSelectedSiteName() {
        String site = getSelectedSite();
        if (TextUtils.isEmpty(site)) {
            return null;
        }
        if (videoDetail != null && videoDetail.getSrcList() != null
                && videoDetail.getSrcList().getPlaySrcList() != null) {
            List<PlaySource> playSrcList = videoDetail.getSrcList().getPlaySrcList();
            if (playSrcList.size() > 0) {
                Iterator<PlaySource> iterator = playSrcList.iterator();
                while (iterator.hasNext()) {
                    PlaySource src = iterator.next();
                    if (src.getSite().equals(site)) {
                        return src.getSitename();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onDownloadChanged(DownloadManager dman) {
    }

    @Override
    public void onDownloadEnd(DownloadManager dman) {
    }

    @Override
    public void onMainPageExit() {
    }

    /**
     * Reports a page view 3 seconds later, only when the album name and category are known;
     * skipped after onDestroy has cleared animHandler.
     */
    @Override
    public void onDetailPageExit() {
        if (animHandler != null) {
            animHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!TextUtils.isEmpty(albumName) && videoDetail != null
                            && !TextUtils.isEmpty(videoDetail.getCategoryname())) {
                        UmengEventReporter.reportPageShowDetails(albumName,
                                sourceTag,
                                videoDetail.getCategoryname());
                    }
                }
            }, 3000);
        }
    }

    /**
     * Download is refused when the source says "0". A vt "2" album uses the single-item popup. It
     * needs more than 100 units of free space per ContainSizeManager and an episode not already
     * queued. It picks a clarity according to the source type and shows the popup, except the
     * cloud-id subsrc on network type 2 without permission, which asks first. Other types pick and
     * style a clarity, then open the download overlay.
     */
    private void showDownloadPage() {
        if (videoDetail == null)
            return;

        if ("0".equals(mIsDownload)) {
            ToastUtil.showShortToast(CatApplication.getInstance(),
                    R.string.can_not_download);
        } else if (videoDetail.getVt().equals("2")) {
            mMoveDownloadPopupWindow.setContentView(mMoveDownloadPopupView);
            if (storageManager.getFreeSize() > 100.0) {
                ArrayList<Episode> epList = videoDetail.getEpisodeList();
                if (epList != null && epList.size() > 0) {
                    Episode episode = epList.get(0);
                    if (downloadManager.selectDownloadJobById(episode
                            .getSerialid())) {
                        ToastUtil.showShortToast(CatApplication.getInstance(),
                                R.string.down_exists);
                    } else {
                        // Id from the clock: the first two digits are dropped, then two more, and
                        // "1" is put in front. For a 13-digit time such as 1234567890123 that
                        // gives 1567890123, which stays below Integer.MAX_VALUE.
                        String id = ("" + System.currentTimeMillis()).substring(2);
                        downloadId = Integer.parseInt("1" + id.substring(2, id.length()));
                        if ("letv".equals(videoDetail.getSubsrc()) && AppConfig.PLAY_MODE == 0) {
                            pickDownloadClarity(ClarityUtils.getClarityMap(Arrays.asList(
                                    videoDetail.getEpisodeList().get(0).getPls().split(","))));
                            updateClarityButtons(true);
                            showDownloadPopup();
                        } else if ("nets".equals(videoDetail.getSubsrc())) {
                            if (NetworkUtils.getNetworkType3(this) == 2
                                    && !isDownloadOn3G()) {
                                showWirelessDownloadDialog(0, null,
                                        videoDetail.getAid(),
                                        episode,
                                        videoDetail.getSubsrc(),
                                        downloadId);
                            } else {
                                updateNetsClarityButtons();
                                showDownloadPopup();
                            }
                            reportAlbumView();
                        } else if (DownloadUtils.ISDOWNLOAD
                                .equals(episode.getIsdownload())) {
                            pickDownloadClarity(null);
                            updateDefinitionViews();
                            showDownloadPopup();
                        } else {
                            ToastUtil.showShortToast(CatApplication.getInstance(),
                                    R.string.addfailure);
                        }
                    }
                } else {
                    ToastUtil.showShortToast(this,
                            R.string.no_downloaddata_txt);
                }
            } else {
                ToastUtil.showShortToast(this,
                        R.string.sdcard_nospace);
            }
        } else {
            if ("nets".equalsIgnoreCase(videoDetail.getSubsrc())) {
                updateNetsClarityButtons();
            } else if ("letv".equalsIgnoreCase(videoDetail.getSubsrc()) && AppConfig.PLAY_MODE == 0) {
                pickDownloadClarity(ClarityUtils.getClarityMap(Arrays.asList(
                        videoDetail.getEpisodeList().get(0).getPls().split(","))));
                updateClarityButtons(true);
            } else {
                pickDownloadClarity(null);
                updateDefinitionViews();
            }
            showDownloadPageLayout();
        }
    }

    /**
     * The four popup clarity buttons share definitionClickListener with the page buttons. The
     * close icon hides the popup and the dim layer, and the bottom bar opens the download manager.
     */
    private void initDownloadPopupView() {
        mMoveDownloadPopupView = View.inflate(this,
                R.layout.popup_move_download_view, null);
        mPopupFluency = (TextView) mMoveDownloadPopupView.findViewById(R.id.tv_tv_definition_fluency);
        mPopupCommon = (TextView) mMoveDownloadPopupView.findViewById(R.id.tv_tv_definition_common);
        mPopupHigh = (TextView) mMoveDownloadPopupView.findViewById(R.id.tv_tv_definition_high_clear);
        mPopupSuper = (TextView) mMoveDownloadPopupView.findViewById(R.id.tv_tv_definition_super);
        mPopupDownloadNum = (TextView) mMoveDownloadPopupView.findViewById(R.id.tv_download_num);
        mPopupFluency.setOnClickListener(definitionClickListener);
        mPopupCommon.setOnClickListener(definitionClickListener);
        mPopupHigh.setOnClickListener(definitionClickListener);
        mPopupSuper.setOnClickListener(definitionClickListener);
        ImageView ivClose = (ImageView) mMoveDownloadPopupView.findViewById(R.id.iv_close);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMoveDownloadPopupWindow.dismiss();
                UiUtil.setFadeVisible(mRlDialogBg, false);
            }
        });

        TextView tvDownloadList = (TextView) mMoveDownloadPopupView
                .findViewById(R.id.tv_bottom_right);
        tvDownloadList.setText(R.string.download_manager_list);
        tvDownloadList.setVisibility(View.VISIBLE);
        mMoveDownloadPopupView.findViewById(R.id.rl_bottom_lay)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VideoDetailActivity.this,
                                DownloadActivity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Uses the map stored by onSelected. Until that callback has delivered a non-empty map,
     * nothing is restyled.
     */
    private void updateNetsClarityButtons() {
        if (videoDetail.getEpisodeList() == null
                || videoDetail.getEpisodeList().size() < 1)
            return;

        Episode episode = null;
        if (videoDetail.getEpisodeList().size() > 0)
            episode = videoDetail.getEpisodeList().get(0);

        if ("2".equals(videoDetail.getVt())) {
            resetDefinitionButtons();
        }
        if (null != episode && !TextUtils.isEmpty(episode.getPls())) {
            Map<String, Boolean> clarityStates = this.clarityMap;
            if (clarityStates != null && clarityStates.size() > 0) {
                // vt "2" styles the popup buttons, other types the page buttons, and only for the
                // cloud-id subsrc.
                if ("2".equals(videoDetail.getVt())) {
                    if ("nets".equals(videoDetail.getSubsrc())) {
                        styleClarityButton(mPopupSuper, "SUPER".equals(defaultQulity),
                                clarityStates.get("SUPER").booleanValue());
                        styleClarityButton(mPopupHigh, "HIGH".equals(defaultQulity),
                                clarityStates.get("HIGH").booleanValue());
                        styleClarityButton(mPopupCommon, "NORMAL".equals(defaultQulity),
                                clarityStates.get("NORMAL").booleanValue());
                        styleClarityButton(mPopupFluency, "FLUENCY".equals(defaultQulity),
                                clarityStates.get("FLUENCY").booleanValue());
                    }
                } else if ("nets".equals(videoDetail.getSubsrc())) {
                    styleClarityButton(mTvSuperClear, "SUPER".equals(defaultQulity),
                            clarityStates.get("SUPER").booleanValue());
                    styleClarityButton(mTvDownloadHighClear, "HIGH".equals(defaultQulity),
                            clarityStates.get("HIGH").booleanValue());
                    styleClarityButton(mTvDownloadCommon, "NORMAL".equals(defaultQulity),
                            clarityStates.get("NORMAL").booleanValue());
                    styleClarityButton(mTvDownloadFluency, "FLUENCY".equals(defaultQulity),
                            clarityStates.get("FLUENCY").booleanValue());
                }
            }
        }
    }

    /**
     * An unavailable clarity is greyed out, made unclickable and set to a normal typeface. An
     * available one is clickable; if it is also the chosen clarity it is highlighted and its text
     * is copied to the selector label.
     */
    private void styleClarityButton(TextView definitionView,
                                    boolean isClarityDefault, boolean isShow) {
        if (isShow) {
            if (isClarityDefault) {
                definitionView.setTextColor(getResources().getColor(R.color.color_2EA2F5));
                mTvDownloadDefinitionSelect.setText(definitionView.getText());
                definitionView
                        .setBackgroundResource(R.drawable.rectangle_round_corner_3_background);
            } else {
                definitionView.setTextColor(getResources().getColor(R.color.color_ff333333));
                definitionView
                        .setBackgroundResource(R.drawable.rectangle_round_corner_3_no_stroke);
            }
            definitionView.setClickable(true);
        } else {
            definitionView
                    .setBackgroundResource(R.drawable.rectangle_round_corner_3_no_stroke);
            definitionView.setClickable(false);
            definitionView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            definitionView.setTextColor(getResources().getColor(R.color.color_d2d2d2));
        }
    }

    /**
     * Clarity callback from the controller, registered through setNetClarityListener. Codes
     * present: the download button shows and the map is stored for updateNetsClarityButtons, and a
     * download clarity is chosen from it. No codes: the button is hidden.
     */
    @Override
    public void onSelected(ArrayList<String> clarityCodes, Map<String, Boolean> clarityStates) {
        if (clarityCodes != null && clarityCodes.size() > 0) {
            mIvDownload.setVisibility(View.VISIBLE);
            mIvDownload.setImageResource(R.drawable.download_icon_img);
            mIvDownload.setClickable(true);
            clarityMap = clarityStates;
            pickDownloadClarity(clarityStates);
        } else {
            mIvDownload.setVisibility(View.GONE);
        }
    }

    /**
     * Starts from the saved download sharpness, default SHARPNESS_CODE_2, and always sets
     * outsiteClarity to that tier. With a map it picks the nearest available name in a fixed
     * fallback order. For example, a high preference with HIGH unavailable and NORMAL available
     * gives NORMAL, and with nothing available gives FLUENCY. A preference matching none of the
     * four tiers changes nothing.
     */
    private void pickDownloadClarity(Map<String, Boolean> clarityStates) {
        String m = getSharedPreferences("setting_relative_sharepreference", Context.MODE_PRIVATE)
                .getString(AppConfig.DOWNLOAD_SHARPNESS_KEY, AppConfig.SHARPNESS_CODE_2);
        if (ClarityUtils.isFluencyDefinition(m)) {
            if (clarityStates != null) {
                defaultQulity = clarityStates.get("FLUENCY").booleanValue() ? "FLUENCY" :
                        (clarityStates.get("NORMAL").booleanValue() ? "NORMAL"
                                : (clarityStates.get("HIGH").booleanValue() ? "HIGH" : "SUPER"));
            }
            outsiteClarity = AppConfig.SHARPNESS_CODE_0;
        } else if (ClarityUtils.isNormalDefinition(m)) {
            if (clarityStates != null) {
                defaultQulity = clarityStates.get("NORMAL").booleanValue() ? "NORMAL" :
                        (clarityStates.get("FLUENCY").booleanValue() ? "FLUENCY"
                                : (clarityStates.get("HIGH").booleanValue() ? "HIGH" : "SUPER"));
            }
            outsiteClarity = AppConfig.SHARPNESS_CODE_1;
        } else if (ClarityUtils.isHighDefinition(m)) {
            if (clarityStates != null) {
                defaultQulity = clarityStates.get("HIGH").booleanValue() ? "HIGH" :
                        (clarityStates.get("NORMAL").booleanValue() ? "NORMAL"
                                : (clarityStates.get("SUPER").booleanValue() ? "SUPER" : "FLUENCY"));
            }
            outsiteClarity = AppConfig.SHARPNESS_CODE_2;
        } else if (ClarityUtils.isSuperDefinition(m)) {
            if (clarityStates != null) {
                defaultQulity = clarityStates.get("SUPER").booleanValue() ? "SUPER" :
                        (clarityStates.get("HIGH").booleanValue() ? "HIGH"
                                : (clarityStates.get("NORMAL").booleanValue() ? "NORMAL" : "FLUENCY"));
            }
            outsiteClarity = AppConfig.SHARPNESS_CODE_3;
        }
    }

    /**
     * Opens the download overlay and disables the header controls. The registered download
     * adapter, if any, marks the current porder and refreshes its statuses.
     */
    private void showDownloadPageLayout() {
        UmengEventReporter.reportEvent("download_detail_show");

        mRlEpisodeDownloadPage.setVisibility(View.VISIBLE);
        mRlDownloadDefinitionSelect.setVisibility(View.VISIBLE);
        setControlsClickable(false);
        Animation showAnimation = AnimationUtils.loadAnimation(this,
                R.anim.dialog_push_in);
        mRlEpisodeDownloadPage.setAnimation(showAnimation);
        if (getDownloadListAdapter() != null) {
            getDownloadListAdapter().setSelectedId(getCurrentPorder());
            getDownloadListAdapter().refreshDownloadStatus();
        }
    }

    /**
     * Needs more than 100 units of free space and a registered download adapter, and position must
     * be inside the episode list. Only downloadable episodes are queued, after the mobile-data
     * dialog when it applies. A playing broadcast is sent 2 s later whatever happened.
     */
    public void onDownloadEpisodeClick(View holder, int position) {
        if (storageManager.getFreeSize() > 100.0) {
            String id = ("" + System.currentTimeMillis()).substring(2);
            int downId = Integer.parseInt("1" + id.substring(2, id.length()));
            if (mEpisodeDownloadAdapter != null && videoDetail.getEpisodeList().size() > position) {
                Episode episode = videoDetail.getEpisodeList().get(position);
                if (episode == null)
                    return;

                if (DownloadUtils.ISDOWNLOAD.equals(episode.getIsdownload())) {
                    if (NetworkUtils.getNetworkType3(this) == 2
                            && !isDownloadOn3G()) {
                        showWirelessDownloadDialog(position, null,
                                videoDetail.getAid(),
                                episode,
                                videoDetail.getSubsrc(), downId);
                    } else {
                        addDownloadEntity(position, null,
                                videoDetail.getAid(),
                                episode,
                                videoDetail.getSubsrc(), downId);
                        onDownloadAdded(position);
                    }
                } else {
                    ToastUtil.showShortToast(CatApplication.getInstance(),
                            R.string.addfailure);
                }
            }
        } else {
            ToastUtil.showShortToast(this, R.string.sdcard_nospace);
        }
        holder.postDelayed(new Runnable() {

            @Override
            public void run() {
                PlayerUtils.sendPlayingBroadcast(VideoDetailActivity.this);
            }
        }, 2000);
    }

    /**
     * Cancels the earlier source request so only the latest one binds, pauses the player and
     * resets its controls, records the site and starts PlaySrcLoader. The controller's tracking is
     * then reset and the adapter marks the site. playSrcAdapter must be set and index must be
     * inside its list.
     */
    private void switchPlaySrc(int index) {
        PlaySource src = playSrcAdapter.getSrcList().getPlaySrcList().get(index);
        if (mPlayPopupWindow != null && mPlayPopupWindow.isShowing()) {
            mPlayPopupWindow.dismiss();
        }
        String site = src.getSite();
        if (playSrcLoader != null)
            playSrcLoader.cancel();
        selectedSite = site;
        if (playController != null) {
            playController.onPause();
            playController.configControllerUI();
        }
        playSrcLoader = new PlaySrcLoader(CatApplication.getInstance(), site);
        playSrcLoader.start();
        if (playController != null) {
            playController.getmPeidManager().reset();
            playController.setIsBackToForeGround(false);
        }
        if (null != playSrcAdapter)
            playSrcAdapter.setSelectedSite(src.getSite());
    }

    public PlayMediaController getPlayController() {
        return playController;
    }

    /**
     * Only in full screen does showing swap the player back button for the full-screen one; hiding
     * always restores the player back button.
     */
    public void showFullScreenBack(boolean show) {
        if (show) {
            if (!portraitMode) {
                mIvVideoPlaybackBtn.setVisibility(View.VISIBLE);
                mIvPlayerBack.setVisibility(View.GONE);
            }
        } else {
            mIvVideoPlaybackBtn.setVisibility(View.INVISIBLE);
            mIvPlayerBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Constructing it starts the request, so creating one is all that is needed; videoDetail must
     * be loaded first.
     */
    public class RecommendLoader implements RequestCallback {
        private RecommendRequestTask loader = new RecommendRequestTask(CatApplication.getInstance());

        @Override
        public void onRequestSuccess(int operationId, com.lvideo.http.bean.BaseResponse result) {
            onRecommendLoaded(operationId, (RecommendList) result);
        }

        public RecommendLoader() {
            String vt = videoDetail.getVt();
            String vt1 = videoDetail.getVt();
            String aid = videoDetail.getAid();
            loader.setParams(vt, aid, vt1);
            loader.setCallback(this);
            loader.start();
        }

        @Override
        public boolean onRequestFailed() {
            return false;
        }

        /**
         * Empty results hide the block. The divider above shows only when the episode strip is
         * visible, and the detail scroll returns to the top after the grid fills.
         */
        public void onRecommendLoaded(int id, RecommendList recommendList) {
            if (null != recommendList && !recommendList.isEmpty()) {
                if (mLlEpisodeData.getVisibility() == View.GONE) {
                    mRlLineRelativeTop.setVisibility(View.GONE);
                } else {
                    mRlLineRelativeTop.setVisibility(View.VISIBLE);
                }
                VideoDetailActivity.this.recommendList = recommendList;
                mLlRelativeRecommend.setVisibility(View.VISIBLE);
                mRecommendAdapter = new RecommendAdapter(VideoDetailActivity.this,
                        VideoDetailActivity.this.recommendList, VideoDetailActivity.this);
                mRecommendAdapter.setCurrentAid(videoDetail.getAid());
                mRecommendRecyclerView.setAdapter(mRecommendAdapter);
                mSvVideoDetail.scrollTo(0, 0);
            } else {
                mLlRelativeRecommend.setVisibility(View.GONE);
                mRlLineRelativeTop.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPreRequest() {

        }

        /**
         * Detaches the callback before cancelling, so a late result cannot reach the activity; it
         * does nothing once the loader is cancelled.
         */
        private void release() {
            if (loader != null && !loader.isCancelled()) {
                loader.setCallback(null);
                loader.cancel();
                loader = null;
            }
        }
    }

    /**
     * On connectivity change: blocked mobile data pauses the player and shows the web prompt. Any
     * usable network starts or resumes through initPlayController. No network pauses and shows the
     * no-network notice, unless the player is already paused. Every broadcast also stores the
     * resulting network state for the next change, default 2.
     */
    class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    if (isMobileDataBlocked()) {
                        if (playController != null && playController.pauseForWWAN()) {
                            setPlaying(true);
                            showPlayInWeb();
                        } else if (playController == null || !playController.isPause()) {
                            if (playController != null)
                                setPlaying(true);

                            showPlayInWeb();
                        }
                    } else if (NetworkUtils.getNetworkTypeLevel() != NetworkUtils.NET_TYPE_INVALID
                            && NetworkUtils.getNetworkTypeLevel() != NetworkUtils.NET_TYPE_NONE) {
                        initPlayController();
                    } else {
                        if (playController != null && playController.isPause())
                            return;

                        if (playController != null)
                            playController.pauseForWWAN();

                        if (playController != null)
                            setPlaying(true);

                        showNoNet();
                    }
                }
                if (intent.getAction().equals("com.kuaikan.SDCARDNOSPACE")) {
                    DialogManager
                            .getInstance(
                                    CatApplication
                                            .getInstance()
                                            .getCurrentActivity())
                            .showNoSpaceDialog();
                }

                SharedPreferences state = CatApplication
                        .getInstance().getSharedPreferences(
                                "priornetstate", Context.MODE_PRIVATE);
                int priornetstate = NetworkUtils
                        .handleConnectivityChange(intent,
                                state.getInt("netstate", 2));
                SharedPreferences.Editor editor = state.edit();
                editor.putInt("netstate", priornetstate);
                editor.commit();
            }
        }
    }

    /**
     * Loads one site's episodes for a source switch, showing the loading dialog and closing the
     * source list first. Each failure path closes the dialog and shows a toast.
     */
    private class PlaySrcLoader extends BaseRequestTask {
        private String site;

        @Override
        public void onPostExecute(int operationId, com.lvideo.http.bean.BaseResponse result) {
            onPlaySrcLoaded(operationId, (VideoDetailBean) result);
        }

        @Override
        public boolean onPreExecute() {
            mPlaySrcLoadingDialog.show();
            mPlaySrcPopupWindow.dismiss();
            UiUtil.setFadeVisible(mRlDialogBg, false);
            return super.onPreExecute();
        }

        @Override
        public void dataNull(int code, String msg) {
            mPlaySrcLoadingDialog.dismiss();
            UiUtil.showToast(R.string.video_playsrc_init_failed);
            super.dataNull(code, msg);
        }

        @Override
        public void netNull() {
            super.netNull();
            mPlaySrcLoadingDialog.dismiss();
            UiUtil.showToast(R.string.video_playsrc_init_failed);
        }

        @Override
        public void netErr(int errCode, String errMsg) {
            super.netErr(errCode, errMsg);
            mPlaySrcLoadingDialog.dismiss();
            UiUtil.showToast(R.string.video_playsrc_init_failed);
        }

        public PlaySrcLoader(Context context, String site) {
            super(context);
            this.site = site;
        }

        @Override
        public com.lvideo.http.bean.RequestTask<VideoDetailBean> doInBackground() {
            // A new site always starts again at page 1 with pageCount episodes; when the task code
            // is 259 the episodes are also saved in episodeCache under the "website" key.
            pageIndex = 1;
            com.lvideo.http.bean.RequestTask requestTask = CatHttpApi.requestAlbumVideos(
                    new VideoDetailParser(site, videoDetail, pageIndex), site,
                    videoDetail.getAid(), pageIndex, pageCount);
            if (requestTask.getCode() == 259) {
                PlaySource src = ((VideoDetailBean) requestTask.getData()).getPlaySrcBean();
                if (src.getEpisodes() != null && src.getEpisodes().size() != 0) {
                    episodeCache.save(videoDetail.getAid()
                            + src.getSite() + "website", src.getEpisodes());
                }
            }
            return requestTask;

        }

        /**
         * Replaces the source list, download flag, openWay and episode data with the new site's
         * values. It clears the page cache and rebinds through setupPlayer. An empty episode list
         * only shows a toast and leaves the old binding, and getEpisodes must not be null.
         */
        public void onPlaySrcLoaded(int id, VideoDetailBean videoDetailResponse) {

            episodePageList = videoDetailResponse.getEpisodePageList();
            srcList = videoDetailResponse.getSrcList();// 获取播放源列表
            playSrcAdapter.setData(srcList, site);
            PlaySource src = videoDetailResponse.getPlaySrcBean();
            mPlaySrcLoadingDialog.dismiss();
            if (src.getEpisodes().size() == 0) {
                UiUtil.showToast(R.string.video_playsrc_init_failed);
            } else {
                mSourceTips.setText(src.getSitename());
                ImageLoaderHelper.getInstance().displayImage(
                        src.getLogo(),
                        mIvPlaySrcIcon, defaultDisplayOptions,
                        imageLoadingListener);
                mIsDownload = src.getIsDownload();
                if ("0".equals(mIsDownload)) {
                    mIvDownload
                            .setImageResource(R.drawable.not_download_icon);
                    mIvDownload.setVisibility(View.GONE);
                } else {
                    mIvDownload
                            .setImageResource(R.drawable.download_icon_img);
                    mIvDownload.setVisibility(View.VISIBLE);
                }
                openWay = src.getOpenway();
                LogUtil.error("VideoDetailActivity",
                        "mIsDownload is " + mIsDownload);
                videoDetail.setEpisodeList(src.getEpisodes());
                videoDetail.setUrl(src.getEpisodes().get(0).getPlay_url());
                videoDetail.setSubsrc(src.getSite());
                videoDetail.setNowepisodes(src.getNowEpisode());
                videoDetail.setEpisodes(src.getEpisodeNum());
                videoDetail.setSitename(src.getSitename());
                if (episodePageCache != null)
                    episodePageCache.clear();
                setupPlayer();
                playRecord.setRequestType("website");
            }
        }

    }

    /**
     * Loads one adjacent page for the strip. Each failure shows a toast and clears canLoadPage and
     * pageLoading, so the next scroll can retry after 3 seconds.
     */
    public class EpisodePageLoader extends BaseRequestTask {
        int page;

        @Override
        public void onPostExecute(int operationId, com.lvideo.http.bean.BaseResponse result) {
            onPageLoaded(operationId, (VideoDetailBean) result);
        }

        public EpisodePageLoader(Context context, int page) {
            super(context);
            this.page = page;
        }

        @Override
        public void netNull() {
            super.netNull();
            UiUtil.showToast(R.string.video_playsrc_init_failed);
            canLoadPage = false;
            pageLoading = false;
        }

        @Override
        public void netErr(int errCode, String errMsg) {
            super.netErr(errCode, errMsg);
            UiUtil.showToast(R.string.video_playsrc_init_failed);
            canLoadPage = false;
            pageLoading = false;
        }

        @Override
        public void dataNull(int code, String msg) {
            super.dataNull(code, msg);
            UiUtil.showToast(R.string.video_playsrc_init_failed);
            canLoadPage = false;
            pageLoading = false;
        }

        @Override
        public com.lvideo.http.bean.RequestTask<VideoDetailBean> doInBackground() {
            return CatHttpApi.requestAlbumVideosPage(
                    new VideoDetailParser(getSelectedSite(), videoDetail,
                            page), getSelectedSite(), videoDetail.getAid(),
                    page);
        }

        /**
         * Success allows loading again and passes the page as zero-based, e.g. page 4 as 3,
         * together with its list.
         */
        public void onPageLoaded(int id, VideoDetailBean responseObject) {
            canLoadPage = true;
            pageLoading = false;
            onEpisodePageLoaded(mGridAdapter != null, this.page - 1,
                    responseObject.getPageEpisodeList().get(String.valueOf(this.page - 1)));
        }

    }

    /**
     * Loads one page right after the detail. Each failure path still binds whatever episodes the
     * detail carried, starts recommendations on page 1 and shows the content, so the screen is
     * usable without the page.
     */
    private class EpisodeDataLoader extends BaseRequestTask {
        int page;

        @Override
        public void onPostExecute(int operationId, com.lvideo.http.bean.BaseResponse result) {
            onEpisodeDataLoaded(operationId, (VideoDetailBean) result);
        }

        public EpisodeDataLoader(Context context, int page) {
            super(context);
            this.page = page;
        }

        @Override
        public void netNull() {
            super.netNull();
            videoDetail.setEpisodeList(videoDetail
                    .getEpisodeList());
            bindEpisodeList();
            if (pageIndex == 1)
                recommendLoader = new RecommendLoader();
            showContent();
            UiUtil.showToast(R.string.video_playsrc_init_failed);
        }

        @Override
        public void netErr(int errCode, String errMsg) {
            super.netErr(errCode, errMsg);
            videoDetail.setEpisodeList(videoDetail
                    .getEpisodeList());
            bindEpisodeList();
            if (pageIndex == 1)
                recommendLoader = new RecommendLoader();
            showContent();
            UiUtil.showToast(
                    R.string.video_playsrc_init_failed);
        }

        @Override
        public void dataNull(int code, String msg) {
            super.dataNull(code, msg);
            videoDetail.setEpisodeList(videoDetail
                    .getEpisodeList());
            bindEpisodeList();
            if (pageIndex == 1)
                recommendLoader = new RecommendLoader();
            showContent();
            UiUtil.showToast(
                    R.string.video_playsrc_init_failed);
        }

        @Override
        public com.lvideo.http.bean.RequestTask<VideoDetailBean> doInBackground() {
            return CatHttpApi.requestAlbumVideosPage(
                    new VideoDetailParser(getSelectedSite(), videoDetail, page), getSelectedSite(),
                    videoDetail.getAid(), page);
        }

        public void onEpisodeDataLoaded(int id, VideoDetailBean responseObject) {
            // While fewer pages are cached than pageIndex − 1, a response is only cached. Once
            // enough are cached, it also installs the source list and pay flags, rebuilds the
            // episode list from the run around pageIndex, binds and, the first time, starts
            // playback. With pageIndex 1 every response does the full bind.
            if (episodePageCache.size() < pageIndex - 1) {
                episodePageCache.put(String.valueOf(page - 1), responseObject
                        .getPageEpisodeList().get(String.valueOf(page - 1)));
            } else {
                episodePageCache.put(String.valueOf(page - 1), responseObject
                        .getPageEpisodeList().get(String.valueOf(page - 1)));

                srcList = responseObject.getSrcList();
                List<PlaySource> playSrcList = srcList.getPlaySrcList();
                for (int i = 0; i < playSrcList.size(); i++) {
                    String site = playSrcList.get(i).getSite();
                    // Stores a pay flag per site for the two sites checked by name, true when
                    // payFlag is not 0.
                    if (!TextUtils.isEmpty(site) && (site.equals("letv") || site.equals("nets"))) {
                        int payFlag = playSrcList.get(i).payFlag;
                        CommonPrefs.saveBoolean(
                                VideoDetailActivity.this,
                                site, payFlag != 0);
                    }
                }
                playSrcAdapter.setData(srcList,
                        selectedSite);
                episodePageList = responseObject.getEpisodePageList();
                mIsDownload = responseObject.getIsDownload();
                if ("0".equals(mIsDownload)) {
                    mIvDownload
                            .setImageResource(R.drawable.not_download_icon);
                    mIvDownload.setVisibility(View.GONE);
                } else {
                    mIvDownload
                            .setImageResource(R.drawable.download_icon_img);
                    mIvDownload.setVisibility(View.VISIBLE);
                }
                openWay = responseObject.getOpenway();
                LogUtil.error("VideoDetailActivity",
                        "mIsDownload is " + mIsDownload);
                videoDetail
                        .setEpisodeList(getLoadedEpisodes(pageIndex));
                if (responseObject.getPlaySrcBean() != null)
                    videoDetail.setNowepisodes(responseObject.getPlaySrcBean().getNowEpisode());
                bindEpisodeList();
                if (pageIndex == 1)
                    recommendLoader = new RecommendLoader();
                showContent();
                // The first full bind replaces any controller with a new one, plays the episode
                // asked for by episodeOrder (index 0 if not found), and drops the queued resume so
                // it does not act on the fresh controller.
                if (isFirst) {
                    if (null != playController) {
                        playController.releaseData();
                    }
                    playController = new PlayMediaController(
                            VideoDetailActivity.this, playerContainer);
                    playController.setNetClarityListener(VideoDetailActivity.this);
                    playEpisodeAtIndex(findEpisodeIndex(
                            episodeOrder, videoDetail.getEpisodeList()));
                    isFirst = false;
                    playerHandler.removeMessages(MSG_RESUME_PLAYER);
                }
            }
        }

    }

    /**
     * Loads the album detail. Network or empty-data failures show the retry view, and a code error
     * shows the no-movie view. When the task code is 259, the episodes are also saved in
     * episodeCache under the "detail" key.
     */
    private class DetailLoader extends BaseRequestTask {
        private String fromSource = "";

        @Override
        public void onPostExecute(int operationId, com.lvideo.http.bean.BaseResponse result) {
            onDetailLoaded(operationId, (VideoDetailBean) result);
        }

        public DetailLoader(Context context, String source) {
            super(context);
            this.fromSource = source;
        }

        @Override
        public void netNull() {
            showLoadFailed();
            super.netNull();
        }

        @Override
        public void netErr(int errCode, String errMsg) {
            showLoadFailed();
            super.netErr(errCode, errMsg);
        }

        @Override
        public void dataNull(int code, String msg) {
            showLoadFailed();
            super.dataNull(code, msg);
        }

        @Override
        public void codeErr(String errCode, String errMsg) {
            showNoMovie();
            super.codeErr(errCode, errMsg);
        }

        @Override
        public com.lvideo.http.bean.RequestTask<VideoDetailBean> doInBackground() {
            com.lvideo.http.bean.RequestTask requestTask = CatHttpApi
                    .requestAlbumDetail(new VideoRequest(), mAid, fromSource);

            if (requestTask.getCode() == 259) {
                VideoDetailBean detail = (VideoDetailBean) requestTask.getData();
                if (detail.getEpisodeList() != null
                        && detail.getEpisodeList().size() != 0) {
                    episodeCache.save(detail.getAid()
                            + detail.getSubsrc() + "detail", detail.getEpisodeList());
                }
            }
            return requestTask;

        }

        /**
         * Installs the detail and its sources, then bindDetailData settles playRecord and
         * pageIndex; the page requests below depend on that order. With no sources it shows the
         * unavailable notice and suppresses automatic play.
         */
        public void onDetailLoaded(int id, VideoDetailBean detail) {
            videoDetail = detail;
            mAid = videoDetail.getAid();

            PlaySourceListBean playSourceBean = videoDetail.getSrcList();
            if (playSourceBean != null)
                setPlaySrcs(playSourceBean);
            bindDetailData();

            // 专辑内容为空
            if (playSourceBean == null
                    || playSourceBean.getPlaySrcList() == null
                    || playSourceBean.getPlaySrcList().isEmpty()) {
                mRlPlaySrcMore.setVisibility(View.GONE);
                mRlEpisodeIntro.setVisibility(View.GONE);
                mIvDownload.setVisibility(View.GONE);
                isFirst = false;
                mTvDescription.setVisibility(View.VISIBLE);
                mTvDescription.setText(R.string.move_be_down);
                enableOrientationListener(false);
            }

            if (episodeDataLoader != null)
                episodeDataLoader.cancel();

            showContent();
            if (!TextUtils.isEmpty(getSelectedSite())) {
                // Starts an EpisodeDataLoader for every page from 1 to pageIndex that is not
                // cached, so a record on page 3 loads pages 1–3. Without a selectable site it
                // binds the detail's own episodes instead.
                for (int i = 1; i <= pageIndex; i++) {
                    if (getEpisodePageCache() != null
                            && (getEpisodePageCache().get(String.valueOf(i - 1)) == null
                            || getEpisodePageCache().get(String.valueOf(i - 1)).size() <= 0)) {
                        episodeDataLoader = new EpisodeDataLoader(
                                CatApplication.getInstance(), i);
                        episodeDataLoaders.add(episodeDataLoader);
                        episodeDataLoader.start();
                    }
                }
            } else {
                videoDetail.setEpisodeList(videoDetail
                        .getEpisodeList());
                bindEpisodeList();
                if (pageIndex == 1)
                    recommendLoader = new RecommendLoader();
            }

            // playRecord is never null here, because bindDetailData created it if it was missing.
            playRecord.setRequestType("detail");
            if (mFavoriteManager.contains(mAid)) {
                favorited = true;
                mIvCollection
                        .setImageResource(R.drawable.collection_icon_solid);
            }

        }
    }

    /**
     * Toggles the source list under the source row, shifted 35 dp to the left.
     */
    private class SrcListToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mPlaySrcPopupWindow.isShowing()) {
                mPlaySrcPopupWindow.dismiss();
            } else {
                mPlaySrcPopupWindow.showAsDropDown(mRlPlaySrcMore,
                        -UiUtil.dpToPx(35), 0);
            }
        }
    }
}
