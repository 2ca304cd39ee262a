package com.caltavex.jushi.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cat.pp.func.CdeHelper;
import com.caltavex.jushi.R;
import com.caltavex.jushi.adapter.EpisodeLocalPlayAdapter;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.request.CloudRequestListener;
import com.caltavex.jushi.request.OutSiteStreamInfoTask;
import com.caltavex.jushi.request.PlaybackTask;
import com.caltavex.jushi.model.LocalPlayList;
import com.caltavex.jushi.model.VideoIdGenerator;
import com.caltavex.jushi.model.PlayItem;
import com.caltavex.jushi.model.CloudDiskResult;
import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.download.DownloadEntity;
import com.caltavex.jushi.download.DownloadManager;
import com.caltavex.jushi.db.DownloadController;
import com.caltavex.jushi.db.PlayHistoryManager;
import com.caltavex.jushi.listener.OnSelectListener;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.CdeManager;
import com.caltavex.jushi.utils.CatLogger;
import com.caltavex.jushi.utils.StringUtil;
import com.common.log.Logger;
import com.lvideo.component.extraplayer.listener.PlayerEventListener;
import com.lvideo.component.extraplayer.listener.PlayerStateListener;
import com.lvideo.component.extraplayer.ExtraVideoPlayer;
import com.lvideo.component.extraplayer.videoview.VideoViewFunshionProxy;
import com.novaplayer.PlayerControl;
import java.util.ArrayList;

/**
 * 重点 视频控制器
 * 
 */
