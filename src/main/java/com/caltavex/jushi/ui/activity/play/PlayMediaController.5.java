package com.caltavex.jushi.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cat.pp.func.CdeHelper;
import com.caltavex.jushi.R;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.request.CloudRequestListener;
import com.caltavex.jushi.request.PlaybackTask;
import com.caltavex.jushi.model.PlayItem;
import com.caltavex.jushi.model.CloudDiskResult;
import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.utils.AppConfig;
import com.caltavex.jushi.utils.UiUtil;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.CdeManager;
import com.caltavex.jushi.utils.CatLogger;
import com.caltavex.jushi.view.ClarityUtils;
import com.common.log.LogPrinter;
import com.funshion.video.util.FSError;
import com.lvideo.component.extraplayer.listener.PlayerEventListener;
import com.lvideo.component.extraplayer.listener.PlayerStateListener;
import com.lvideo.component.extraplayer.VideoViewBuilder;
import com.lvideo.component.extraplayer.videoview.PptvVideoView;
import com.lvideo.component.extraplayer.videoview.VideoViewFunshionProxy;
import com.novaplayer.PlayerControl;
import com.pplive.sdk.PPTVSdkMgr;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Drives one playback: in-site items go through the CDE service and a stream request, cloud and
 * other sites through out-site requests, and some sources through SDK players. It registers itself
 * as the listener for the players it creates.
 */
