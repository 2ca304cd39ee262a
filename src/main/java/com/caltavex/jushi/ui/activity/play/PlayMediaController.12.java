package com.caltavex.jushi.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.caltavex.jushi.listener.OnSelectListener;
import com.caltavex.jushi.model.ApiResponse;
import com.caltavex.jushi.model.CloudDiskResult;
import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.model.ListResponse;
import com.caltavex.jushi.model.OutSiteStreamEntity;
import com.caltavex.jushi.model.PeidManager;
import com.caltavex.jushi.model.PlayItem;
import com.caltavex.jushi.model.RepairResult;
import com.caltavex.jushi.model.StreamInfo;
import com.caltavex.jushi.request.CloudRequestListener;
import com.caltavex.jushi.request.ContentRequestListener;
import com.caltavex.jushi.request.RequestCallback;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.CatLogger;
import com.caltavex.jushi.utils.CommonPrefs;
import com.caltavex.jushi.utils.TimeUtils;
import com.caltavex.jushi.view.ClarityPopupWindow;
import com.caltavex.jushi.view.ClarityUtils;
import com.common.log.DebugLog;
import com.lvideo.component.extraplayer.listener.PlayerEventListener;
import com.lvideo.component.extraplayer.listener.PlayerStateListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PlayMediaController implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener, View.OnTouchListener,
		CloudRequestListener<CloudDiskResult>, PlayerEventListener,
		PlayerStateListener

