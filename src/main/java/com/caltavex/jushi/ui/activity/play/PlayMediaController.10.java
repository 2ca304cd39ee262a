package com.caltavex.jushi.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.model.ApiResponse;
import com.caltavex.jushi.model.CloudDiskResult;
import com.caltavex.jushi.model.HttpRequestInfo;
import com.caltavex.jushi.model.OutSiteStreamEntity;
import com.caltavex.jushi.model.StreamInfo;
import com.caltavex.jushi.model.VideoIdGenerator;
import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.report.entity.ReportEvent;
import com.caltavex.jushi.report.factory.ReportFactory;
import com.caltavex.jushi.request.ApiContentTask;
import com.caltavex.jushi.request.CloudRequestListener;
import com.caltavex.jushi.request.ContentRequestListener;
import com.caltavex.jushi.request.OutSiteStreamInfoTask;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.LogUtils;
import com.caltavex.jushi.utils.ThreadPoolManager;
import com.caltavex.jushi.utils.TrafficStatsUtil;
import com.caltavex.jushi.utils.UiUtil;
import com.caltavex.jushi.view.ClarityPopupWindow;
import com.caltavex.jushi.view.ClarityUtils;
import com.lvideo.component.extraplayer.listener.PlayerEventListener;
import com.lvideo.component.extraplayer.listener.PlayerStateListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

