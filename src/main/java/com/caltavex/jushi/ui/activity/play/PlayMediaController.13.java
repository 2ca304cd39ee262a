package com.caltavex.jushi.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import com.caltavex.jushi.adapter.EpisodeLocalPlayAdapter;
import com.caltavex.jushi.http.api.HttpApi;
import com.caltavex.jushi.http.parser.FunshionTokenParser;
import com.caltavex.jushi.parser.RequestParser;
import com.caltavex.jushi.parser.StreamInfoParser;
import com.caltavex.jushi.request.BaseRequestTask;
import com.caltavex.jushi.request.ContentRequestListener;
import com.caltavex.jushi.request.RequestCallback;
import com.caltavex.jushi.request.CloudRequestListener;
import com.caltavex.jushi.model.HttpRequestInfo;
import com.caltavex.jushi.model.LocalPlayList;
import com.caltavex.jushi.model.StreamInfo;
import com.caltavex.jushi.model.EpisodeListBean;
import com.caltavex.jushi.model.PlayItem;
import com.caltavex.jushi.model.CloudDiskResult;
import com.caltavex.jushi.model.CloudPlayInfo;
import com.caltavex.jushi.model.ContentInfo;
import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.model.FunshionToken;
import com.caltavex.jushi.listener.OnSelectListener;
import com.caltavex.jushi.utils.CommonPrefs;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.CatLogger;
import com.caltavex.jushi.utils.StringUtils;
import com.caltavex.jushi.utils.VideoTypeUtils;
import com.caltavex.jushi.view.ClarityUtils;
import com.common.log.AppLogger;
import com.lvideo.component.extraplayer.listener.PlayerEventListener;
import com.lvideo.component.extraplayer.listener.PlayerStateListener;
import com.lvideo.component.extraplayer.videoview.VideoViewFunshionProxy;
import com.lvideo.http.bean.HttpResult;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONObject;

/**
 * 播放器UI事件维护类，此类主要负责播放器上面的界面事件的维护以及逻辑
 *
 */