{
	private Handler mHandler;
	private Window mWindow;

	private boolean mIsOnPause;// 是否是在播放过程中暂停了

	private static int VOLUME_MAX = 1500;

	private int mCurrentVolume;// 当前设置的音量
	/** 是否是静音状态 */
	private boolean mIsSilent;
	
	private String mDefaultDefinition;// 当前播放的清晰度（需要播放的）
	private String mOutSiteDefinition;// 外链播放的清晰度

	public boolean mIsPrepared;
	private boolean mIsPause;
	private boolean mIsFullScreen;
	private boolean mIsHasRule;//是否 有规则
	private boolean mIsBackFromBackGround;// 是否是从后台回复来的

	private int retryTime;// 视频源重试次数
	private boolean isNeedRetry;// 是否需要重试源 默认不需要
	private static String TE = "te";
	private static String TS = "ts";

	private TextView mTotalTimeTv;// 总时长
	private ImageView mPlayNextBtnIv;// 下一集播放按钮
	private TextView mDefinitionSelectTv;// 选择播放清晰度
	private TextView mSelectBtnTv;// 点击选择连续剧视频集数
	private ImageButton mLockScreenIb;
	private RelativeLayout mFullScreenSeekBarRl;// 全屏时进度Rl
	private ImageView mSwitchScreenIv;// 切换 横竖屏 按钮
	private WebView mWebView;
	private SeekBar mPlaySeekBar;
	private LinearLayout mSelectLinearLayout;// 多集的选集布局
	private LinearLayout mMediaControllerBottomLl;
	private LinearLayout mSystemInfoViewLl;// 全屏时显示的系统信息布局
	private LinearLayout mPlayErrorLl;
	private View mPlayPositionView;// 滑动进度条view
	protected VideoPlayerGestureHandle mGestureHandle;// 手势处理

	private Map<String, Boolean> mClaritymap;// 外链视频源清晰度和是否存在的映射
	private List<String> mApi_contentlist;
	private List<String> mStream_list;// 分段视频url列表
	private ArrayList<Integer> mStreamListTime;// 每一段的时长
	private OnSelectListener mNetClarityListener;//切换清晰度
	private OutSiteStreamEntity mOutSiteStreamEntity;
	private PlayItem mPlayData;// 播放实体
	private Episode mPlayEpisode; // 播放的分集
	private ArrayList<Episode> mEpisodes; // 选集所有 分集列表
	private ArrayList<String> videoCaseList;// 视频清晰度源List
	private ClarityPopupWindow mClarityPopupWindow;
	private int mNetsPlayStatus;//急速文件夹播放状态
	private String mNetsThirdSource;//急速文件夹，云端转第三方视频源
	private String mTe;// 规则中的te值
	private String mTs;// 规则中的ts值
	private boolean isNeedShowNext;// 是否需要显示下一集按钮
	private boolean isNeedShowSelect;// 是否需要显示选择按钮

	private int mCurrentStep;// 当前的重试步骤
	private Activity mSelfOwnActivity;// 自身所属的Activity
	private Map<String, String> mJsRuleMap;// 外链视频的js规则
	private PeidManager mPeidManager;

	/**
	 * 根据播放位置获得在所在分段内的位置
	 * @param position 播放位置
	 * @return 分段内的位置，没有分段信息时为-1
	 */
	private long getLastStream(long position)
	{
		// mStreamListTime needs at least as many entries as mStream_list, because the loop is
		// bounded by mStream_list but reads durations from mStreamListTime.
		if ((mStreamListTime == null) || (mStreamListTime.size() <= 0)
				|| mStream_list == null)
			return -1L;
		long lastPosition = 0;

		int m = 0;
		// Walks the segments, subtracting each segment's duration until the remainder fits inside
		// one. With durations 60000, 60000 and 30000, position 130000 becomes 70000, then 10000,
		// so 10000 is returned for the third segment. A position exactly at a segment's end stays
		// in that segment, and a position past all segments gives 0.
		while (true) {
			if (m >= mStream_list.size())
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
		// Clamps to 0..VOLUME_MAX, so 2000 becomes 1500 and -5 becomes 0. Only 0 counts as silent.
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
	    String url;
		// A null or empty map gives "" and leaves mDefaultDefinition untouched.
		if (urlMap != null && urlMap.size() > 0) {
			url = urlMap.get( mDefaultDefinition);
			// Smooth and Standard swap with each other, High drops to Standard, and Super drops to
			// High. High and Super recurse when that next step is also empty, and the recursion
			// always ends because Smooth and Standard never recurse. mDefaultDefinition is
			// overwritten with the definition actually chosen. Example: with default SuperUrl and
			// a map holding only SmoothUrl, the chain goes High, Standard, Smooth, returns the
			// smooth URL and leaves mDefaultDefinition as "SmoothUrl". Any other definition name
			// returns the empty or null lookup unchanged.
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
		// mOutSiteStreamEntity must be set before this call. The rule counts only when both te and
		// ts are non-empty. mTe and mTs are overwritten only when the rule map has entries, so
		// otherwise they keep earlier values.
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
		boolean mIsletvvideosource = false;
		String videoSite = "";
		if (mPlayData != null) {
			videoSite = mPlayData.getSite();
		}
		// An empty site never counts as a cloud source, even when the episode has a mid.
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

		// Set first so setLockScreenVisibile below sees the new mode. The lock button appears only
		// in full screen, so the half-screen call with true still hides it.
		mIsFullScreen = isFullScreen;
		if (AppUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// The status bar and the system info layout only change on ICE_CREAM_SANDWICH and
			// later. The views used below are not null-checked and must already be bound.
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
			// vt "2" hides select and next even when isNeedShowNext has just shown next.
			// setSelectVisibile(false) and setNextButtonVisibile(false) also clear
			// isNeedShowSelect and isNeedShowNext.
			if (mPlayData != null
					&& "2".equals(mPlayData.getVt())) {
				setSelectVisibile(false);
				setNextButtonVisibile(false);
			} else if ( mPlayData != null
					&& TimeUtils.isEpisodeType(mPlayData
							.getVt())) {
				// A null episode list falls to the else branch and shows the select button. Zero
				// or one episodes hide both buttons.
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
						.setPlaybackIconVisible(true);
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
			// This also clears isNeedShowSelect, so leaving full screen forgets that the select
			// button was wanted.
			setSelectVisibile(false);
			
		
			if (mGestureHandle != null && mPlayPositionView != null) {// 滑动进度条隐藏
				mGestureHandle.dismissDragGestureWindow();

			}
			// 如果是视频播放详情页面
			if (mSelfOwnActivity instanceof VideoDetailActivity) {
				((VideoDetailActivity) mSelfOwnActivity)
						.setPlaybackIconVisible(false);
			}
		}
	}

	/**
	 * 获得请求xml视频源的下一步骤的命令
	 * @return 下一步骤的命令
	 */
	private int getNextStep() {
		int mNextStep = -1;
		// Step 0 maps to 1, step 1 maps to 2, and anything else, including negative values, maps
		// to 3.
		if (  mCurrentStep == 0) {// 步骤1
			mNextStep = 1;
		} else if (  mCurrentStep == 1) {// 步骤2
			mNextStep = 2;
		} else {// 步骤3
			mNextStep = 3;
		}
		return mNextStep;
	}

	/**
	 * 获得请求xml视频源的下一步骤所需要的步数时间
	 * @return 下一步骤时间
	 */
	private int getNextStepTime() {
		int time;

		int m = getNextStep();

		// The delay grows with the step: 15 s, then 60 s, then 180 s for every later step.
		if (m == 1) {
			time = 15000;// 15秒
		} else if (m == 2) {
			time = 60000;// 1分钟
		} else {
			time = 180000;/// 3分钟
		}
		Log.i("PlayMediaController", "" + time);
		return time;
	}

	/**
	 * 设置清晰度监听的
	 */
	public void setNetClarityListener(OnSelectListener netClarityListener) {

		mNetClarityListener = netClarityListener;
	}

	public PeidManager getmPeidManager() {
		return mPeidManager;
	}

	/**
	 * 判断是否为js函数名（可带点分隔的对象路径）
	 * @param name 函数名
	 * @return 是否为函数名
	 */
	private static boolean isFunctionName(String name) {
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		// The limit of -1 keeps empty parts, so "a.", ".a" and "a..b" are rejected. Every part
		// must start with a Java identifier start character; "cb" and "obj.cb" pass.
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
	 * Throws any Throwable without declaring it, since T is inferred as an unchecked type at the
	 * call site and the cast is erased. It never returns. The return type only lets callers write
	 * "throw rethrow$(e)" so that statement ends the path.
	 */
	private static <T extends Throwable> RuntimeException rethrow$(
			Throwable thrown) throws T {
		throw (T) thrown;
	}

	private class UpdateStreamListener implements RequestCallback<RepairResult> {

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

	private class UpLoadLocalStreamListener implements
			RequestCallback<ListResponse> {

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
			// A "failoverplaytype" of "0" switches straight to the Letv site. A missing preference
			// reads as "1".
			if ("0".equals(CommonPrefs.getString(mSelfOwnActivity,
					"failoverplaytype", "1"))) {//源切乐视
				playOnLetvSite();

			} else {
				if (mNetsPlayStatus == 1)// 需要找第三方源
				{
					// Reset before requesting the cloud source, so a later failure takes the html
					// player path instead of the cloud path again.
					mNetsPlayStatus = 0;// 状态回来
					if (PlayDecodeMananger.ismNeedSysDecoder())// 有需要还原外链h5解析
					{
						PlayDecodeMananger.setmNeedSysDecoder(false);
					}
					String cloudType = PlayDecodeMananger
							.getCloudSourceType();
					DebugLog.debug("devlog", "cloudType=" +cloudType);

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
			// At retryTime 0 and 1 the request is retried after 1.5 s. At 2 the stream update task
			// also starts before the retry. From 3 on, the same failover as onRequestFailed runs,
			// so one listener makes at most three extra requests. retryTime only grows inside the
			// delayed task, so responses arriving before it runs still see the old count.
			if (isNeedRetry) {
				if (retryTime < 2) {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {

							CatLogger.error(AppUtils.TAG,"first again try request OutSiteStreamInfo");

							retryTime++;
							// The retry is dropped if the current play item has moved to another
							// site since the listener's site was set.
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
							DebugLog.debug("devlog", "cloudType=" +cloudType);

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
				videoCaseList = result.getAllFormatsList();
				 mClaritymap = ClarityUtils.getClarityMap(result
						.getAllFormatsList());
				ClarityUtils.Clarity clarity = ClarityUtils
						.getClarity(mOutSiteDefinition);
				if (clarity != null && mClaritymap.containsKey(clarity.key)
						&& mClaritymap.get(clarity.key)) {
					handlePlayOutSite2(result);// 当前清晰度存在，直接播放
				} else {
					  // Switching definition starts a new request, so its retry count starts again
					  // from zero.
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
		 * callback must be a dotted identifier, otherwise nothing is sent. The call is built as
		 * callback("requestId", arg). requestId is quoted, and a null id becomes "null", while arg
		 * must already be a JavaScript literal.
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
			// A response without a body invokes no callback at all. Failure and no network, by
			// contrast, pass an empty string.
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

}
