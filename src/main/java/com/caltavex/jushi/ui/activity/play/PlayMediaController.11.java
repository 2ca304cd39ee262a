package com.caltavex.jushi.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.caltavex.jushi.R;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.request.RequestCallback;
import com.caltavex.jushi.request.CloudRequestListener;
import com.caltavex.jushi.request.CategoryTask;
import com.caltavex.jushi.request.QueryTask;
import com.caltavex.jushi.model.LocalPlayList;
import com.caltavex.jushi.model.OutSiteStreamEntity;
import com.caltavex.jushi.model.PlayItem;
import com.caltavex.jushi.model.ListResponse;
import com.caltavex.jushi.model.RepairResult;
import com.caltavex.jushi.model.CloudDiskResult;
import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.CatLogger;
import com.caltavex.jushi.view.ClarityUtils;
import com.common.log.LogUtils;
import com.lvideo.component.extraplayer.listener.PlayerEventListener;
import com.lvideo.component.extraplayer.listener.PlayerStateListener;
import com.lvideo.component.extraplayer.VideoViewBuilder;
import com.media.ffmpeg.FFMpegPlayer;
import com.novaplayer.PlayerControl;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PlayMediaController implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener, View.OnTouchListener,
        CloudRequestListener<CloudDiskResult>, PlayerEventListener, PlayerStateListener {

    private Activity mSelfOwnActivity;
    private PlayItem mPlayData;
    private VideoViewBuilder mVideoViewBuilder;
    private PlayerControl mPlayControl;
    private String mEid;
    private String mVideoName;
    private boolean mIsPlayLocalUrl;
    private ArrayList<Episode> mEpisodes;
    private String mOsType;
    private Map<String, String> mHeaderMap;
    private int mCurrentStep;
    private boolean mIsHasRule;
    private String mTs;
    private String mTe;
    private String mRequestFormat;
    private List<String> mAllowFormats;
    private String mSnifferUrl;
    private String mSnifferParameter;
    private boolean mIsJSSuccessed;
    private OutSiteStreamEntity mOutSiteStreamEntity;
    private String mStreamType;
    private List<String> mStream_list;
    private int mStreamIndex;
    private View mPlayerView;
    private RelativeLayout mVideoViewPositionRl;
    public boolean mIsPrepared;
    private int mVideoPosition;
    private ArrayList<LocalPlayList> mLocalPlayLists;
    private com.caltavex.jushi.view.ClarityPopupWindow mClarityPopupWindow;
    private Map<String, Boolean> mClaritymap;
    private TextView mDefinitionSelectTv;
    private View mPlayPasterAdView;  //视频片头
    boolean isWebLoaded;
    private boolean isQuitSniff;
    private CategoryTask mUpLoadLocalStreamTask;
    private QueryTask mUpdatestreamRequest;
    private long mDuration;
    private boolean mIsLoadAllPiece;
    /**
     * Per-piece durations in milliseconds, used by getStreamPosition.
     */
    private ArrayList<Integer> mStreamListTime;
    private Handler mHandler;
    private ImageView mSoundIv;
    private TextView mTotalTimeTv;
    private boolean soundClose;
    private boolean mIsFirstTime;
    /**
     * JSON keys for the rule bounds mTs and mTe.
     */
    private static String TE = "te";
    private static String TS = "ts";
    private String definition;


    /**
     * 更新搜嗅流地址
     */
    private class UpdateStreamListener implements RequestCallback<RepairResult> {
        public void onPreRequest() {

        }

        public boolean onRequestFailed() {
            CatLogger.error(AppUtils.TAG, "Updatestream fail");
            return false;
        }

        public void onRequestSuccess(int backCode, RepairResult rs) {
            if (rs != null) {
                CatLogger.error(AppUtils.TAG, "Updatestream sucess");
            } else {
                CatLogger.error(AppUtils.TAG, "Updatestream fail");
            }

        }
    }

    /**
     * 上传获取到的流地址
     */
    private class UpLoadLocalStreamListener implements RequestCallback<ListResponse> {
        public void onPreRequest() {

        }

        public boolean onRequestFailed() {
            CatLogger.error(AppUtils.TAG, "UpLoadLocalStream fail");
            return false;
        }

        public void onRequestSuccess(int backCode, ListResponse rs) {
            if (rs != null) {
                CatLogger.error(AppUtils.TAG, "UpLoadLocalStream sucess");
            } else {
                CatLogger.error(AppUtils.TAG, "UpLoadLocalStream fail");
            }
        }
    }

    private void excuteCoreSniff(String pageUrl, List<String> pageJS, List<String> backStreamList) {
        if (!TextUtils.isEmpty(pageUrl) && pageJS != null && backStreamList != null) {
            JSONObject jsObj = new JSONObject();
            try {
                jsObj.put("requestUrl", Base64.encodeToString(pageUrl.getBytes(), Base64.DEFAULT));
                JSONArray slArr = new JSONArray();
                for (String str : backStreamList) {
                    // Each stream and script is Base64-encoded before being placed in the JSON
                    // array.
                    slArr.put(Base64.encodeToString(str.getBytes(), Base64.DEFAULT).replace("\\n", ""));
                }
                jsObj.put("uStream", slArr);

                JSONArray ja = new JSONArray();

                for (String str : pageJS) {
                    if (!TextUtils.isEmpty(str)) {
                        ja.put(Base64.encodeToString(str.getBytes(), Base64.DEFAULT).replace("\\n", ""));
                    } else {
                        // A single empty script entry abandons the whole sniff: no parameter is
                        // stored and no message is sent.
                        return;
                    }
                }

                jsObj.put("apiContent", ja);
                if (mIsHasRule) {
                    LogUtils.e(AppUtils.TAG, " js has rule");
                    JSONObject robj = new JSONObject();
                    // Only non-empty bounds are added, so "rule" can be an empty object when
                    // mIsHasRule is true.
                    if (!TextUtils.isEmpty(mTs)) {
                        robj.put(TS, mTs);
                    }
                    if (!TextUtils.isEmpty(mTe)) {
                        robj.put(TE, mTe);
                    }

                    jsObj.put("rule", robj);
                    LogUtils.e(AppUtils.TAG, " js rule " + robj.toString());
                    LogUtils.e(AppUtils.TAG, " js ts te (" + mTs + ")  (" + mTe + ")");
                } else {
                    LogUtils.e(AppUtils.TAG, " js no rule");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This also runs after a JSONException, so a partly built object can be sent.
            mSnifferParameter = jsObj.toString().replace("\\n", "");
            AppUtils.writeHtmlFile(mSelfOwnActivity, "jsSniffRequestParams.html", mSnifferParameter);
            LogUtils.e(AppUtils.TAG, "@@@@@@@" + mSnifferParameter);
            // Message 300 is sent only after mSnifferParameter is assigned, so the handler sees
            // the new value.
            mHandler.sendEmptyMessage(300);
        }
    }


    /**
     * 解析嗅探结果
     */
    private void parseSniffResult2(String pageBack) {
        CatLogger.error(AppUtils.TAG, "Js parse return back !" + pageBack);
        try {
            String stream_list = new JSONObject(pageBack).getString("stream");
            // The raw text (getString) and the array are read separately. A missing "stream" key
            // throws and goes to the error path, and so does an empty array.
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
                // The new list replaces the old one with playback starting at piece 0.
                // mIsFirstTime makes prepareTotalTime recompute durations for this list.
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
        CategoryTask loadMoreTask = mUpLoadLocalStreamTask;
        // A still-pending upload is cancelled, so only the latest stream list is in flight.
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
        QueryTask updateStreamTask = mUpdatestreamRequest;
        // As with uploads, a pending update is cancelled before a new one starts.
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
        CatLogger.error("PlayMediaController", "prepareTotalTime");
        // Runs on a worker thread because prepare() below blocks per piece; UI changes go through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only multi-piece lists are summed, and only once per new list: parseSniffResult2
                // sets mIsFirstTime, and it is cleared here before any probing starts.
                if (mStream_list != null && mStream_list.size() > 1 && mIsFirstTime) {
                    mDuration = 0;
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
                            // Server durations are seconds as text, scaled to milliseconds: "12.5"
                            // becomes 12500. An unparsable total leaves mDuration at 0.
                            mDuration = (long) (Double.parseDouble(mOutSiteStreamEntity.getTotalDuration()) * 1000);
                        } catch (Exception e) {
                            mDuration = 0;
                        }
                        try {
                            // One bad entry ends the loop inside the try, so mStreamListTime can
                            // hold fewer entries than there are pieces. mIsLoadAllPiece is still
                            // set true below.
                            for (int i = 0; i < mOutSiteStreamEntity.getDurationList().size(); i++) {
                                mStreamListTime.add((int) (Double.parseDouble(mOutSiteStreamEntity.getDurationList().get(i)) * 1000));
                            }
                        } catch (Exception e) {
                        }
                        mIsLoadAllPiece = true;
                        mHandler.sendEmptyMessage(310);
                    } else {
                        // Without server durations, each piece is prepared to read its length.
                        // Entries are appended in callback order, and the duration sums across
                        // callbacks.
                        for (int i = 0; i < mStream_list.size(); i++) {
                            try {
                                if ("M3U8".equals(mStreamType)) {
                                    FFMpegPlayer player = new FFMpegPlayer();
                                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    // An M3U8 entry is written to a per-index file under /sdcard,
                                    // and that file is what the probe player opens.
                                    String path = "/sdcard/" + i + "_ysdq_temp.m3u8";
                                    bufferedWriter(mStream_list.get(i), path);
                                    player.setDataSource(mSelfOwnActivity, Uri.parse(path));
                                    final int fTime = i;
                                    player.setOnPreparedListener(new OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            // Only the callback for piece 0 resets the sum, and
                                            // only the callback for the last index marks all
                                            // pieces loaded. If that piece's probe throws,
                                            // mIsLoadAllPiece stays false.
                                            if (fTime == 0) {
                                                mDuration = 0;
                                            }
                                            mStreamListTime.add(new Integer(mp.getDuration()));
                                            mDuration += mp.getDuration();
                                            if (mHandler != null) {
                                                mHandler.sendEmptyMessage(310);
                                            }
                                            // Each probe player is released right after its
                                            // duration is read, so probes hold no decoder.
                                            mp.release();
                                            if (fTime == mStream_list.size() - 1) {
                                                mIsLoadAllPiece = true;
                                            }
                                        }
                                    });
                                    player.prepare();
                                } else {
                                    final MediaPlayer player = new MediaPlayer();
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
                                }
                            } catch (Exception e) {
                                CatLogger.error("PlayMediaController", "AA " + e);
                            }
                        }
                    }
                } else {
                    if (mIsFirstTime) {
                        mIsFirstTime = false;
                        // A single stream takes its length from the live control, once.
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
        // The old player view and the paster view are removed first, so the container holds only
        // the new player.
        if (mPlayerView != null) {
            mPlayerView.setVisibility(View.GONE);
            mVideoViewPositionRl.removeView(mPlayerView);
        }
        if (mPlayPasterAdView != null) {
            mPlayPasterAdView.setVisibility(View.GONE);
            mVideoViewPositionRl.removeView(mPlayPasterAdView);
        }
        mPlayControl = mVideoViewBuilder.build(mSelfOwnActivity, PlayerUtils.DEFAULT_PLAYER_TYPE);
        mPlayerView = mPlayControl.getView();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoViewPositionRl.addView(mPlayerView, params);
        //设置播放器状态监听
        configPlayerListener();
        if (!TextUtils.isEmpty(localPath)) {
            // Spaces are escaped for the URI: "a b.mp4" becomes "a%20b.mp4".
            setVideoUri(localPath.replace(" ", "%20"));
        }
    }

    /**
     * 加一节点
     */
    private void addStep() {
        mCurrentStep++;
    }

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
        if (mEpisodes != null) {
            for (int i = 0; i < mEpisodes.size(); i++) {
                Episode episode = mEpisodes.get(i);
                // porder must be non-null whenever episodes exist. The first match wins.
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
        // A position whose next number is a multiple of 100 takes its page from mVideoPosition;
        // otherwise the page is (position + 1) / 100 + 1. Position 0 or 98 gives page 1, 150 gives
        // page 2. With mVideoPosition 99, position 99 gives page 1.
        return position != 0 && (position + 1) % 100 <= 0 ? (mVideoPosition + 1) / 100 : (position + 1) / 100 + 1;
    }

    /**
     * 当前匹配到的本地缓存剧集
     */
    private LocalPlayList getCurrentLocalEpisode(String porder) {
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
        mClarityPopupWindow.updateClarity(mClaritymap, String.valueOf(quality));
        ClarityUtils.ClarityItem item = ClarityUtils.findItem(String.valueOf(quality));
        // Label and definition change only for a known clarity code; the popup is updated either
        // way.
        if (item != null) {
            mDefinitionSelectTv.setText(item.label);
            definition = ClarityUtils.toDefinition(item.label);
        }
    }

    /**
     * 设置播放影片名
     */
    private void setVideoName(Episode episode) {
        if (mPlayData.getmPlayRecord() != null) {
            /* with seek history, build the name from the play record */
            if (mPlayData.getmPlayRecord().getSeekHistory() > 0) {
                mVideoName = PlayerUtils.getVideoName(mPlayData, mPlayData.getVt(), mPlayData.getmPlayRecord().getName(), episode);
            } else {
                if (!TextUtils.isEmpty(mPlayData.getFrom()) && (mPlayData.getFrom().equals("history"))) {
                    mVideoName = mPlayData.getmPlayRecord().getName();
                    // A history entry keeps its recorded name only if it equals the view name and
                    // the episode order matches.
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
        int result = 0;
        if (!TextUtils.isEmpty(porder) && mEpisodes != null && mEpisodes.size() > 0) {
            boolean found = false;
            int n = mEpisodes.size();
            for (int i = 0; i < n; i++) {
                Episode ie = mEpisodes.get(i);
                // There is no break, so with duplicate porders the last match wins. Not found and
                // first episode both return 0.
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
        if (!TextUtils.isEmpty(playPath)) {
            // Cleared before the new source is set, so the prepared state always refers to the
            // current path.
            mIsPrepared = false;
            if (mPlayControl != null) {
                // 有header时带header设置播放源
                if (mHeaderMap != null && mHeaderMap.size() > 0) {
                    mPlayControl.setVideoPath(playPath, mHeaderMap);
                } else {
                    mPlayControl.setVideoPath(playPath);
                }
            }
            // The playing broadcast goes out only for non-local sources.
            if (!mIsPlayLocalUrl) {
                PlayerUtils.sendPlayingBroadcast(mSelfOwnActivity);
            }
        }
    }

    public void setConfigCallback(WindowManager windowManager) {
        if (windowManager != null) {
            Field field;
            try {
                // Walks private WebView internals by name to swap the WindowManager held in a
                // static field. The static field is read with a null instance. Any missing field
                // throws and is ignored, leaving everything unchanged.
                field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                Object configCallback = field.get(null);
                // If the static callback has not been created yet, there is nothing to rewire.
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
        // Without an activity and the icon, nothing changes, including soundClose. Muting goes
        // through AudioManager on STREAM_MUSIC, not only this player.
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
        boolean isWWan = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) mSelfOwnActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            isWWan = false;
        } else {
            NetworkInfo netWorkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo netWorkInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // True only when both network infos exist and mobile is connected or connecting. Wi-Fi
            // state itself is not checked.
            if (netWorkInfo != null && netWorkInfoMobile != null) {
                isWWan = netWorkInfoMobile.isConnectedOrConnecting();
            }
        }
        return isWWan;
    }


    private int getStreamPosition(long seekTo) {
        int streamIndex = 0;
        if (mStreamListTime == null || mStreamListTime.size() <= 0 || mStream_list == null) {
            return 0;
        }
        for (int i = 0; i < mStream_list.size(); i++) {
            // Pieces are walked in order, subtracting each duration until the seek falls inside
            // one. With durations [60000, 90000] and seekTo 100000, piece 0 is skipped (40000
            // left) and index 1 is returned. A seek past the total, or an empty list, returns 0.
            // Only the index is returned, not the offset inside the piece.
            if (seekTo <= mStreamListTime.get(i)) {
                streamIndex = i;
                break;
            } else {
                seekTo -= mStreamListTime.get(i);
            }
        }
        return streamIndex;
    }

}
