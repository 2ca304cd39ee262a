package com.caltavex.jushi.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.caltavex.jushi.R;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.model.LocalPlayList;
import com.caltavex.jushi.bean.PeidManager;
import com.caltavex.jushi.bean.PlayData;
import com.caltavex.jushi.bean.PlayEpisode;
import com.caltavex.jushi.bean.PlayUrlResult;
import com.caltavex.jushi.bean.VideoBean;
import com.caltavex.jushi.report.data.ErrorReportData;
import com.caltavex.jushi.report.data.PlayReport2;
import com.caltavex.jushi.report.util.ReportFactory;
import com.caltavex.jushi.report.util.ReportSender;
import com.caltavex.jushi.request.CloudDiskRequestTask;
import com.caltavex.jushi.request.CloudRequestListener;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.utils.AppConfig;
import com.caltavex.jushi.utils.CatLogger;
import com.caltavex.jushi.utils.StringUtil;
import com.caltavex.jushi.utils.ToastUtil;
import com.caltavex.jushi.view.ClarityUtils;
import com.lvideo.component.extraplayer.ExtraPlayControl;
import com.lvideo.component.extraplayer.ad.AdPlayListener;
import com.lvideo.component.extraplayer.ad.AdStatusListener;
import com.novaplayer.PlayControl;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放的media controller
 */
