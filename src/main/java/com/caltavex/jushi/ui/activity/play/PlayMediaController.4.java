package com.caltavex.jushi.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.caltavex.jushi.R;
import com.caltavex.jushi.adapter.EpisodeLocalPlayAdapter;
import com.caltavex.jushi.adapter.EpisodePagerAdapter;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.listener.OnPositionFilter;
import com.caltavex.jushi.model.CloudDiskResult;
import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.model.LocalPlayList;
import com.caltavex.jushi.model.PlayItem;
import com.caltavex.jushi.model.VideoIdGenerator;
import com.caltavex.jushi.request.CloudRequestListener;
import com.caltavex.jushi.request.ItemListTask;
import com.caltavex.jushi.request.OutSiteStreamInfoTask;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.utils.CatLogger;
import com.caltavex.jushi.utils.CommonPrefs;
import com.caltavex.jushi.utils.NetworkUtils;
import com.caltavex.jushi.utils.UiUtil;
import com.caltavex.jushi.view.SpaceItemDecoration;
import com.flyco.tablayout.SlidingTabLayout;
import com.lvideo.component.extraplayer.ExtraPlayerControl;
import com.lvideo.component.extraplayer.listener.PlayerEventListener;
import com.lvideo.component.extraplayer.listener.PlayerStateListener;
import com.lvideo.component.extraplayer.videoview.VideoViewFunshionProxy;
import com.novaplayer.PlayerControl;
import com.pplive.sdk.PPTVSdkMgr;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放器控制类
 */