@SuppressLint("NewApi")
public class PlayMediaController implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener,
		View.OnTouchListener, CloudRequestListener<CloudDiskResult>,
		PlayerEventListener, PlayerStateListener {

	// 进入到后台的前一个播放记录时长
	private int mCurrPlayTime;
	private PlayHistoryManager mPlayRecordDao;
	// 是否播放广告
	public boolean mIsPlayingAdvertisement;
	protected VideoPlayerGestureHandle mGestureHandle;
	private boolean mIsPlayLocalUrl;
	private LinearLayout mMediaControllerBottomLl;
	private LinearLayout mSelectLinearLayout;
	private RelativeLayout mMediaControllerTopRl;
	private RelativeLayout mFullScreenSeekBarRl;
	private RelativeLayout mVideoViewPositionRl;
	private RelativeLayout mAttachAdBottomRl;
	private PlayerControl mPlayControl;
	private Handler mHandler;
	private ArrayList<Episode> mEpisodes;
	private Episode mPlayEpisode;

	private OutSiteStreamInfoTask mOutSiteStreamInfoTask;
	private OnSelectListener mNetClarityListener;
	private ArrayList<LocalPlayList> mLocalPlayLists;
	private boolean mIsAllowLetvSdk;

	private PlaybackTask mVStreamListRequest;
	private ImageView mLocalAdBackIv;
	// 是否准备完毕
	public boolean mIsPrepared;
	// 手动或系统暂停播放
	private boolean mIsPause;
	private int mCloudPlayPosition;
	private boolean mSystemHardKeyAdjustVolume;
	private TextView mBottomTipsTv;
	private String bottomTips;
	private PlayItem mPlayData;
	private CDEStatusReceiver mCdeStatusReiver;
	private CdeManager mCDEManager;
	private AudioManager mAudioManager;
	private String mLinkShellUrl;
	private int mCurrentVolume;
	private boolean mIsSilent;
	private static int VOLUME_MAX = 1500;
	private boolean mIsControllerShow;
	private boolean mIsFullScreen;
	public int mPlayAdPosition;
	private VideoIdGenerator mPeidManager;
	private long mRealPlayTime;
	private TextView mPlayerStatus;
	private boolean isReportState;
	private ArrayList<String> mCloudPlayUrls;
	private ImageButton mLockScreenIb;
	private Activity mSelfOwnActivity;
	private String mOutSiteDefinition;
	private String mDefDefinition;
	private Window mWindow;
	private long firClick;
	private long secClick;
	private int count;
	private boolean mIsDoubleClick;
	private String lvideoVideoCode;
	private boolean ischangeClarity;
	private EpisodeLocalPlayAdapter mLocalAdapter;
	private int mVideoPosition;
	private boolean mIsLoadAllPiece;
	private boolean mIsBackFromBackGround;

	private class CDEStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& "com.cat.pp.action.cde_ready".equals(intent
							.getAction())) {
				// The receiver unregisters itself first, so the ready broadcast is acted on only
				// once.
				unRegisterReceiver();
				if (!PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite())) {
					isCloud = false;
					handleInSiteProcess();
				} else {
					isCloud = true;
					handleOutSiteProcess();
				}
			}
		}
	}

	/**
	 * 显示播放器controller
	 * 
	 * @param isShowStatusBar
	 *            是否为全屏
	 */
	private void showMediaController(Boolean isShowStatusBar) {
		if (mSelfOwnActivity != null) {
			if (isShowStatusBar) {
				showStatusBar(false);
			}
			// Virtual keys are shown only on API 14 and above.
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
			// The full-screen seek bar is shown only in full screen.
			if (!mFullScreenSeekBarRl.isShown() && mIsFullScreen) {
				mFullScreenSeekBarRl.setVisibility(View.VISIBLE);
			}
		}

		if (mBottomTipsTv != null && !TextUtils.isEmpty(bottomTips)
				&& mSelfOwnActivity != null) {
			String msg = String.format(
					"%s<font color=#3599f8>%s</font>",
					mSelfOwnActivity.getResources().getString(
							R.string.bottom_tips_txt)
							+ " ", bottomTips);
			// The label is followed by the tip text in the highlight color; the tip is made
			// visible only while the bottom bar is visible.
			mBottomTipsTv.setText(Html.fromHtml(msg));
			if (mMediaControllerBottomLl != null
					&& mMediaControllerBottomLl.getVisibility() == View.VISIBLE) {
				mBottomTipsTv.setVisibility(View.VISIBLE);
			}
		}
	}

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
			// Clearing the tip means it is not shown again until a new episode sets it.
			bottomTips = "";
		}
		setSelectLayoutVisibile(false);
	}

	/**
	 * 收放controller
	 * 
	 */
	private void dynamicShowMediaController(boolean isShowStatusBar) {
		if (mIsControllerShow) {
			hideMediaController(isShowStatusBar);
			setLockScreenVisibile(false);
		} else {
			setLockScreenVisibile(true);
			showMediaController(isShowStatusBar);
		}
		// Only one delayed message 1 is kept; it is re-armed 5 s later only while playback is not
		// paused.
		mHandler.removeMessages(1);
		if (!mIsPause) {
			mHandler.sendEmptyMessageDelayed(1, 5000);
		}
	}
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
						// The double tap counts only if both downs fall within 200 ms and the
						// screen is not locked; it then toggles play/pause and resets the tap
						// state.
						if (secClick - firClick < 200
								&& !mLockScreenIb.isSelected()) {
							mIsDoubleClick = true;
							onClickPlayOrPause();
							if (!mIsPause) {
								mHandler.sendEmptyMessageDelayed(1, 5000);
								// Any queued single-tap message is dropped so a double tap is not
								// also handled as a single tap.
								mHandler.removeMessages(311);
							}

							count = 0;
							firClick = 0;
							secClick = 0;
							return true;
						}

					}

					// Each first tap posts this check; a second tap inside 200 ms returns before
					// posting and sets mIsDoubleClick, so the pending check consumes that flag
					// instead of sending the single-tap message 311.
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
				// The video area consumes every event so the gesture handler sees the full stream,
				// even when the screen is locked.
				return true;
			// Touches on the controller bars are swallowed so they never reach the video area
			// beneath.
			case R.id.rl_media_controller_top:
			case R.id.ll_media_controller_bottom:
				return true;
			case R.id.sb_full_play:
				// Seeking is blocked by consuming the event until all pieces are loaded.
				if (!mIsLoadAllPiece) {
					return true;
				}
				break;
			default:
				break;
			}

		}
		// Before preparation nothing is consumed and views handle touches normally.
		return false;
	}
	private void configAudioVolume() {
		mAudioManager = (AudioManager) mSelfOwnActivity
				.getSystemService(Context.AUDIO_SERVICE);
		// Volumes are kept scaled by 100 and divided by 100 when written back; a stream maximum of
		// 15 gives VOLUME_MAX 1500.
		VOLUME_MAX = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100;
		int currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC) * 100;
		mIsSilent = currentVolume == 0 ? true : false;
		// mCurrentVolume holds the last non-silent level, so muting keeps it for restore; -1 marks
		// it as not yet set, and only then is a silent level copied in.
		if (!mIsSilent || mCurrentVolume == -1) {
			mCurrentVolume = currentVolume;
		}
	}

	/**
	 * 根据现有的情况，更新音量和UI
	 */
	private void updateCurrentVolumeWithUI() {
		if (mAudioManager != null) {
			// Silent mode writes 0 without touching mCurrentVolume, so turning sound back on
			// restores the earlier level.
			int currentVolume = mIsSilent ? 0 : mCurrentVolume;
			if (mSystemHardKeyAdjustVolume) {
				// The hard-key flag is one-shot: only that write shows the system volume UI and
				// plays the sound, then it is cleared. 750 / 100 sets index 7.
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

	public void showMediaController() {
		// When locked, only the lock button is shown and the timer re-armed; the controller itself
		// is not toggled.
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
			Logger.e("AD", "play ad position is " + mPlayAdPosition);
			mPlayControl.pause();
			mHandler.removeMessages(411);
		}

		// The position is captured before stopping. Online playback is fully released and CDE
		// stopped, with the cloud URL index back at 0, so onResume rebuilds it by site; local
		// playback is only paused and later resumed at mCurrPlayTime.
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
		// If online playback was just released, mPlayControl is null and this test is false, so
		// only a still-held player gets the pause callback.
		if (mPlayControl instanceof VideoViewFunshionProxy) {
			((VideoViewFunshionProxy) mPlayControl).onActivityPause();
		}
	}

	/**
	 * 退出时释放播放器及请求
	 */
	public void onDestroy() {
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
			// All pending messages and runnables are dropped, including the delayed tap check and
			// message 1.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		mSelfOwnActivity = null;
		// A session that never played and never reported a state still reports its error code on
		// exit.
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
		Logger.e("PlayMediaController", "@@@@@@@@@@mLinkShellUrl@@@@@@@@" + mLinkShellUrl);
		// CDE is only told to stop when a link URL was obtained for this playback.
		if (!TextUtils.isEmpty(mLinkShellUrl)) {
			mCDEManager.getCdeHelper().o(mLinkShellUrl);
			Logger.e("PlayMediaController", "***********mLinkShellUrl**********"
							+ mLinkShellUrl);
		}
	}

	/**
	 * 恢复播放
	 */
	public void onResume() {
		if (mPlayerStatus != null && mPlayerStatus.getVisibility() != View.VISIBLE
				&& mVideoViewPositionRl != null
				&& mVideoViewPositionRl.getVisibility() != View.VISIBLE) {
			mVideoViewPositionRl.setVisibility(View.VISIBLE);
		}
		// Reads as (prepared and not paused) or playing an ad.
		if (mIsPrepared && !mIsPause || mIsPlayingAdvertisement) {
			mPeidManager.increment();
			if (mIsPlayLocalUrl) {
				startPlayerTimer();
				// Only local playback can seek back in place; online playback was released in
				// onPause and must restart.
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
		if (mIsPlayLocalUrl) {
			// Local records are indexed by mVideoPosition, which must stay within mLocalPlayLists.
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
		mPlayData.getmPlayRecord().setAid(localPlayList.getAid());
		mPlayData.getmPlayRecord().setPorder(localPlayList.getPorder());
		// Only the first play URL is stored; an empty URL list throws here.
		mPlayData.getmPlayRecord().setUrl(
				(String) localPlayList.getPlay_url().get(0));
		mPlayData.getmPlayRecord().setSeekHistory(currPlayTime);
		mPlayData.getmPlayRecord().setName(localPlayList.getName());
		DownloadController
				.getInstance(mSelfOwnActivity)
				.save(mPlayData.getmPlayRecord());
	}

	private void saveToPlayRecord(Episode episode, long currPlayTime) {
		// Nothing is saved when the episode, play data or its record is null.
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
			// The episode's own site wins; the play data site is the fallback when it is empty.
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
		// The percentage is ignored; the loading view is shown only for online playback.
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
		Animation blink = AnimationUtils.loadAnimation(context,
				R.anim.blink_alpha);
		blink.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Message 1 is held while the animation runs and re-armed 5 s after it ends.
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

	public void playEpisode(int position, boolean flag) {
		int episodeCount = 0;
		// Selecting the episode already playing does nothing.
		if (position != mVideoPosition) {
			if (mOutSiteStreamInfoTask != null
					&& !mOutSiteStreamInfoTask.isCancelled()) {
				mOutSiteStreamInfoTask.cancel();
			}
			if (mSelfOwnActivity != null
					&& mSelfOwnActivity instanceof VideoDetailActivity) {
				((VideoDetailActivity) mSelfOwnActivity).updateEpisodePosition(position);
			}
			// The end of the previous episode is reported only if it had been prepared.
			if (mIsPrepared) {
				reportPlayEnd();
			}
			mPeidManager.reset();
			mVideoPosition = position;
			// Changing episode resets the chosen definition to the default.
			mOutSiteDefinition = mDefDefinition;
			setSelectLayoutVisibile(false);
			setSelectButtonClickable(true);
			prepareChangeEpisode();
			mIsBackFromBackGround = false;
			if (!mIsPlayLocalUrl) {
				episodeCount = mPlayData.getEpisodes().size();
				Episode episode = null;
				// An out-of-range position leaves episode null: nothing plays, but the next-button
				// state is still updated.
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
					if (!isReportState) {
						reportErrorCode();
					}
					playOnlineVideo(episode);
				}
			} else {
				if (mLocalPlayLists != null) {
					episodeCount = mLocalPlayLists.size();
				}
				LocalPlayList localPlayList = (LocalPlayList) mLocalAdapter.getEpisode(position);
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

	private void handleCDECloudUrl() {
		// Nothing happens once mCloudPlayPosition runs past the list of cloud URLs.
		if (mCloudPlayPosition < mCloudPlayUrls.size()) {
			String cloudPlayUrl = mCloudPlayUrls.get(mCloudPlayPosition);

			CdeHelper cdeHelper = mCDEManager.getCdeHelper();
			if (cdeHelper.h()) {
				CatLogger.e("PlayMediaController", "!!!!!!!CDE服务是启动的");
				String cdeUrl = "";
				if (!TextUtils.isEmpty(cloudPlayUrl)) {
					CatLogger.e("play",
							"!!!!!!!!!!!!!!!!!!!!!before addPlatCode cloudPlayUrl is "
									+ cloudPlayUrl);
					String newUrl = PlayerUtils.addPlatCode(cloudPlayUrl, "",
							mPlayEpisode.getCloudId());
					newUrl = addMoreParams(newUrl);
					CatLogger.e("play",
							"!!!!!!!!!!!!!!!!!!!!!after addPlatCode cloudPlayUrl is "
									+ newUrl + cdeHelper.i());
					// The link is kept in mLinkShellUrl so stopCdeSource can pass the same value
					// back later.
					mLinkShellUrl = cdeHelper.a(newUrl);
					CatLogger.e("play", "$$$$$$$$mLinkShellUrl$$$$$$"
							+ mLinkShellUrl);
					cdeUrl = cdeHelper.h(mLinkShellUrl);
				}
				// Playback starts only with a non-blank URL; an empty cloud URL leaves cdeUrl
				// empty and nothing plays.
				if (!StringUtil.isBlank(cdeUrl)) {
					CatLogger.e("play", "云盘cdeurl-----------" + cdeUrl);
					handlePlay(PlayerUtils.DEFAULT_PLAYER_TYPE, cdeUrl);
				}

			} else {
				// CDE服务未启动，等待就绪广播后再处理
				mCdeStatusReiver = new CDEStatusReceiver();
				IntentFilter filter = new IntentFilter(
						"com.cat.pp.action.cde_ready");
				// The receiver is registered before the service starts, so the ready broadcast is
				// not missed; on receipt it resumes through the in-site or out-site path.
				mSelfOwnActivity.registerReceiver(mCdeStatusReiver, filter);
				mCDEManager.startCdeService();
			}
		}
	}

}
