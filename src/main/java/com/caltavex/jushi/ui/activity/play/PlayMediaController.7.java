package com.caltavex.jushi.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.caltavex.jushi.R;
import com.caltavex.jushi.adapter.EpisodeLocalPlayAdapter;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.request.CloudRequestListener;
import com.caltavex.jushi.request.OutSiteStreamInfoTask;
import com.caltavex.jushi.model.LocalPlayList;
import com.caltavex.jushi.model.OutSiteStreamEntity;
import com.caltavex.jushi.model.VideoIdGenerator;
import com.caltavex.jushi.model.PlayItem;
import com.caltavex.jushi.model.CloudDiskResult;
import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.utils.AppConfig;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.CommonPrefs;
import com.caltavex.jushi.utils.CatLogger;
import com.caltavex.jushi.utils.DialogManager;
import com.caltavex.jushi.utils.NetworkUtils;
import com.caltavex.jushi.view.ClarityUtils;
import com.common.log.Logger;
import com.lvideo.component.extraplayer.listener.PlayerEventListener;
import com.lvideo.component.extraplayer.listener.PlayerStateListener;
import com.novaplayer.PlayerControl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class PlayMediaController implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener,
        View.OnTouchListener, CloudRequestListener<CloudDiskResult>, PlayerEventListener,
        PlayerStateListener {

    public boolean mIsPrepared;
    private int mReplayNum;
    private long mRealPlayTime;
    private int mVideoPosition;
    private boolean isInPlayingProcess;
    private int mCloudPlayPosition;

    private Activity mSelfOwnActivity;
    private EpisodeLocalPlayAdapter mLocalAdapter;
    private View mPlayerView;

    private RelativeLayout mVideoViewPositionRl, mAttachAdBottomRl;
    private WebView mWebView;

    private PlayState mCurrPlayState;

    private boolean mIsControllerShow, mIsOnPause, mIsBuffering;
    private boolean mIsPause, mIsBackFromBackGround, mIsFirstTime;

    private PlayerControl mPlayControl;

    private String mTempPath, mOutSiteDefinition;
    private int mInSiteRetryTime, mStreamIndex;

    private Map<String, String> mHeaderMap;// header
    private ArrayList<String> mStateList;
    private List<OutSiteStreamEntity> mStreamEntityList;
    private boolean mIsJSSuccessed, mIsJSFailed, ischangeClarity;
    private int mCurStreamIndex;
    private String lvideoVideoCode, mStreamType;
    private int mNetsPlayStatus;
    private String mNetsThirdSource;

    private StringBuffer resultState;

    private Episode mPlayEpisode;

    private List<String> mStream_list;

    private OutSiteStreamInfoTask mOutSiteStreamInfoTask;
    private boolean mIsPlayLocalUrl;
    private ArrayList<LocalPlayList> mLocalPlayLists;
    private String mDefDefinition;
    private boolean mIsAllowLetvSdk;
    private int mCurrPlayTime;
    private String videoTye, definition, errorCode, firstState, secondState,
            thirdState;

    private Map<String, Boolean> mClaritymap;
    private boolean mIsNeedSeekByClarity;
    private String lastErrorState;

    private int mCurrentPage;
    private PlayItem mPlayData;
    private String playType;
    private ArrayList<Episode> mEpisodes;
    private ArrayList<String> mCloudPlayUrls;
    private HashMap<String, String> mApiMap;
    private HashMap<String, String> mRuleMap;
    private HashMap<String, String> mPlayUrlMap;
    private VideoIdGenerator mPeidManager;
    private ImageView mPlayNextBtnIv;
    // 贴片广告
    private View mPlayPasterAdView;

    private boolean handleErrorForPlay(MediaPlayer mp, int what, int extra,
                                       boolean isHadRequested) {
        if (mIsJSFailed) {
            mIsJSFailed = false;
        }
        if (mIsJSSuccessed) {
            mIsJSSuccessed = false;
        }

        isLetvVideoSource();
        Logger.error("PlayMediaController", "!!!!!!mp!!!!" + mp + "!!!!!!what!!!!!" + what
                + "!!!!!extra!!!!!!" + extra);
        CatLogger.error("PlayMediaController", "!!!!!!mp!!!!" + mp + "!!!!!!what!!!!!" + what
                + "!!!!!extra!!!!!!" + extra);

        // The position is read and saved before the player is released below, because it can no
        // longer be read once mPlayControl is null.
        mCurrPlayTime = getCurrentPosition();
        savePlayRecord(mCurrPlayTime);
        // The error listener is detached first so that errors raised while this player is torn
        // down do not enter this handler again.
        if (null != mPlayControl) {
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
            Logger.error(AppUtils.TAG, "!!!!!!!onError!!!!!!! onlinePlay err");
            mCloudPlayPosition = 0;
            if (null != mPlayControl) {
                mPlayControl.release();
                mPlayControl = null;
                PlayerUtils.DEFAULT_PLAYER_TYPE = PlayDecodeMananger
                        .getCurrPlayerType();
            }
            int netType = NetworkUtils.getNetworkType(CatApplication
                    .getInstance());
            // When getNetworkType reports 0 or -1, no retry or fallback is attempted and the
            // player stays released.
            if (netType == 0 || netType == -1) {
                return false;
            }
            configControllerUI();
            // 播放过程中出错：最多重试3次，否则跳转网页播放

            if (mIsPrepared && mCurrPlayTime > 1000) {
                Logger.error(AppUtils.TAG,
                        "!!!!!!!onError!!!!!!! onlinePlay process err"
                                + mCurrPlayTime);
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
                Logger.error(AppUtils.TAG,
                        "!!!!!!!onError!!!!!!! onlinePlay prestart err");
                String site = mPlayData.getSite();
                if (!TextUtils.isEmpty(site)) {
                    if (PlayerUtils.SIET_LETV.equals(site)
                            && "0".equals(CommonPrefs.getString(
                            mSelfOwnActivity, "failoverplaytype", "1"))) {

                        handleLeErrorForTv(site);

                    } else if (PlayerUtils.SITE_CLOUDDISK.equals(site)) {

                        handleErrorForCloud();

                    } else if ((null != mPlayEpisode) && isHadRequested) {
                        // handleResultState must run before resetStateReport, or the failed
                        // attempt's fields are overwritten by defaults before they are recorded.
                        handleResultState();
                        resetStateReport();
                        handleOutSiteProcess();
                    } else {
                        Logger.error(AppUtils.TAG,
                                "!!!!!!!onError!!!!!!! onlinePlay outsite changeStream ");
                        // Each pre-start failure moves on to the next out-site stream. Once the
                        // list is used up, the current clarity is marked false in mClaritymap and
                        // another definition is requested.
                        mCurStreamIndex++;
                        int size = ((null != mStreamEntityList) ? mStreamEntityList
                                .size() : 0);
                        if ((mCurStreamIndex < size) && (mCurStreamIndex >= 0)) {
                            handleStreamPlay2(mCurStreamIndex);
                        } else {
                            if (!TextUtils.isEmpty(mOutSiteDefinition)
                                    && null != mClaritymap) {
                                ClarityUtils.ItemFilter item = ClarityUtils
                                        .getClarityItem(mOutSiteDefinition);
                                mClaritymap.put(item.clarity, false);
                                handleResultState();
                                resetStateReport();
                                changeDefinition(item.clarity);
                            }
                        }
                        excuteUpdateStreamTask();
                    }
                } else {
                    jumpToHtmlPlayer();
                }

            }
        }
        // Every path returns false, including the retry paths.
        return false;

    }

    private void handleLeErrorForTv(String site) {
        // In play mode 0 the Letv source gets one retry with the system decoder; a second failure
        // goes to the web player. Other modes retry on the Letv site on every failure, with no
        // limit here.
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

    private void handleErrorForCloud() {
        // A status of 1 is cleared and the cloud URL is requested again with the hardware decoder.
        // Otherwise only one in-site retry is allowed, counted by mInSiteRetryTime, which
        // prepareChangeEpisode resets to 0.
        if (mNetsPlayStatus == 1) {
            mNetsPlayStatus = 0;
            if (PlayDecodeMananger.ismNeedSysDecoder()) {
                PlayDecodeMananger.setmNeedSysDecoder(false);
            }
            String cloudType = PlayDecodeMananger.getCloudSourceType();
            Logger.debug("dyf",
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

    private DialogInterface.OnKeyListener mDialogOnKeyListener;

    private void quit() {
        resetPlayData();
        // The receivers are unregistered after finish is requested, and both must still be
        // registered here.
        mSelfOwnActivity.finish();
        mSelfOwnActivity.unregisterReceiver(timeReceiver);
        mSelfOwnActivity.unregisterReceiver(batteryChangedReceiver);
    }

    private DialogInterface.OnClickListener mDialogOnClickListener;

    private void playForNextEpisode() {
        mStreamIndex = 0;
        mIsFirstTime = true;
        reportPlayEnd();

        mPeidManager.reset();
        // mVideoPosition is advanced before prepareChangeEpisode, which reads the local list at
        // the new index.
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
            String porder = mEpisodes.get(mVideoPosition).getPorder();
            // With no porder the position step is undone and nothing else changes.
            if (TextUtils.isEmpty(porder)) {
                mVideoPosition--;
                return;
            }
            Episode episode = findEpisodeByPorder(porder);
            if (null != episode) {
                if (PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite())) {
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
                requestVideoPageInfo("end");
            }
            size = mPlayData.getEpisodes().size();
        }
        setNextState(size);
    }

    private void setNextState(int size) {
        // Checks whether the index after the current one exists and then restores mVideoPosition.
        // With size 10, position 8 enables the button and position 9 disables it.
        mVideoPosition++;
        if (mVideoPosition >= size) {
            mPlayNextBtnIv.setEnabled(false);
        } else {
            mPlayNextBtnIv.setEnabled(true);
        }
        mVideoPosition--;
    }

    private void handleChangeForLocalPlay() {
        // Out-of-range positions are ignored and nothing is played.
        if (mVideoPosition < mLocalPlayLists.size()) {
            playLocalVideo(mLocalPlayLists.get(mVideoPosition));
        }
    }

    private void prepareChangeQuatity() {
        if (null != mEpisodes) {
            Episode episode = mEpisodes.get(mVideoPosition);
            resetReportData();
            resetPlayData();
            isInPlayingProcess = false;
            mIsBackFromBackGround = false;
            configControllerUI();
            // Unlike prepareChangeEpisode, which clears this flag, a quality change keeps it set
            // for the new playback of the same episode.
            mIsNeedSeekByClarity = true;
            mIsAllowLetvSdk = false;
            playOnlineVideo(episode);
        }
    }

    private void prepareChangeEpisode() {
        resetOutSiteData();
        mInSiteRetryTime = 0;
        mIsNeedSeekByClarity = false;
        mCurrPlayTime = 0;
        // Each episode starts with an empty clarity-failure map, so definitions marked failed
        // earlier can be tried again.
        mClaritymap = new HashMap<String, Boolean>();
        resetReportData();
        resetPlayData();
        configControllerUI();
        savePlayRecord(0);
        // The local list adapter highlights the new episode; mVideoPosition must be a valid index
        // into mLocalPlayLists.
        if (mIsPlayLocalUrl && null != mLocalAdapter) {
            mLocalAdapter.setSelectedOrder(mLocalPlayLists.get(mVideoPosition)
                    .getPorder());
            mLocalAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A video split into several segments plays them in order. Completion only ends the
        // episode after the last segment.
        if ((null != mStream_list) && (mStream_list.size() > 1)
                && (mStreamIndex < mStream_list.size() - 1)) {
            mStreamIndex++;
            if (!mIsPlayLocalUrl) {
                if ("M3U8".equals(mStreamType)) {
                    // M3U8 segments are written to mTempPath and played from that file rather than
                    // from the URL.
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
            // The next-episode button's enabled state, set by setNextState, decides between
            // auto-advancing and finishing the activity.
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
        if (null != mStateList)
            mStateList.clear();
    }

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
        // A pending stream lookup is cancelled so its result cannot start playback after the
        // reset.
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
     * Appends one entry per attempt as playType_videoTye_definition_states_errorCode, separated by
     * commas. For example, playType "A" with the defaults gives "A_3_3_111_0". Nothing is appended
     * while playType is empty. resultState must be non-null.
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

    public void releaseData() {
        releaseList();
        releaseMap();
        releaseWebView();
        unRegisterReceiver();
    }

    private void releaseWebView() {
        if (mWebView != null) {
            // Passing true also deletes the WebView's disk cache, not just memory.
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.destroyDrawingCache();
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

    public void finishReport() {
        // End of play is reported only when the player reached prepared; the periodic report is
        // stopped either way.
        if (mIsPrepared) {
            reportPlayEnd();
        }
        stopTimeCircleReport();
    }

    /**
     * Clears the system-decoder choice, so each new playback starts without it.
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

    private String getVideoName(Episode info) {
        // Returns an empty string, never null, when the episode has no name.
        StringBuffer title = new StringBuffer();
        if (!TextUtils.isEmpty(info.getName())) {
            title.append(info.getName());
        }
        return title.toString();
    }

    private Handler mHandler;
    private BroadcastReceiver batteryChangedReceiver;
    BroadcastReceiver timeReceiver;

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        Logger.error("PlayMediaController", "!!!!onInfo!!!!what!!" + what);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Logger.error("PlayMediaController",
                        "!!!!onInfo!!!!!!MEDIA_INFO_BAD_INTERLEAVING");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Logger.error("PlayMediaController",
                        "!!!!onInfo!!!!!!MEDIA_INFO_BUFFERING_END");
                mIsBuffering = false;
                endBuffer();
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Logger.error("PlayMediaController",
                        "!!!!onInfo!!!!!!MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Logger.error("PlayMediaController",
                        "!!!!onInfo!!!!!!MEDIA_INFO_BUFFERING_START");
                mIsBuffering = true;
                // Buffering reported while paused only sets the flag and shows no indicator.
                if (mIsPause) {
                    break;
                }
                // In VideoDetailActivity the buffering indicator only shows while the notice is
                // hidden.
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
                Logger.error("PlayMediaController",
                        "!!!!onInfo!!!!!!MEDIA_INFO_NOT_SEEKABLE");
                break;
            // 播放器自定义事件：开始播放
            case 629:
                updatePlayButtonBackground(false);
                configLoadingVisibile(false);
                // If the screen was paused while loading, playback is paused as soon as it starts.
                if (mIsOnPause) {
                    pausePlayer();
                }
                break;
        }
        return false;
    }
}