@SuppressLint("NewApi")
public class PlayMediaController implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener,
		View.OnTouchListener, CloudRequestListener<CloudDiskResult>,
		PlayerEventListener, PlayerStateListener {
	private boolean isReportState;
	private String firstState;
	private String errorCode;
	private PlayerControl mPlayControl;
	private String mLinkShellUrl;
	protected VideoPlayerGestureHandle mGestureHandle;
	private VideoIdGenerator mPeidManager;
	private boolean mIsSdkPlayer;
	private String mReportAid;
	private String playType;
	private long mTimeMillis;
	private String thirdState;
	private List<String> mStream_list;
	private ArrayList<LocalPlayList> mLocalPlayLists;
	public boolean mIsPlayingAdvertisement;
	private PlayItem mPlayData;
	private boolean mPptvInit;
	private Episode mPlayEpisode;
	private RelativeLayout mLoadingRl;
	private ArrayList<Episode> mEpisodes;
	private String bottomTips;
	private int mVideoPosition;
	private ArrayList<String> mPorderList;
	private int mCurrentPage;
	private boolean mIsPlayLocalUrl;
	private TextView mBottomTipsTv;
	private	EpisodeLocalPlayAdapter mLocalAdapter;
	private RecyclerView mLocalEpisodeRv;
	private ViewPager mFullViewPagerVp;
	private SlidingTabLayout mFullTabs;
	private EpisodePagerAdapter mFullEpisodePagerAdapter;
	private int mStreamIndex;
	private boolean isInPlayingProcess;
	private boolean ischangeClarity;//是否为切换清晰度
	private long mBlockTime;

	private Animation mShowChangeAnimation;
	private Animation mDissMissChangeAnimation;
	private VideoViewFunshionProxy funshionProxy;
	private boolean mIsAllowLetvSdk;
	private View mPlayPasterAdView;
	private boolean mIsFirstTime;
	private RelativeLayout mAttachAdBottomRl;
	private String mCurPorder;
	private RelativeLayout mDownRl;
	private View mFullScreenEpisodeView;
	private RelativeLayout mFullScreenSeekBarRl;
	private boolean mIsFullScreen;
	private boolean mIsJSFailed;
	private boolean mIsJSSuccessed;
	private boolean mIsOutSiteSniff;
	private LinearLayout mLocalFullScreenLl;
	private LinearLayout mMediaControllerBottomLl;
	private RelativeLayout mMediaControllerRl;
	private RelativeLayout mMediaControllerTopRl;
	private OutSiteStreamInfoTask mOutSiteStreamInfoTask;
	private RelativeLayout mVideoViewPositionRl;
	private ImageView playAnimation;
	private Activity mSelfOwnActivity;

	public class SelectPeriodsItemClickListener implements EpisodeLocalPlayAdapter.EpisodeLocalItemClickListener {


		@Override
		public void onItemClick(View view, int position) {
			// The layout follows the vt of the first local entry, the same rule used when the
			// adapter was built. mLocalPlayLists must not be empty here.
			if(isEpisodeGridview(mLocalPlayLists.get(0).getVt())){
				playEpisode(position, true);
			}else {
				playEpisode(position, false);
			}
		}

	}

	/**
	 * Showing is skipped while the loading view is already up or the drag gesture window is open,
	 * so the spinner is not restarted and the drag window is not covered. Hiding acts only when
	 * the view is shown, and only then marks playback as started.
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
				// Start of a buffering stall. The hide branch logs the elapsed time: shown at 1000
				// ms and hidden at 3500 ms logs 2500.
				mBlockTime = System.currentTimeMillis();
				CatLogger.error("PlayMediaController" ,"!!!!!!!!!!!!!!block!!!!!!!!!!!!!!" );
				if (mSelfOwnActivity != null) {
					// With network level 0 the spinner is swapped for the error layout, so loading
					// is never shown without a connection.
					if (NetworkUtils.getNetworkTypeLevel() == 0) {
						mLoadingRl.setVisibility(View.INVISIBLE);
						setPlayErrorLayoutVisibile(true);
					}
				}
			} else {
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
					// This is the only place that sets the flag. playVideoBySite clears it for
					// every new video, so it turns true at the end of the first buffering after a
					// play starts.
					isInPlayingProcess = true;
				}
			}
		}

	}

	private void configMediaTopVisible(boolean isShow){
		if (mMediaControllerTopRl != null) {
			if (isShow) {
				// In full screen, showing the top bar also brings back the status bar, except for
				// local playback.
				if (mIsFullScreen&&(!mIsPlayLocalUrl)) {
					showStatusBar(true);
				}
				mMediaControllerTopRl.setVisibility(View.VISIBLE);
			} else {
				mMediaControllerTopRl.setVisibility(View.GONE);
				// Hiding the top bar always dismisses the quality panel too.
				configChangeQualityVisibile(false);
			}
		}
	}

	/**
	 * Toggles FLAG_FULLSCREEN on the owning activity's window. mSelfOwnActivity must be set.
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

	private void configMediaBottomVisible(boolean isShow) {
		if (mMediaControllerBottomLl != null) {
			if (isShow) {
				mMediaControllerBottomLl.setVisibility(View.VISIBLE);
				if (mIsFullScreen) {
					// The full screen seek bar is shown only in full screen but hidden in every
					// mode.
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

	private void configChangeQualityVisibile(boolean isShow) {
		if (mMediaControllerTopRl != null) {
			if (mDownRl != null) {
				if (isShow) {
					mDownRl.setVisibility(View.VISIBLE);
					mDownRl.startAnimation(mShowChangeAnimation);
				} else {
					// The panel goes GONE only in onAnimationEnd, so it stays visible while the
					// dismiss animation runs.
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
		// An empty aid keeps the previous mReportAid.
		if (playItem!=null&&!TextUtils.isEmpty(playItem.getAid())) {
			mReportAid =playItem.getAid();
		}
		mIsPlayingAdvertisement=false;
		mPlayData = playItem;
		mPeidManager.initIfEmpty();
		// playItem must be non-null from here on.
		String currPorder = playItem.getPorder();
		if (playItem != null) {
			mCurPorder = currPorder;
			// Passed to setNextState. It stays 0 when the list or the porder is empty.
			int porderTotalSize = 0;
			mIsPlayLocalUrl=playItem.getIsLocalVideo();
			if (mIsPlayLocalUrl) {
				mLocalPlayLists = playItem.getmLocalDataLists();
				if (mLocalPlayLists != null && mLocalPlayLists.size() > 0 && !TextUtils.isEmpty(currPorder)) {
					porderTotalSize = mLocalPlayLists.size();
					LocalPlayList currEpisode = getCurrentLocalEpisode(currPorder);
					playLocalVideo(currEpisode);
					if (mLocalPlayLists.get(0) != null) {
						// The vt of the first local entry overrides the item's vt before the vt
						// checks below.
						mPlayData.setVt(mLocalPlayLists.get(0).getVt());
					}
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
						// An index of -1 appends the decoration.
						mLocalEpisodeRv.addItemDecoration(new SpaceItemDecoration(UiUtil.dpToPx(7)),-1);
						if(isEpisodeGridview(mLocalPlayLists.get(0).getVt())) {
							// The grid has 4 columns.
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
						// mVideoPosition must be a valid index into mLocalPlayLists.
						mLocalAdapter.setSelectedOrder(mLocalPlayLists.get(mVideoPosition).getPorder());
						mLocalAdapter.setOnItemClickListener(new SelectPeriodsItemClickListener());
						mLocalEpisodeRv.setAdapter(mLocalAdapter);
					}
				}
			} else {
				mPorderList = playItem.getmPorderLists();
				mEpisodes = playItem.getEpisodes();
				if (mPorderList != null && mPorderList.size() > 0) {
					// The count comes from mEpisodes while the check is on mPorderList, so
					// mEpisodes must be non-null here.
					porderTotalSize = mEpisodes.size();
					if ("2".equals(mPlayData.getVt())) {
						setSelectVisibile(false);
						setNextButtonVisibile(false);
					}
					else {
						setSelectVisibile(false);
						setSelectButtonClickable(true);
					}
					// Saved so the position can be restored when nothing is played below.
					int preVideoPosition = mVideoPosition;
					mVideoPosition = getCurrentEpisodePosition(currPorder);
					mCurrentPage = getCurrentPage(mVideoPosition);
					if (mEpisodes != null && mEpisodes.size() > 0) {
						Episode currEpisode = findEpisodeByPorder(currPorder);
						// Plays only when the caller asks not to scroll to recommendations or the
						// video area is GONE. Otherwise the old position comes back, but the
						// episode list is still refreshed.
						if (isNotScrollToRecommend
								|| (mVideoViewPositionRl != null && mVideoViewPositionRl.getVisibility() == View.GONE)) {
							// On continue play, the previous bottomTips text is kept.
							if (!isContinuePlay) {
								if ("4".equals(mPlayData.getVt())) {
									// vt "4" labels with 期, anything else with 集. For example,
									// porder "12" gives "第 12 集".
									bottomTips = "第 " + currEpisode.getPorder() + " 期";
								} else {
									bottomTips = "第 " + currEpisode.getPorder() + " 集";

								}
							}
							ischangeClarity=false;
							mIsAllowLetvSdk=true;
							playOnlineVideo(currEpisode);
						}else {
							mVideoPosition = preVideoPosition;
						}
						setSelectListData();
					}
				}
			}
			setNextState(porderTotalSize);
		}
	}


	/**
	 * A null list is ignored. The selection list is rebuilt only when play data exists, but the
	 * next state always uses the new size.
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
		// Always false while there is no play data, whatever vt is.
		return mPlayData != null && ("1".equals(vt) || "3".equals(vt));
	}

	/**
	 * 设置选集列表数据
	 */
	private void setSelectListData() {
		// The two branches differ only in the grid flag passed to the adapter. Tab titles are the
		// video bean's episode pages, and the tab bar is hidden when there is just one page. The
		// activity must be a FragmentActivity.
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

	private String mCurrOrder;

	/**
	 * Requests page mCurrentPage in pages of 100. The porder goes in through setRegion, the aid
	 * through setSort and the site through setKeyword.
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

	@Override
	public boolean onLetvSdkError(MediaPlayer mp, String errCode, int errScope) {
		// The error is recorded and reported before handleErrorForPlay decides what happens next.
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
		// m3u8 downloads use player type 3 and only the first play_url path, prefixed with a
		// loopback host and port. Other types use player type 4 and the whole url list.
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
		// Playback always starts from the first stream.
		mStreamIndex=0;
		mIsFirstTime=true;
		selfReportDownPlayInit(mLocalPlayList);
		if (mStream_list != null) {
			buildPlayerForLocalVideo(mStream_list.get(0));
		}
	}

	/**
	 * For VideoDetailActivity, a disallowed position hides the video area and controls and returns
	 * before any play state is reset. The activity is then cast to OnPositionFilter.
	 */
	private void playOnlineVideo(Episode episode) {
		resetStateReport();
		mCurPorder = episode.getPorder();
		if (mSelfOwnActivity != null && mSelfOwnActivity instanceof VideoDetailActivity) {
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

		// Each new episode clears the system decoder flag and takes its player type from
		// PlayDecodeMananger.
		PlayDecodeMananger.setmNeedSysDecoder(false);
		PlayerUtils.DEFAULT_PLAYER_TYPE = PlayDecodeMananger.getCurrPlayerType();
		
		// When switching to a different porder, the previous episode's ad played flag is cleared.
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
		isReportState=false;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp,int videoWidth, int videoHeight) {
		showOnFullScreen();
	}
	
	/**
	 * Tears down the PPTV SDK only if init succeeded, then clears the flag so init can run again.
	 */
	public void configPptvInfo(){
		if (mPptvInit) {
			PPTVSdkMgr.getInstance().unit(CatApplication.getInstance());
			PPTVSdkMgr.getInstance().unInitVideoView();
			PPTVSdkMgr.getInstance().setOnPlayerStatusListener(null);
			mPptvInit = false;
		}
	}

	private void init(){
		String expandData = String.format("%s=%s", "tunnel", "2499");
		try {
			PPTVSdkMgr.getInstance().init(CatApplication.getInstance(), null ,expandData, null);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} 
		// Set only when init did not throw.
		mPptvInit = true;
	}

	/**
	 * The pending stream task is cancelled, per-play state is reset and the paster ad and Funshion
	 * proxy are removed before the site check. So an empty site still leaves a clean, idle state.
	 */
	private void playVideoBySite(String siteName) {
		if (mIsFullScreen) {
			showStatusBar(false);
		}
		CatLogger.error("play", "Current play source is "+ isLetvVideoSource() );
		if (mOutSiteStreamInfoTask != null&&!mOutSiteStreamInfoTask.isCancelled()) {
			mOutSiteStreamInfoTask.cancel();
		}
		mLinkShellUrl=null;
		isInPlayingProcess=false;
		mIsFirstTime=true;
		mIsOutSiteSniff=false;
		mStreamIndex=0;
		mTimeMillis=System.currentTimeMillis();
		if(mVideoViewPositionRl != null ){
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
			return;
		}
		// Player "3" or "8" goes to the PPTV or Funshion SDK only when the episode has an external
		// id. mPlayEpisode must be non-null here.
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
			// An empty mid, or a primeplaytype pref other than "0" (default "1"), sends playback
			// to the out-site process.
			if (TextUtils.isEmpty(mPlayEpisode.getMid()) || !"0".equals(CommonPrefs.getString(mSelfOwnActivity,"primeplaytype","1"))) {
				handleOutSiteProcess();
			} else {
				playType = "2";
				playOnLetvSite();
			}
		}
	}

}