@SuppressLint("NewApi")
public class PlayMediaController implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
		View.OnClickListener, View.OnTouchListener, CloudRequestListener<PlayUrlResult>, AdPlayListener, AdStatusListener {
	
	/* 基本参数 */
	private PlayData mPlayData;
	private PlayEpisode mPlayEpisode;
	private Activity mSelfOwnActivity;
	
	/* 播放控制属性 */
	private PlayControl mPlayControl;
	private List<String> mStream_list;
	/**
	 * Per-segment durations, in the same unit as getCurrentPosition and in mStream_list order.
	 */
	private ArrayList<Integer> mStreamListTime;
	private long mDuration;
	private int mPlayTime;
	private int mStreamIndex;
	public boolean mIsPrepared;

	/* 播放状态控制信息 */
	private boolean mIsSdkPlayer;
	private boolean mIsFullScreen;
	private boolean mIsJSFailed;
	private boolean mIsBackFromBackGround;
	/** 切换清晰度后是否需要跳转到原播放进度 */
	private boolean mIsNeedSeekByClarity;
	/** 是否播放本地播放url的标记 */
	private boolean mIsPlayLocalUrl;
	
	/* view */
	private ImageView mPlayBackButtonIv;
	private TextView mCurrentTimeTv;
	private SeekBar mPlaySeekBar;
	private LinearLayout mPlayStatus;
	public LinearLayout mRetryLl;
	private TextView mPlayInWebTv;
	private RelativeLayout mAttachAdBottomRl;
	private ImageView mLocalAdBackIv;
	
	/* view父布局 */
	private RelativeLayout mVideoViewPositionRl;
	private RelativeLayout mMediaControllerRl;
	
	private String mSnifferUrl, mReportVideoId, mReportPorder;
	private String mCurrCloudType;
	private int mCurrPlayTime;
	private int mSniffRetryCount;
	
	private Handler mHandler;
	private SeekBar mFullScreenPlaySeekBar;
	private PeidManager mPeidManager;
	private String playType;
	private String videoTye;
	
	private String definition;
	/**
	 * Holds the accumulated result state; it is emptied after each error report is sent.
	 */
	private StringBuffer resultState;
	private String errorCode;
	private boolean isReportState;
	private String firstState;
	private String thirdState;
	private String lvideoVideoCode;
	private String mNetsThirdSource;
	
	public boolean mIsPlayingAdvertisement;
	private long mRealPlayTime;
	
	private CloudDiskRequestTask mRequestCloudTask;
	private ErrorReportData mPlayErrorCodeData;

	/** 请求云盘播放地址 **/
	private void requestCloudUrl(String cloudType, boolean isPlayCloud) {

		// The report fields playType, videoTye, definition and firstState are set only for a cloud
		// play request.
		if (isPlayCloud) {
			playType = "3";
		}
		this.mCurrCloudType = cloudType;
		// Cancels a request still in flight so its result cannot arrive after the new one starts.
		if (mRequestCloudTask != null && !mRequestCloudTask.isCancelled()) {
			mRequestCloudTask.cancel();
		}
		if (isPlayCloud) {
			if (mCurrCloudType == "0") {
				videoTye = "1";
			} else if (mCurrCloudType == "1") {
				videoTye = "2";
			}
		}
		// The cloud address is played by this class's own player, not the sdk player.
		mIsSdkPlayer = false;
		
		if (isPlayCloud) {
			definition = ClarityUtils.getDefinition(lvideoVideoCode);
		}
		if (isPlayCloud) {
			firstState = "2";
		}
		mRequestCloudTask = new CloudDiskRequestTask(CatApplication.getInstance());
		mRequestCloudTask.setCloudIdAndType(mPlayEpisode.getCloudId(), cloudType);
		mRequestCloudTask.setVideoCode(lvideoVideoCode);
		// The listener keeps isPlayCloud, so the response is handled according to the request that
		// started it.
		mRequestCloudTask.setListener(new CloudDiskRequestListener(isPlayCloud));
		mRequestCloudTask.start();
		CatLogger.error("PlayMediaController", "!!!!!!!!!!!!!!!!!!!mRequestCloudTask start!!!!!!!!!!!!!!!!!!!");
	}

	/** 请求云盘地址时候，处理异常的情况**/
	private void handleErrorForCloudDisk() {
		if (mSelfOwnActivity != null) {
			if (mSelfOwnActivity instanceof VideoDetailActivity) {
				if (mVideoViewPositionRl != null) {
					mVideoViewPositionRl.setVisibility(View.GONE);
				}
				
				if (mMediaControllerRl != null) {
					mMediaControllerRl.setVisibility(View.GONE);
				}
				// The error code is reported before the network error view is shown. All of this
				// happens only inside VideoDetailActivity.
				reportErrorCode();
				((VideoDetailActivity) mSelfOwnActivity).showNetError();
			}
		}
	}

	/** 嗅探失败时隐藏播放视图，显示重试及网页播放入口 **/
	private void jumpToHtmlPlayer() {
		// The end report is sent only if playback had been prepared, so an end is never reported
		// without a start.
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
				
				// The web play entry is hidden for the rrtv and bilibili sites and shown for all
				// others.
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
	 * Resets the retry count and drops queued handler message 300 together, so a new sniff starts
	 * from zero with nothing pending.
	 */
	private void resetSniffToIdle() {
		mSniffRetryCount = 0;
		mHandler.removeMessages(300);
	}

	/**
	 * 更新播放时间
	 */
	public void refreshPlayProgress() {
		if (mPlayControl != null && mPlaySeekBar != null) {
			// Builds the overall position across segments: durations of the segments before
			// mStreamIndex plus the position inside the current one. With segment times 60000 and
			// 90000, index 2 and a current position of 5000, position is 155000.
			int position = 0;
			if (mStreamIndex > 0) {
				for (int i = 0; i < mStreamIndex; i++) {
					// Entries missing from mStreamListTime are skipped rather than counted, so a
					// short time list never throws.
					if (mStreamListTime != null && i < mStreamListTime.size()) {
						position += mStreamListTime.get(i);
					}
				}
			}
			mPlayTime = mPlayControl.getCurrentPosition();
			position += mPlayControl.getCurrentPosition();
			// The duration is taken only once, while the player is actually playing, and kept
			// after that.
			if (mDuration <= 0 && mPlayControl.isPlaying()) {
				mDuration = mPlayControl.getDuration();
			}
			// Progress is on a 0 to 1000 scale, and 0 while the duration is unknown, which also
			// avoids dividing by zero. With position 155000 and duration 300000 this gives 516;
			// the 1000L keeps the multiplication in long.
			long pos = mDuration <= 0 ? 0 : 1000L * position / mDuration;
			mPlaySeekBar.setProgress((int) pos);
			mFullScreenPlaySeekBar.setProgress((int) pos);
			if (mCurrentTimeTv != null) {
				String currentTimeText = PlayerUtils.toStringTime((int) position);
				if (!TextUtils.isEmpty(currentTimeText)) {
					mCurrentTimeTv.setVisibility(View.VISIBLE);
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

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {}

	@Override
	public void onPrepared(MediaPlayer mp) {
		CatLogger.error("PlayMediaController", "!!!!!!!!!onPrepared");
		
		// A second prepared callback does no setup again; only the pending error state is reported
		// for the sdk player.
		if (mPlayControl == null || mIsPrepared) {
			if (mIsSdkPlayer && mIsPrepared && mPlayControl != null) {
				reportErrorCode();
			}
			return;
		}
		mIsPrepared = true;
		
		if (mPlayControl != null && mPlayControl instanceof ExtraPlayControl && ((ExtraPlayControl) mPlayControl).isAdvertising()) {
			mMediaControllerRl.setVisibility(View.GONE);
			configLoadingVisibile(false);
			// During an ad, mIsPrepared goes back to false so the prepared callback for the real
			// content runs the full setup below.
			mIsPrepared = false;
			mIsPlayingAdvertisement = true;
			return;
		} else {
			mIsPlayingAdvertisement = false;
		}
		
		mMediaControllerRl.setVisibility(View.VISIBLE);
		configLoadingVisibile(false);
		prepareTotalTime();
		if (mPlayBackButtonIv != null && mPlayBackButtonIv.getVisibility() == View.GONE) {
			mPlayBackButtonIv.setVisibility(View.VISIBLE);
		}
		
		if (mSelfOwnActivity instanceof VideoDetailActivity) {
			((VideoDetailActivity) mSelfOwnActivity).setPlaybackIconVisible(true);
		}
		
		mCurrentTimeTv.setText(PlayerUtils.toStringTime((int) (mPlayControl.getCurrentPosition())));
		setPlayErrorLayoutVisibile(false);
		configLoadingVisibile(false);
		setSelectButtonClickable(true);
		mHandler.removeMessages(4);
		configChangeQualityVisibile(false);
		showMediaController();
		startPlayer();
		firstPlayTimeReport();
		// This is reset before the timer starts, so the play report below always carries a pt of
		// 0.
		mRealPlayTime = 0;
		startPlayerTimer();
		if (mIsJSFailed) {
			mIsJSFailed = false;
		}
		
		// Only one seek is applied, in priority order: cloud disk resume, then resume after a
		// clarity switch, then play history, and history only for single-segment videos.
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
		
		// The acode is 24 for local playback and 20 otherwise; the sub site is only set for online
		// playback.
		PlayReport2 report = ReportFactory.create(PlayReport2.class);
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
		
		// For the letv site the player value follows AppConfig.PLAY_MODE and overrides the "sdk"
		// value set just above.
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
		reportErrorCode();
	}
	
	/**
	 * Nothing is reported without play data or during local playback.
	 */
	private void reportErrorCode() {
		if (mPlayData == null || mIsPlayLocalUrl) {
			return;
		}
		
		mPlayErrorCodeData = ReportFactory.create(ErrorReportData.class);
		handleResultState();
		// Only sent when handleResultState leaves a non-empty state. The buffer is cleared after
		// sending so the same state is not reported twice.
		if (!TextUtils.isEmpty(resultState.toString())) {
			mPlayErrorCodeData.setState(resultState.toString());
			mPlayErrorCodeData.setSite(mPlayData.getSite());
			// The play time is sent in whole seconds, for example 125400 ms becomes "125".
			mPlayErrorCodeData.setPlaytime(mPlayTime / 1000 + "");
			
			mPlayErrorCodeData.setPorder(mPlayEpisode == null ? "1" : mPlayEpisode.getPorder());
			if (mIsBackFromBackGround) {
				mPlayErrorCodeData.setPentry("back");
			}
			
			// The vid is the cloud id when the episode has one, otherwise the sniffed url.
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
		
		VideoBean videoBean = mPlayData.getVideoBean();
		if (videoBean != null) {
			// The video id and porder are kept for later use; onPrepared and reportPlayEnd send
			// mReportVideoId.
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
	 * Name, vt, site and porder come from the local list entry; only the aid comes from mPlayData.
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
	 * Nothing is sent without play data.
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
	
	public void playVideoAfterAdvert() {
		try {
			if (mPlayEpisode != null){
				// The episode is marked as having played its ad before playback is rebuilt.
				mPlayEpisode.setAdPlayed(true);
			}
			if (mIsPlayLocalUrl) {
				if (mStream_list != null) {
					// Local playback always starts from the first stream in the list.
					buildPlayerForLocalVideo(mStream_list.get(0));
				}
			} else if (mIsSdkPlayer) {
				// The sdk player is used only for player codes "3" and "8", and only when the
				// episode has an external id.
				if ("3".equals(mPlayData.getPlayer()) && !TextUtils.isEmpty(mPlayEpisode.getExternalId())) {
					// These returns leave the ad views and volume state unchanged.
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
			
			// The ad views are hidden only after the playback branch has run.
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
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The error is kept as text for the state report, and thirdState is marked "4".
		errorCode = (what)+"";
		thirdState = "4";
		showErrorCodeForDebug(what, null);
		if (mPlayEpisode != null) {
			String detail = "";
			if (mPlayControl != null && mPlayControl instanceof ExtraPlayControl && ((ExtraPlayControl) mPlayControl).getFirstErrorCode() != 0) {
				detail = "F" + ((ExtraPlayControl) mPlayControl).getFirstErrorCode();
			}
			
			if (what != 0) {
				detail = detail + "S" + what;
			}
			
			if (extra != 0) {
				detail = detail + "T" + extra;
			}
		}
		
		// The return value decides whether MediaPlayer treats the error as handled. When it is
		// false, onCompletion is called.
		return handleErrorForPlay(mp, what, extra, mIsSdkPlayer);
	}

}
