package com.caltavex.jushi.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.caltavex.jushi.R;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.request.CloudRequestListener;
import com.caltavex.jushi.model.VideoIdGenerator;
import com.caltavex.jushi.model.PlayItem;
import com.caltavex.jushi.model.CloudDiskResult;
import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.utils.AppConfig;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.NetworkUtils;
import com.caltavex.jushi.utils.StringUtil;
import com.caltavex.jushi.utils.UiUtil;
import com.caltavex.jushi.utils.UmengEventReporter;
import com.caltavex.jushi.view.ClarityPopupWindow;
import com.caltavex.jushi.view.ClarityUtils;
import com.common.log.Logger;
import com.lvideo.component.extraplayer.listener.PlayerEventListener;
import com.lvideo.component.extraplayer.listener.PlayerStateListener;
import com.lvideo.component.extraplayer.DefinitionPlayer;
import com.lvideo.component.extraplayer.videoview.SohuVideoView;
import com.novaplayer.PlayerControl;
import com.pplive.sdk.PPTVSdkMgr;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

@SuppressLint("NewApi")
public class PlayMediaController implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener, View.OnTouchListener, CloudRequestListener<CloudDiskResult>, PlayerEventListener, PlayerStateListener {

    private boolean mIsPause;
    private ClarityPopupWindow mClarityPopupWindow;
    private Map<String, Boolean> mClaritymap;
    private VideoIdGenerator mPeidManager;
    private ImageView mSoundIv;
    private PlayerControl mPlayControl;
    private ImageView mPlayBtnIv;
    protected PlayerTimer mPlayerTimer, mThirdReportTimer;
    private PlayItem mPlayData;
    public boolean mIsPrepared;
    private ArrayList<String> videoCaseList;

    private TextView mTitleWebsiteTv;
    private TextView mTitleTv;
    private TextView mDefinitionSelectTv;
    private RelativeLayout mVideoViewPositionRl;
    private RelativeLayout mAttachAdBottomRl;
    private LinearLayout mSelectLinearLayout;
    private int mCurrentStep;
    private ImageButton mLockScreenIb;
    private String bottomTips;
    private long mTimeMillis;
    private long play_start; //获取第一次play的时间
    private List<Integer> mSohuDefinitionList;
    private Handler mHandler;
    private boolean isCloud;
    private boolean soundClose;
    private SeekBar mPlaySeekBar;
    private TextView mDragCurrTimeTv;
    private Activity mSelfOwnActivity;
    private Window mWindow;
    private Episode mPlayEpisode;
    private int mCurrPlayTime;
    private long mPosition;
    private String mOutSiteDefinition;

    private String mCurrentPlayingUrl;

    private String thirdState;
    private int mInSiteRetryTime;
    private int mNetsPlayStatus;
    private boolean mIsStartNewPlayerByDrag;
    private boolean mIsPlayLocalUrl;
    private boolean mIsBackFromBackGround;
    private boolean mIsFullScreen;
    private boolean mIsControllerShow;
    private String lvideoVideoCode;