@SuppressLint("NewApi") public class PlayMediaController implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener, View.OnTouchListener, CloudRequestListener<CloudDiskResult>,
		PlayerEventListener, PlayerStateListener
{
	private RelativeLayout mVideoViewPositionRl;
	private PlayItem mPlayData;
	private View mPlayerView;
	private View mPlayPasterAdView;
	private boolean ischangeClarity;
	private CDEStatusReceiver mCdeStatusReiver;
	private boolean isCloud;
	private int mStreamIndex;
	private ArrayList<String> mStateList;
	private RelativeLayout mAttachAdBottomRl;

	private CdeManager mCDEManager;
	private PlayerControl mPlayControl;

	public boolean mIsPrepared;
	private String mSnifferUrl;
	private String mCurrentPlayingUrl;
	private Activity mSelfOwnActivity;
	private VideoViewFunshionProxy funshionProxy;

	private boolean mIsOutSiteSniff;
	private boolean mIsSdkPlayer;
	private TextView mDefinitionSelectTv;
	private ArrayList<String> videoCaseList;
	private PlaybackTask mVStreamListRequest;// request task
	private Episode mPlayEpisode;
	private String mDefaultDef;
	private String mDefDefinition;
	private Handler mHandler;
	private boolean mIsPause;
	private String lvideoVideoCode;
	private VideoViewBuilder mVideoViewBuilder;
	private String mLinkShellUrl;

	private String mNetsThirdSource;
	private int mNetsPlayStatus;
	private boolean mNeedRequestNetsData;

	private String firstState;
	private String thirdState;
	private Map<String, Boolean> mClaritymap;
	private String bottomTips;

	private String playType;

	// Continues the play flow once the CDE service reports it is ready
	private class CDEStatusReceiver extends BroadcastReceiver
	{
		/**
		 * Cloud disk items go to the out-site path; every other site continues in-site.
		 */
		@Override public void onReceive(Context context, Intent intent)
		{
			if (intent != null && "com.cat.pp.action.cde_ready".equals(intent.getAction()))
			{
				// Unregister first so one registration continues the play flow at most once.
				unRegisterReceiver();
				if (!PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite()))
				{
					isCloud = false;
					handleInSiteProcess();
				}
				else
				{
					isCloud = true;
					handleOutSiteProcess();
				}
			}
		}

	}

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
			mCdeStatusReiver = new CDEStatusReceiver();
			// Register before start() so a ready broadcast sent while the service is starting is
			// not missed; the receiver is only removed when that broadcast arrives.
			mSelfOwnActivity.registerReceiver(mCdeStatusReiver, new IntentFilter("com.cat.pp.action.cde_ready"));
			// A start failure is only logged; the receiver stays registered.
			try
			{
				mCDEManager.start();
			}
			catch (Exception e)
			{
				LogPrinter.error("Start cde error:" + e.getMessage());
			}
		}
	}

	private void handleInSiteProcess()
	{
		mIsSdkPlayer = false;
		if (mPlayEpisode == null || TextUtils.isEmpty(mPlayEpisode.getPls()))
		{
			jumpToHtmlPlayer();
		}
		else
		{

			// Empty entries are dropped, so "a,,b," yields ["a","b"].
			String[] plsStrs = mPlayEpisode.getPls().split(",");
			videoCaseList = new ArrayList<String>();

			for (String item : plsStrs)
			{
				if (!TextUtils.isEmpty(item))
				{
					videoCaseList.add(item);
				}
			}
			if (UiUtil.isPortrait(mSelfOwnActivity))
			{
				mDefinitionSelectTv.setVisibility(View.GONE);
			}
			else
			{
				mDefinitionSelectTv.setVisibility(View.VISIBLE);
			}
			// Must run before the contains check below: it rewrites lvideoVideoCode to 252009 when
			// the preferred code is absent, so the in-site path goes on only if the preferred code
			// or 252009 is offered.
			findDefaultQuality(videoCaseList);
			checkQuality(videoCaseList);

			if (videoCaseList.contains(lvideoVideoCode))
			{
				if (ClarityUtils.isSupported(lvideoVideoCode))
				{
					mDefaultDef = ClarityUtils.getDefinitionName(lvideoVideoCode);
				}
				if (!lvideoVideoCode.equals("252009"))
				{
					// Message 4 is scheduled 10 seconds ahead for every code except 252009.
					mHandler.sendEmptyMessageDelayed(4, 10000L);
				}
				mSnifferUrl = mPlayEpisode.getPlay_url();
				CatLogger.error("PlayMediaController", "lvideo site mSnifferUrl is " + mSnifferUrl);
				// The same task object is reused, so any running request is cancelled before new
				// params are set and it is started again.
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

		// With offered codes ["a","b"] and a preferred code outside them, the code becomes 252009
		// even though 252009 is not offered either; the caller then takes the html route.
		if (!videoCaseList.contains(lvideoVideoCode))
		{
			lvideoVideoCode = "252009";
		}

		ClarityUtils.ClarityItem clarityItem = ClarityUtils.getClarityItem(lvideoVideoCode);
		if (clarityItem != null)
		{
			mDefinitionSelectTv.setText(clarityItem.titleResId);
			bottomTips = mSelfOwnActivity.getResources().getString(clarityItem.titleResId);
		}

	}

	private void checkQuality(ArrayList<String> videoCaseList)
	{
		// Availability per clarity key, read by changeDefinition to pick a fallback.
		mClaritymap = ClarityUtils.buildClarityMap(videoCaseList);

	}

	@Override public boolean onRequestFailed()
	{
		CatLogger.error("PlayMediaController", "!!!!!!!!!!!!!!!!!!!!!request lvideo play data failed and reason maybe is user click too much in one minute!!!!!!!!!!!!!!!!!!!!!");

		return false;
	}

	@Override public boolean onRequestFailed(String param1, String param2)
	{
		return false;
	}

	@Override public void onRequestSuccess(int paramInt, CloudDiskResult result)
	{
		// Looked up by mDefaultDef, which is set only when the chosen code is supported; when
		// nothing matches, or a URL is empty, no playback starts and no fallback is taken.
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
				// The main URL goes through three steps (plat code, link shell URL, CDE play URL),
				// and only a non-empty final URL is handed to handlePlay.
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

	private void handleOnlinePlay(Episode paramEpisode)
	{
		mPlayEpisode = paramEpisode;
		mSnifferUrl = paramEpisode.getPlay_url();
		CatLogger.error("PlayMediaController", "cloud site order is " + mPlayEpisode.getSubName());
		CatLogger.error(AppUtils.TAG, "out site mSnifferUrl is " + mSnifferUrl);
		CatLogger.error(AppUtils.TAG, "out source play order is " + mPlayEpisode.getPorder());
		if (mPlayEpisode != null)
		{

			// Cloud disk items split on play type: "1" goes through the stream request, anything
			// else through a cloud URL request.
			if (PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite()))
			{
				isCloud = true;
				mIsOutSiteSniff = false;
				// play type "1": the cloud source is played through the sniffed stream
				if ("1".equals(mPlayEpisode.getPlayType()))
				{
					mNetsPlayStatus = 1;

					mNetsThirdSource = mPlayEpisode.getStreamSrc();
					mSnifferUrl = mPlayEpisode.getRealUrl();
					// The cloud URL is requested at most once per set flag; it is cleared right
					// after the request.
					if (mNeedRequestNetsData)
					{
						// The system decoder flag is cleared before the cloud source type is read.
						if (PlayDecodeMananger.ismNeedSysDecoder()) PlayDecodeMananger.setmNeedSysDecoder(false);

						String cloudType = PlayDecodeMananger.getCloudSourceType();
						LogPrinter.debug("dev", "cloudType=" + cloudType);
						requestCloudUrl(cloudType, false);
						mNeedRequestNetsData = false;
					}
					playType = "2";
					requestStreamInfoOutSite(null);
					showPlayStatusForDebug(mNetsThirdSource + " js");
				}
				else
				{
					mNetsThirdSource = "";
					mNetsPlayStatus = 0;

					if (PlayDecodeMananger.ismNeedSysDecoder()) PlayDecodeMananger.setmNeedSysDecoder(false);

					String cloudType = PlayDecodeMananger.getCloudSourceType();
					LogPrinter.debug("dev", "cloudType=" + cloudType);
					showPlayStatusForDebug("nets");
					requestCloudUrl(cloudType, true);
				}
			}
			else
			{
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
	 * Posts to the UI thread because the player views are changed here; the call is dropped when
	 * there is no activity. DEFAULT_PLAYER_TYPE is static and is set before playOnNinety reads it.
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
					if (paramInt == 10)
					{
						playOnNinety();
					}
					else
					{
						if (!ischangeClarity)
						{
							// Only the first stream, with its ad not yet played and no clarity
							// change, clears message 411, hides the bottom ad bar and turns the
							// volume switch off before playing.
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

	private void playOnNinety()
	{
		// Any earlier player or paster ad view is removed so the container holds only the new
		// player view.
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
				// Listeners are configured after the view is added and before the URI is set.
				configPlayerListener();
				CatLogger.error(AppUtils.TAG, "playUrl is " + mCurrentPlayingUrl);
				thirdState = "2";

				setVideoUri(mCurrentPlayingUrl);
			}
			catch (Exception e)
			{
				LogPrinter.error(e.getMessage());
			}
		}
	}

	/**
	 * The proxy lays out its own view; playback begins later through startPlay, which calls
	 * handlePlay(10, url) and reuses the proxy already held in mPlayControl.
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
				// Funshion errors are reported through onError with no player and extra 0.
				onError(null, error.getErrorCode(), 0);

			}

			@Override public void onDefinition(final List<Integer> availabelDefinition, final int curDefinition)
			{
				mHandler.post(new Runnable()
				{

					@Override public void run()
					{
						// A clarity map built from the pls list takes precedence; the Funshion
						// list is used only when that map is missing or empty.
						if (mClaritymap == null || mClaritymap.size() == 0) mClaritymap = ClarityUtils.buildFunshionClarityMap((ArrayList<Integer>) availabelDefinition);

						setPlayerQuality(curDefinition);

					}
				});

			}
		});
		mIsSdkPlayer = true;
		// mPlayControl must point at the proxy before the token task starts, because startPlay
		// relies on it.
		mPlayControl = funshionProxy;
		mPlayControl.setOnInfoListener(this);
		new RequestFunshionTokenTask(CatApplication.getInstance()).start();
		thirdState = "2";

	}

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
		// The SDK video view and the SDK are torn down before init() so each PPTV start begins
		// from a fresh state.
		PPTVSdkMgr.getInstance().unInitVideoView();
		PPTVSdkMgr.getInstance().unit(CatApplication.getInstance());
		init();
		mIsSdkPlayer = true;
		if (mSelfOwnActivity != null)
		{
			// player type 7 is the PPTV video view
			mPlayControl = mVideoViewBuilder.create(mSelfOwnActivity, 7);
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

			// Cleared before play so prepared state from an earlier stream is not carried over.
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
	 * Keeps first-seen order and ignores repeats, so "2", "3", "2" leaves ["2","3"].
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
}