@SuppressLint("NewApi")
public class PlayMediaController implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener, View.OnTouchListener,
        CloudRequestListener<CloudDiskResult>, PlayerEventListener, PlayerStateListener {

    /**请求透传数据*/
    private HttpRequestInfo mJavaScriptBean;
    private OnSelectListener mNetClarityListener;
    private String mOutSiteDefinition;

    private TextView mDefinitionSelectTv;

    /**首次状态*/
    private String firstState;
    /**重试状态*/
    private String secondState;
    /**最后状态*/
    private String thirdState;

    private String mNetsThirdSource;
    private int mNetsPlayStatus;

    /*
	* loadUrl方法必须在主线程中调用，runOnUiThread可以在子线程中调用
	* */
    private WebView mWebView;
    private int mInSiteRetryTime;

    /**支持的清晰度列表*/
    private ArrayList<String> videoCaseList;

    private boolean ischangeClarity;

    private Activity mSelfOwnActivity;
    /**当前请求页*/
    private int mCurrentPage;
    /**向前或向后翻页的方向存储*/
    private String mCurrOrder;
    /**存储支持的清晰度,key:清晰度,value:是否可用*/
    private Map<String, Boolean> mClaritymap;
    /**网络播放剧集数据集合*/
    private ArrayList<Episode> mEpisodes;
    /**获取正在播放item对应于gridview的position*/
    private int mVideoPosition;
    /**正在播放栏目中的所有剧集列表*/
    private ArrayList<LocalPlayList> mLocalPlayLists;

	private PlayItem mPlayData;

    /**正在播放集对象*/
    private Episode mPlayEpisode;

    /**
     * 正在播放的porder集合
     * */
    private ArrayList<String> mPorderList;

    /**播放剧集选选择框对应的lvideo视频编码*/
    private String lvideoVideoCode;

    /**云播放地址*/
    private ArrayList<String> mCloudPlayUrls;
    /**判断是不是云播放片源*/
    private boolean isCloud;
    private int retryTime;

    private Handler mHandler;

    /**Funshion sdk*/
    private VideoViewFunshionProxy funshionProxy;

    /**是否允许使用Letv sdk*/
    private boolean mIsAllowLetvSdk;

    private String definition;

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
     * 剧集列表点击播放
     */
    public class SelectPeriodsItemClickListener implements EpisodeLocalPlayAdapter.OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            if (isEpisodeGridview(mLocalPlayLists.get(0).getVt())) {
                playEpisode(position, true);
            } else {
                playEpisode(position, false);
            }
        }
    }

    /**
     * 翻页请求剧集列表
     */
    private class RequestPageInfoListener implements RequestCallback<EpisodeListBean> {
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
        public HttpResult<FunshionToken> doInBackground() {
            return HttpApi.requestFunshionToken(new FunshionTokenParser());
        }

        @Override
        public void onPostExecute(int code, FunshionToken result) {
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
     * CDE准备完成后继续播放流程
     */
    private class CDEStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.cat.pp.action.cde_ready".equals(intent.getAction())) {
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
     * 云播放数据请求
     */
    public class CloudDiskRequestListener implements CloudRequestListener<CloudPlayInfo> {
        private boolean needToPlay = true;

        public CloudDiskRequestListener(boolean needToPlay) {
            this.needToPlay = needToPlay;
        }

        @Override
        public boolean onRequestFailed() {
            AppLogger.error("PlayMediaController",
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
                if (mClaritymap == null || mClaritymap.size() == 0) {
                    mClaritymap = ClarityUtils.buildClarityMap(result);
                }
                if (result.getmPlayUrls() != null && result.getmPlayUrls().size() > 0) {
                    lvideoVideoCode = result.getCurrClarity();
                    ClarityUtils.ClarityItem clarityItem = ClarityUtils.findClarityItem(lvideoVideoCode);
                    if (needToPlay) {
                        definition = ClarityUtils.getDefinition(lvideoVideoCode);
                    }
                    if (clarityItem != null) {
                        mDefinitionSelectTv.setText(clarityItem.name);
                    }
                    mCloudPlayUrls = result.getmPlayUrls();
                    videoCaseList = new ArrayList<>();
                    videoCaseList.clear();
                    videoCaseList.addAll(result.getSupportVideoListObj().keySet());
                    if (mPlayData != null) {
                        mPlayData.getEpisodes().get(0).setPls(StringUtils.join(videoCaseList, ","));
                    }
                    if (mNetClarityListener != null) {
                        mNetClarityListener.onSelected(videoCaseList, mClaritymap);
                    }
                    if (needToPlay) {
                        firstState = "3";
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

    public class NewTestJavaScriptInterface {
        @JavascriptInterface
        public void bridge_ajax(final String url,final String requestId,final String callbackName,final String options){
            mSelfOwnActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HttpRequestInfo bean = null;
                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        RequestParser parser = new RequestParser();
                        bean = parser.parse(jsonObject);
                        mJavaScriptBean = bean;
                    }catch (Exception e){
                    }

                    if(bean == null ||!bean.isInternal()){
                        requestApiContentInfoWithJS(url, bean,callbackName,requestId);
                    }else{
                        requestStreamInfoOutSiteWithJS(url, bean,callbackName,requestId);
                    }
                }
            });

        }

        @JavascriptInterface
        public void bridge_completion(final String result){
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
                            mClaritymap = ClarityUtils.buildClarityMap(streamInfoBean.getAllFormatsList());
                        }

                        ClarityUtils.ClarityItem clarityItem = ClarityUtils.findClarityItem(mOutSiteDefinition);
                        firstState = "3";
                        if (clarityItem != null && mClaritymap.containsKey(clarityItem.key) && mClaritymap.get(clarityItem.key)) {
                            handlePlayOutSite2(streamInfoBean);
                        } else {
                            retryTime = 0;/**重新获取清晰度不需要重试*/

                            handleResultState();
                            resetStateReport();
                            changeDefinition(clarityItem.key);
                        }
                    } else {
                        /**get streaminfo failed*/
                        firstState = "4";
                        secondState = "1";
                        thirdState = "1";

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
                            AppLogger.debug("dyf", "cloudType=" + cloudType);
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
            CatLogger.error(AppUtils.TAG, ""+text);
        }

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

    private class QuitDialogOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            quit();
        }
    }

    private class QuitOnKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            AppLogger.error("PlayMediaController", "QuitOnKeyListener");
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                dialog.dismiss();
                quit();
            }
            return false;
        }

    }
}