    @Override
    public void onClick(View v) {
        // Any tap cancels the pending message 1 (the 5 s countdown). Only some branches post it
        // again, so the rest leave the controller up.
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
                // isShown is the state before the toggle: a selected (locked) button is being
                // unlocked, so the controller comes back.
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
            case R.id.pptv_player_ad_view:
                PPTVSdkMgr.getInstance().playAdDetail();
                break;
            case R.id.tv_definition_select:
                if (null != mClarityPopupWindow) {
                    if ("letv".equalsIgnoreCase(mPlayData.getSite()) || TextUtils.equals(PlayerUtils.SITE_CLOUDDISK, mPlayData.getSite())) {
                        // Letv in PLAY_MODE 2, and Letv or cloud disk while mNetsPlayStatus is 1,
                        // get the default list. Other Letv and cloud plays get the full clarity
                        // map. Other sites get a list only when out-site, but the bars are hidden
                        // in every case.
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
            case R.id.tv_change_clarity:
                // Drops to FLUENCY only if not already at the lowest clarity. The banner is hidden
                // either way.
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
        if (mPlayControl != null) {
            // Mutes the whole STREAM_MUSIC stream, not only this player. soundClose tracks what
            // this class last set, not the system state. Without a player nothing changes.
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
        // Assumes the host is a VideoDetailActivity; any other activity causes a
        // ClassCastException.
        if (UiUtil.isPortrait(mSelfOwnActivity)) {
            ((VideoDetailActivity) mSelfOwnActivity).requestOrientation(true, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            ((VideoDetailActivity) mSelfOwnActivity).requestOrientation(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void changeLetvQuality(String definitionCode, String realClaritycode) {
        lvideoVideoCode = ClarityUtils.getVideoCode(videoCaseList, definitionCode, lvideoVideoCode);
        // The position is read before the switch so the new quality can resume from it.
        mCurrPlayTime = getCurrentPosition();
        Logger.e("PlayMediaController", "切清晰度 cur playPos is " + mCurrPlayTime);
        mPeidManager.increment();
        mInSiteRetryTime = 0;

        ClarityUtils.ClarityItem clarityItem = ClarityUtils.getClarity(lvideoVideoCode);
        if (clarityItem != null) {
            mDefinitionSelectTv.setText(clarityItem.nameResId);
            bottomTips = mSelfOwnActivity.getResources().getString(clarityItem.nameResId);
        }

        prepareChangeQuatity();
    }

    /**
     * Unlike the Letv path, a cloud switch closes the current play report when prepared, before
     * the id is advanced.
     */
    private void changeCloudQuality(String definitionCode, String realClaritycode) {
        lvideoVideoCode = ClarityUtils.getVideoCode(videoCaseList, definitionCode, lvideoVideoCode);
        mCurrPlayTime = getCurrentPosition();
        if (mIsPrepared) {
            reportPlayEnd();
        }
        mPeidManager.increment();

        ClarityUtils.ClarityItem clarityItem = ClarityUtils.getClarity(lvideoVideoCode);
        if (clarityItem != null) {
            mDefinitionSelectTv.setText(clarityItem.nameResId);
            bottomTips = mSelfOwnActivity.getResources().getString(clarityItem.nameResId);
        }

        mInSiteRetryTime = 0;
        prepareChangeQuatity();
    }

    private void changeOuterQuality(String definitionCode, String realClaritycode) {
        ArrayList<String> suppossedUnwrapDefits = new ArrayList<String>();
        // Sohu definitions are integers, so they are turned into strings for the code lookup. The
        // player's current definition is the fallback.
        if (mSohuDefinitionList != null && mSohuDefinitionList.size() > 0) {
            for (Integer def : mSohuDefinitionList) {
                suppossedUnwrapDefits.add(def + "");
            }
        }
        mIsBackFromBackGround = false;
        String videoCodeUnwrapped = ClarityUtils.getVideoCode(suppossedUnwrapDefits, definitionCode,
                String.valueOf(((DefinitionPlayer) mPlayControl).getCurrentDefinition()));
        ClarityUtils.ClarityItem clarityItem = ClarityUtils.getClarity(videoCodeUnwrapped);
        mPeidManager.increment();

        // A non-numeric code skips the switch. A parse or switch failure is only printed, and the
        // preparing view shows in every case.
        if (TextUtils.isDigitsOnly(videoCodeUnwrapped)) {
            try {
                int targetVideoDef = Integer.valueOf(videoCodeUnwrapped);
                ((DefinitionPlayer) mPlayControl).switchDefinition(targetVideoDef);
                mIsControllerShow = false;

                mCurrPlayTime = getCurrentPosition();
                if (clarityItem != null) {
                    bottomTips = mSelfOwnActivity.getResources().getString(clarityItem.nameResId);
                }
                setPlayerQuality(targetVideoDef);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showVideoPreparing();
    }

    private void changeOuterDefinition(String definition, String realClaritycode) {
        mCurrPlayTime = getCurrentPosition();
        Logger.e("PlayMediaController", "!!!!!!!!!!!!!!!!!!!!!切至" + definition + " cur playPos is " + mCurrPlayTime);
        // The end of the current play is reported only if it actually started.
        if (mIsPrepared) {
            reportPlayEnd();
        }

        mOutSiteDefinition = ClarityUtils.getVideoCode(videoCaseList, definition, mOutSiteDefinition);
        ClarityUtils.ClarityItem clarityItem = ClarityUtils.getClarity(mOutSiteDefinition);
        mPeidManager.increment();
        if (clarityItem != null) {
            mDefinitionSelectTv.setText(clarityItem.nameResId);
            bottomTips = mSelfOwnActivity.getResources().getString(clarityItem.nameResId);
        }

        // Out-site state is reset before preparing, so the new definition starts from fresh data.
        resetOutSiteData();
        prepareChangeQuatity();
    }

    /**
     * 选集界面显示关闭
     */
    public void refreshUIForChangeSelect() {
        // Controls are hidden before the episode list shows and restored after it closes, so the
        // two never overlap.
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
        configMediaTopVisible(false);
        configMediaBottomVisible(false);
        setLockScreenVisibile(false);
        if (mSelfOwnActivity != null) {
            // The status bar is hidden only in full screen. Virtual keys are hidden only from API
            // 14.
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
        // Returns true whenever the player view was hidden for a mobile network, whether or not it
        // had to be paused.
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
        if (mPlayControl != null) {
            // Pause order: mark paused, pause the report cycle without losing its step, save the
            // record and pause, stop the tick timer, and remember the position for the next
            // resume.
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
                    // After the activity comes back, the saved position is applied once and the
                    // flag is cleared so later resumes don't seek again.
                    if (((VideoDetailActivity) mSelfOwnActivity).resumed) {
                        mPlayControl.seekTo(mCurrPlayTime);
                        ((VideoDetailActivity) mSelfOwnActivity).resumed = false;
                    }
                    // With mobile data blocked, the player is started and paused at once and the
                    // video view is hidden behind the prompt. The return skips startPlayerTimer.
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
                    // 0 and -1 are the network types this class treats as no connection; the same
                    // check gates the retry button.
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
            // Without a player a paused video is rebuilt through its site. If not paused, a tap
            // does nothing.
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
        if (mPlayBtnIv != null) {
            if (isPause) { // 暂停状态
                mPlayBtnIv.setBackgroundResource(R.drawable.videoplayer_play_selector);
                // Pause events are reported only for online plays, tagged by full-screen or detail
                // mode. Without a button nothing is reported.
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
        if (null != mDragCurrTimeTv) {
            if (!mDragCurrTimeTv.isShown()) {
                mDragCurrTimeTv.setVisibility(View.VISIBLE);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDragCurrTimeTv.getLayoutParams();
            // Positions the drag label over the thumb: the seek bar's left edge, plus the thumb
            // position, minus the thumb offset, plus an 8 dp nudge. Example: left 40, position
            // 165, offset 10 and 8 dp of 16 px give a margin of 211.
            layoutParams.leftMargin = mPlaySeekBar.getLeft() + getProgressPosintionForThump(curPosition) - mPlaySeekBar.getThumbOffset() + UiUtil.dpToPx(8);
            mDragCurrTimeTv.setLayoutParams(layoutParams);
        }
    }

    private int getProgressPosintionForThump(int progress) {
        int position = 0;
        if (mPlaySeekBar != null) {
            // Maps progress onto the usable track, which is the width minus both paddings and the
            // thumb offset. Example: width 600, paddings 20 and 20, thumb offset 10 give a 550 px
            // track, so progress 300 of max 1000 lands at 165 px. With a max of 0, progress 0
            // yields 0 and any positive progress yields Integer.MAX_VALUE.
            position = (int) ((mPlaySeekBar.getWidth() - mPlaySeekBar.getPaddingLeft() - mPlaySeekBar.getPaddingRight() - mPlaySeekBar.getThumbOffset()) * ((new Double(progress)).doubleValue() / mPlaySeekBar.getMax()));
        }
        return position;
    }

    // 第一次播放上报 第三方sdk
    private void firstPlayTimeReport() {
        play_start = System.currentTimeMillis();
        mTimeMillis = System.currentTimeMillis();
        // Stops first so the cycle restarts from step 0 and from the new start time.
        stopTimeCircleReport();
        circleReport();
    }

    private void circleReport() {
        // Posts only if no message 180 is pending, so repeated calls from play, resume and timer
        // start never stack up a second report chain.
        if (!mHandler.hasMessages(180)) {
            mHandler.sendEmptyMessageDelayed(180,
                    getNextStepTime());
        }
    }

    /**
     * 停止播放第三方的循环上报
     */
    public void stopTimeCircleReport() {
        // mCurrentStep is reset to 0 only when a message 180 was still pending. If the message had
        // already fired, the step count survives.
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
     * Unlike stopTimeCircleReport, this keeps mCurrentStep, so resuming continues the report
     * schedule where it left off.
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

    protected void startPlayerTimer() {
        try {
            // Runs only while not paused. Stopping first keeps at most one PlayerTimer, which runs
            // immediately and then every 1000 ms.
            if (!mIsPause) {
                stopPlayerTimer();
                if (mPlayerTimer == null) {
                    mPlayerTimer = new PlayerTimer(mHandler, 0);
                    new Timer().schedule(mPlayerTimer, 0, 1000);
                }

                circleReport();
            }
        } catch (Error e) {
            Logger.e(e.getMessage());
        }
    }

    protected void stopPlayerTimer() {
        try {
            if (mPlayerTimer != null) {
                mPlayerTimer.cancel();
                mPlayerTimer = null;
            }
            // Also drops any queued message 2, so no tick handled after the stop.
            if (mHandler != null && mHandler.hasMessages(2)) {
                mHandler.removeMessages(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pausePlayer() {
        // The play record is saved only once prepared, so a position from an unprepared player is
        // never stored. Pause is still sent either way.
        if (mPlayControl != null && mIsPrepared) {
            mCurrPlayTime = getCurrentPosition();
            savePlayRecord(mCurrPlayTime);
        }
        if (mPlayControl != null) {
            mPlayControl.pause();
        }
    }

    public void startPlayer() {
        // Does nothing until the player is prepared, and never overrides a user pause.
        if (mPlayControl != null && mIsPrepared && !mIsPause) {
            thirdState = "3";
            if (mPlayControl instanceof SohuVideoView) {
                // For SohuVideoView start() is not called here. After 5 s the supported
                // definitions are read, the clarity map is built only if still empty, and the
                // quality label is synced.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The player can be released during the 5 s delay, so it is checked again.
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
            // A drag that started a new player is resumed once at the saved stream position, and
            // then the flag is cleared.
            if (mIsStartNewPlayerByDrag) {
                mPlayControl.seekTo((int) getLastStream(mPosition));
                mIsStartNewPlayerByDrag = false;
            }
            mIsPause = false;
        }
    }

    private void configTitleText(String titleText) {
        // An empty title hides the title view. Local files show "本地" as the source.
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

    private int getCurrentPosition() {
        int currentPosition = 0;
        // Returns 0 when there is no player.
        if (mPlayControl != null) {
            currentPosition = mPlayControl.getCurrentPosition();
        }
        return currentPosition;
    }
}