@SuppressLint("NewApi") public class PlayMediaController
    implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener,
    View.OnTouchListener,
    CloudRequestListener<CloudDiskResult>, PlayerEventListener, PlayerStateListener {
  private static String OSTYPE_MP4 = "ANDROID";
  private Activity mSelfOwnActivity;// so we can get the resouces
  private WebView mWebView;
  private String mEid;
  private String mRequestFormat;
  private String mReportAid;
  private String mReportVideoId;
  private String mReportPorder;
  private List<String> mAllowFormats;
  private List<String> mStream_list;
  private List<String> mApi_list;
  private List<String> mApi_contentlist;
  private String mOsType;
  private String mUser_agent;
  private String mSnifferUrl;
  private String mStreamType;
  private boolean mIsHasRule;
  private String mTe;
  private String mTs;
  private boolean isNeedRetry;
  private int retryTime;
  private VideoIdGenerator mPeidManager;


  private OutSiteStreamInfoTask mOutSiteStreamInfoTask;

  private StreamInfo mOutSiteStreamInfo;
  private int mCurStreamIndex;
  private List<OutSiteStreamEntity> mStreamEntityList;
  private OutSiteStreamEntity mOutSiteStreamEntity;
  boolean isWebLoaded;
  private Map<String, String> mHeaderMap;
  private HttpRequestInfo mJavaScriptBean;
  private boolean mIsJSFailed;
  private String mTempPath;
  private int mStreamIndex;
  private boolean isQuitSniff;
  private boolean isNeedJsCut;
  private boolean mIsOutSiteSniff;
  private String mOutSiteDefinition;

  private Map<String, Boolean> mClaritymap;
  private TextView mDefinitionSelectTv;
  private TextView mNetRateTv;
  private ClarityPopupWindow mClarityPopupWindow;

  private boolean mIsFirstTime;

  private CDEStatusReceiver mCdeStatusReiver;
  private String videoTye;
  private String definition;
  private String firstState;
  private BroadcastReceiver batteryChangedReceiver;
  BroadcastReceiver timeReceiver;
  private Handler mHandler;

  /**
   * 给视频打点的url追加参数
   *
   * @param urlPath 原始url
   * @return 追加参数后的url
   */
  private String addMoreParams(String urlPath) {
    final ReportEvent reportEvent = ReportFactory.create(ReportEvent.class);
    final StringBuffer sb = new StringBuffer();
    sb.append("&sarrs=" + reportEvent.getAppid());
    sb.append("&os=" + "0");
    sb.append("&auid=" + reportEvent.getDid());
    sb.append("&ldid=" + reportEvent.getDidb());
    sb.append("&imei=" + reportEvent.getImei());
    sb.append("&version=" + reportEvent.getAppv());
    sb.append("&acode=" + "20");
    sb.append("&peid=" + mPeidManager.getId());
    sb.append("&aid=" + mReportAid);
    sb.append("&videoId=" + mReportVideoId);
    sb.append("&porder=" + mReportPorder);
    sb.append("&citycode=" + reportEvent.getCitycode());
    sb.append("&site=nets");
    sb.append("&playac=ts");

    return urlPath + sb.toString();
  }

  /**
   * 将文本转义为可放入js单引号字符串中的形式
   *
   * @param value 原始文本
   * @return 转义后的文本
   */
  private static String escapeJsString(String value) {
    if (value == null) {
      return "";
    }
    final StringBuilder sb = new StringBuilder(value.length() + 16);
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"': sb.append("\\\""); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '<': sb.append("\\x3c"); break;
        case '%': sb.append("\\x25"); break;
        case '\u2028': sb.append("\\u2028"); break;
        case '\u2029': sb.append("\\u2029"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  private void showNetSpeed() {
    if (AppUtils.getSdkVersion() >= 8) {
      String downameSpeed = TrafficStatsUtil.getRxSpeed();
      mNetRateTv.setVisibility(View.VISIBLE);
      mNetRateTv.setText(downameSpeed + "");

    } else {
      mNetRateTv.setVisibility(View.INVISIBLE);
    }
  }

  public void unRegisterReceiver() {
    if (mSelfOwnActivity != null) {
      if (mCdeStatusReiver != null) {
        mSelfOwnActivity.unregisterReceiver(mCdeStatusReiver);
        mCdeStatusReiver = null;
      }
    }

    if (mSelfOwnActivity != null) {
      if (timeReceiver != null) {
        try {
          mSelfOwnActivity.unregisterReceiver(timeReceiver);
        } catch (Exception e) {
          com.c.a.f.e("Not register receiver");
        }
      }
      if (batteryChangedReceiver != null) {
        try {
          mSelfOwnActivity.unregisterReceiver(batteryChangedReceiver);
        } catch (Exception e) {
          com.c.a.f.e("Not register receiver");
        }
      }
    }
  }

  /**
   * webveiw 调用js
   *
   * @param apiContentList
   * @return void
   */
  private void requestStreamInfoOutSite(final List<String> apiContentList) {
    mIsOutSiteSniff = true;
    try {
      definition = Integer.valueOf(mOutSiteDefinition) + 1 + "";
    } catch (Exception e) {
      definition = "3";
    }
    firstState = "2";
    if (isWebLoaded) {
      mWebView.loadUrl("javascript:parse('" + mSnifferUrl + "','" + mOutSiteDefinition + "','" + 2 + "','" +
        CatHttpApi.getHost() +
        "')");
    } else {
      // the page is not loaded yet, so call the js a little later
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          mWebView.loadUrl("javascript:parse('" + mSnifferUrl + "','" + mOutSiteDefinition + "','" + 2 + "','" +
            CatHttpApi.getHost() + "')");
        }
      }, 2000);
    }
  }

  /**
   * 为js请求站外流信息，结果回调给js
   *
   * @param streamUrl
   * @param httpRequestInfo
   * @param callback
   * @param requestId
   * @return void
   */
  private void requestStreamInfoOutSiteWithJS(String streamUrl, HttpRequestInfo httpRequestInfo, String callback,
                                              String requestId) {
    if (mOutSiteStreamInfoTask != null && !mOutSiteStreamInfoTask.isCancelled()) {
      mOutSiteStreamInfoTask.cancel();
    }

    mOutSiteStreamInfoTask = new OutSiteStreamInfoTask(CatApplication.getInstance());
    mOutSiteStreamInfoTask.setUserAgent(AppUtils.USER_AGENT);
    mOutSiteStreamInfoTask.setStreamUrl(streamUrl);
    mOutSiteStreamInfoTask.setDefinition(mOutSiteDefinition);
    mOutSiteStreamInfoTask.setBody(httpRequestInfo.getBody());
    mOutSiteStreamInfoTask.setMethod(httpRequestInfo.getMethod());
    mOutSiteStreamInfoTask.setHeader(httpRequestInfo.getHeader());

    JsOutSiteStreamInfoRequestListener listener = new JsOutSiteStreamInfoRequestListener(callback, requestId);
    mOutSiteStreamInfoTask.setListener(listener);
    mOutSiteStreamInfoTask.start();
  }

  /**
   * 为js请求api内容，结果回调给js
   *
   * @param contentUrl
   * @param httpRequestInfo
   * @param callback
   * @param requestId
   * @return void
   */
  private void requestApiContentInfoWithJS(String contentUrl, HttpRequestInfo httpRequestInfo, String callback,
                                           String requestId) {
    ApiContentTask task = new ApiContentTask(CatApplication.getInstance());
    task.setUrl(contentUrl);
    task.setBody(httpRequestInfo.getBody());
    task.setMethod(httpRequestInfo.getMethod());
    task.setHeader(httpRequestInfo.getHeader());
    task.setReferer(mSnifferUrl);
    task.setListener(new JsApiContentInfoRequestListener(callback, requestId));
    task.start();
  }

  private boolean checkIsNeedRetry(StreamInfo tempStreamInfo) {
    boolean isNeedRetry = true;
    if (tempStreamInfo.isRetry()) {
      isNeedRetry = true;
      LogUtils.error(AppUtils.TAG, "checkIsNeedRetry method streamInfo newversion is null");
    } else {
      List<OutSiteStreamEntity> mStreamEntityList = tempStreamInfo.getStreamEntityQueue();
      if (mStreamEntityList != null && mStreamEntityList.size() > 0) {
        isNeedRetry = false;
        int dataSize = mStreamEntityList.size();
        int nullSize = 0;
        for (OutSiteStreamEntity outSiteStreamEntity : mStreamEntityList) {
          if (outSiteStreamEntity != null && "THREE_PARSES".equals(outSiteStreamEntity.getClientParseType()) &&
            outSiteStreamEntity.getApi_list() != null && outSiteStreamEntity.getApi_list().size() > 0) {
          } else {
            if (outSiteStreamEntity != null && outSiteStreamEntity.getStream_list() != null &&
              outSiteStreamEntity.getStream_list().size() > 0) {
              mApi_contentlist = null;
            } else {
              nullSize++;
            }
          }
        }
        if (nullSize == dataSize) {
          LogUtils.error(AppUtils.TAG, "all stream_list are null");
          isNeedRetry = true;
        } else {
          LogUtils.error(AppUtils.TAG, "have stream_list");
        }
      } else {
        isNeedRetry = true;
      }
      LogUtils.error(AppUtils.TAG, "checkIsNeedRetry method end and isNeedRetry is " + isNeedRetry);
    }
    return isNeedRetry;
  }

  private void handlePlayOutSite2(StreamInfo tempStreamInfo) {
    mOutSiteStreamInfo = tempStreamInfo;
    mClarityPopupWindow.setData(mClaritymap, mOutSiteDefinition);
    LogUtils.error(AppUtils.TAG, "handlePlayOutSite2 method streamInfo is " + tempStreamInfo);
    handleStreamPlay2(mCurStreamIndex);
  }


  private void handleStreamPlay2(int curIndex) {
    mIsHasRule = false;
    isNeedJsCut = false;
    isQuitSniff = false;
    if (mOutSiteStreamInfo != null) {
      mStreamEntityList = mOutSiteStreamInfo.getStreamEntityQueue();
      if (mStreamEntityList == null) {
        firstState = "4";
        jumpToHtmlPlayer();
      } else {
        int dataSize = mStreamEntityList.size();
        if (curIndex >= 0 && curIndex < dataSize && dataSize > 0) {
          mOutSiteStreamEntity = mStreamEntityList.get(curIndex);
          LogUtils.error(AppUtils.TAG, "curIndex is " + curIndex + " and mOutSiteStreamEntity is " + mOutSiteStreamEntity);
          mAllowFormats = mOutSiteStreamEntity.getAllowFormats();
          mRequestFormat = mOutSiteStreamEntity.getRequestFormat();
          mOsType = mOutSiteStreamEntity.getOsType();
          mEid = mOutSiteStreamEntity.getEid();
          mStream_list = mOutSiteStreamEntity.getStream_list();
          mApi_list = mOutSiteStreamEntity.getApi_list();
          mUser_agent = mOutSiteStreamEntity.getUser_agent();
          mHeaderMap = mOutSiteStreamEntity.getHeaderMap();
          getIsHasRule();
          printAllValue(curIndex);
          initOutSiteQualityView();

          /**
           * 站外网ANDROID类型的视频优先使用系统解码，除非有header或者是M3U8
           * */
          if (!TextUtils.isEmpty(mOsType) && OSTYPE_MP4.equalsIgnoreCase(mOsType) && !"M3U8".equals(mStreamType)) {
            PlayDecodeMananger.setmNeedSysDecoder(true);
            if (mHeaderMap != null && mHeaderMap.size() > 0) {
              PlayDecodeMananger.setmNeedSysDecoder(false);
            }
            videoTye = "1";
          } else {
            PlayDecodeMananger.setmNeedSysDecoder(false);
            videoTye = "2";
          }
          PlayerUtils.DEFAULT_PLAYER_TYPE = PlayDecodeMananger.getCurrPlayerType();
          LogUtils.error(AppUtils.TAG, "cur play type is " + PlayerUtils.DEFAULT_PLAYER_TYPE);
          com.c.a.f.e(AppUtils.TAG, "not need jsSniff and direct play if can or changeStream");
          if (mStream_list == null || mStream_list.isEmpty()) {
            LogUtils.error(AppUtils.TAG, "want direct play but lack necessary mStream_list url");
            LogUtils.error(AppUtils.TAG, "onlinePlay outsite changeStream");
            mCurStreamIndex++;
            firstState = "4";
            handleStreamPlay2(mCurStreamIndex);
          } else {
            firstState = "3";
            LogUtils.error(AppUtils.TAG, "doPlay method called");
            LogUtils.error(AppUtils.TAG, "cur play definition is " + mRequestFormat);
            LogUtils.error(AppUtils.TAG, "cur play allow definition is " + mAllowFormats + " " + mStreamIndex);
            LogUtils.error(AppUtils.TAG, "mStream_list is " + mStream_list + " and size is " + mStream_list.size());
            mStreamIndex = 0;
            mIsFirstTime = true;
            if ("M3U8".equals(mStreamType)) {
              bufferedWriter(mStream_list.get(mStreamIndex), mTempPath);
              handlePlay(PlayerUtils.DEFAULT_PLAYER_TYPE, mTempPath);
            } else {
              handlePlay(PlayerUtils.DEFAULT_PLAYER_TYPE, mStream_list.get(mStreamIndex));
            }
          }
        } else {
          jumpToHtmlPlayer();
        }
      }
    } else {
      jumpToHtmlPlayer();
    }
  }

  public void bufferedWriter(String str, String path) {
    FileWriter fw = null;
    BufferedWriter bw = null;
    File f = new File(path);
    String s = new String(Base64.decode(str, Base64.DEFAULT));
    try {
      fw = new FileWriter(f);
      bw = new BufferedWriter(fw);
      bw.write(s);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (bw != null) {
          bw.close();
        }
        if (fw != null) {
          fw.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

  }

  private void initOutSiteQualityView() {
    if (null != mSelfOwnActivity) {
      if (UiUtil.isPortrait(mSelfOwnActivity)) {//in default case,if portrait mode dont diplay selectTv;landscape do
        mDefinitionSelectTv.setVisibility(View.GONE);
      } else {
        mDefinitionSelectTv.setVisibility(View.VISIBLE);
      }
      final ClarityUtils.ClarityItem clarityItem = ClarityUtils.getClarityItem(mOutSiteDefinition);
      if (clarityItem != null) {
        mDefinitionSelectTv.setText(clarityItem.displayName);
      }
    }
  }


  private void printAllValue(int curIndex) {
    LogUtils.error(AppUtils.TAG, "curIndex is " + curIndex + " and all params vaule is {" +
      "allowFormats=" + mAllowFormats +
      ", requestFormat=\'" + mRequestFormat + '\'' +
      ", osType=\'" + mOsType + '\'' +
      ", eid=\'" + mEid + '\'' +
      ", stream_list=" + mStream_list +
      ", api_list=" + mApi_list +
      ", user_agent=\'" + mUser_agent + '\'' +
      ", isHasRule=" + mIsHasRule +
      ", te=\'" + mTe + '\'' +
      ", ts=\'" + mTs + '\'' +
      '}');
  }

  private void handlerOutSiteError2() {
    if (mStream_list == null || mStream_list.isEmpty()) {
      jumpToHtmlPlayer();
    } else {
      LogUtils.error(AppUtils.TAG, "handlerOutSiteError2 method called");
      LogUtils.error(AppUtils.TAG, "definition is " + mRequestFormat);
      LogUtils.error(AppUtils.TAG, "allow definition is " + mAllowFormats);
      LogUtils.error(AppUtils.TAG, "mStream_list is " + mStream_list + " and size is " + mStream_list.size());
      mIsJSFailed = true;
      if ("M3U8".equals(mStreamType)) {
        bufferedWriter(mStream_list.get(mStreamIndex), mTempPath);
        handlePlay(PlayerUtils.DEFAULT_PLAYER_TYPE, mTempPath);
      } else {
        handlePlay(PlayerUtils.DEFAULT_PLAYER_TYPE, mStream_list.get(mStreamIndex));
      }
    }
  }

  private void resetOutSiteData() {
    LogUtils.error(AppUtils.TAG, "resetOutSiteData called");
    retryTime = 0;
    isNeedRetry = false;
    mCurStreamIndex = 0;
  }

  private void excuteSniffLogic() {
    requestSnifferAllApiData();
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        circleExcuteSniff();
      }
    }, 2000);
  }

  private void executeSpecialLogic() {
    requestSnifferAllApiData();
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        ThreadPoolManager.getInstance().shutdownPool();
        while (!ThreadPoolManager.getInstance().isTerminated()) {
          LogUtils.error(AppUtils.TAG, " wait for pool task finish ");
        }
        mApi_contentlist = ThreadPoolManager.getInstance().getTasks();
        ThreadPoolManager.getInstance().shutdownPool();
        if (mApi_contentlist == null || mApi_contentlist.isEmpty()) {
          LogUtils.error(AppUtils.TAG, " request apiContentList is 0 ！ ");
          handlerOutSiteError2();
        } else {
          if (mApi_contentlist.size() > 0) {
            resetOutSiteData();
            retryTime = 0;
            requestStreamInfoOutSite(mApi_contentlist);
          }
        }
      }
    }, 2000);
  }

  private void requestSnifferAllApiData() {
    if (mApi_list != null && !mApi_list.isEmpty() && mJavaScriptBean != null) {
      LogUtils.error(AppUtils.TAG, " js api size is " + mApi_list.size());
      try {
        ThreadPoolManager.getInstance().initPool();
        ThreadPoolManager.getInstance().submitTasks(mApi_list, mSnifferUrl,
          mJavaScriptBean.getHeader(), mJavaScriptBean.getBody(), mJavaScriptBean.getMethod(), 2000L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      } catch (ExecutionException e) {
        e.printStackTrace();
      }
    }
  }


  private void circleExcuteSniff() {
    ThreadPoolManager.getInstance().shutdownPool();
    while (!ThreadPoolManager.getInstance().isTerminated()) {
      LogUtils.error(AppUtils.TAG, " wait for pool task finish ");
    }
    mApi_contentlist = ThreadPoolManager.getInstance().getTasks();
    ThreadPoolManager.getInstance().shutdownPool();
    if (mApi_contentlist == null || mApi_contentlist.isEmpty()) {
      LogUtils.error(AppUtils.TAG, " request apiContentList is 0 ！ ");
      handlerOutSiteError2();
    } else if (mStream_list == null || mStream_list.isEmpty()) {
      LogUtils.error(AppUtils.TAG, " request streamList is 0 ！ ");
      handlerOutSiteError2();
    } else {
      com.c.a.f.e(AppUtils.TAG, " out of time set apicontentList " + mApi_contentlist.size());
      if (mApi_contentlist == null || mApi_contentlist.isEmpty() || mStream_list == null || mStream_list.isEmpty()) {
        com.c.a.f.e(AppUtils.TAG, " request api out of timeset ！ ");
        handlerOutSiteError2();
      } else {
        LogUtils.error(AppUtils.TAG, " send js apicontentList size " + mApi_contentlist.size());
        LogUtils.error(AppUtils.TAG, " send js StreamList size " + mStream_list.size());
        excuteCoreSniff(mSnifferUrl, mApi_contentlist, mStream_list);
      }
    }
  }


  public class JsOutSiteStreamInfoRequestListener implements ContentRequestListener<ApiResponse> {
    String site = "";
    String callback;
    String requestId;

    public JsOutSiteStreamInfoRequestListener(String callback, String requestId) {
      this.callback = callback;
      this.requestId = requestId;
    }

    @Override public boolean onRequestFailed() {
      String url = "javascript:" + callback + "('" + requestId + "','');";
      mWebView.loadUrl(url);
      return false;
    }

    @Override public boolean onNoNet() {
      String url = "javascript:" + callback + "('" + requestId + "','');";
      mWebView.loadUrl(url);
      return false;
    }

    @Override public void onPreRequest() {

    }

    @Override public void onRequestSuccess(int status, ApiResponse entity) {

      if (entity != null) {
        if (entity.getBody() != null) {
          final String url = "javascript:" + callback + "('" + escapeJsString(requestId) + "','" +
            escapeJsString(entity.getBody()) + "');";
          mWebView.loadUrl(url);
        }
      }
    }
  }
}
