/*
 * Tracks one download of a DownloadEntity (progress, rate, status and retry state) and drives it
 * to completion, pause or failure. start() takes the manager's download slot (DOWNLOADING_NUM) or
 * marks the job WAITING. Out-site entries either reuse cached StreamInfo or ask a script in
 * DownloadRequestManager's WebView to parse the sniffer URL; the answer comes back through
 * JsSuccessDeail or parseSniffResult. Stream entities are tried in order by mCurStreamIndex:
 * onFailure moves to the next one through changeStreamDown, which calls start() again, until none
 * is left and downFail runs. Transfers run as a DownloadTask AsyncTask, and every state change is
 * pushed to the manager's observers, the DownloadJobListener and the DownloadHandler.
 */
package com.caltavex.jushi.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.report.model.PlayReport2;
import com.caltavex.jushi.report.store.ReportFactory;
import com.caltavex.jushi.report.store.ReportSender;
import com.caltavex.jushi.request.ApiContentTask;
import com.caltavex.jushi.request.ContentRequestListener;
import com.caltavex.jushi.request.OutSiteStreamInfoTask;
import com.caltavex.jushi.request.CategoryTask;
import com.caltavex.jushi.model.ContentInfo;
import com.caltavex.jushi.model.HttpRequestInfo;
import com.caltavex.jushi.model.OutSiteStreamEntity;
import com.caltavex.jushi.model.StreamInfo;
import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.listener.SniffListener;
import com.caltavex.jushi.ui.activity.play.PlayerUtils;
import com.caltavex.jushi.utils.AppConfig;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.CommonPrefs;
import com.caltavex.jushi.utils.CatLogger;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.NetworkUtils;
import com.caltavex.jushi.utils.StringUtil;
import com.caltavex.jushi.model.ApiResponse;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadJob
{
    public static final String TAG = "DownloadJob";
    /**
     * Codes for mExceptionType. downFail stores NET_SHUT_DOWN when no network is available and
     * DOWNLOAD_FAILUER when the network type check or the manager's 3G setting allows downloading.
     */
    public static final int NO_USER_PAUSE = 0; // 未处于暂停状态
    public static final int NET_TIMEOUT = 1; // 超时
    public static final int FILE_NOT_FOUND = 2; // 文件未找到
    public static final int SD_SPACE_FULL = 3; 
    public static final int NO_SD = 4; // SD卡不存在
    public static final int NET_SHUT_DOWN = 5; // 网络关闭状态
    public static final int DOWNLOAD_FAILUER = 6; // 下载失败
    public static final int OTHER_EXCEP = 9; // 其他异常

    /**
     * Codes for mStatus, also passed to DownloadManager.setStatus. Their numbers overlap the
     * exception codes above (INIT is 5, the same as NET_SHUT_DOWN), so the two kinds of code are
     * only told apart by the field that holds them.
     */
    public static final int INIT     = NET_SHUT_DOWN;
    public static final int COMPLETE = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSE = 3;
    // 排队等待中
    public static final int WAITING = 4;
    public static final int DELETE = 6;
    public static final int PAUSEONSPEED = 7;// 用户正在看高清或高清重置，先暂停其他下载

    /**
     * Shared manager that holds the DOWNLOADING_NUM slot counter, the observers and the provider
     * used for completion and persistence.
     */
    private DownloadManager mDownloadManager;
    /**
     * Stream queue taken from mOutSiteStreamInfo. start() reuses it instead of asking for a new
     * parse while both are present and the queue is non-empty.
     */
    private List<OutSiteStreamEntity> mStreamEntityList;
    /**
     * One-element list holding mTempPath, given to the task in place of the stream URLs when the
     * stream type is M3U8.
     */
    private List<String> mM3u8TempList;

    private int mProgress;
    private String mRate;
    private int mCurrentDownloadPiece;// 完成下载的分片
    private String mDestination;
    /**
     * Bytes downloaded so far; with mTotalSize it gives the integer percentage in mProgress.
     */
    private long mDownloadedSize;
    private long mTotalSize;
    /**
     * Network level read at construction; downFail sets it to 0 when no network is available.
     */
    private int mLastConnectivityState;// 上一次连接类型
    /**
     * Read from shared preferences at construction. isDownloadcan3g does not use it and asks the
     * manager instead.
     */
    private boolean mIsAllow3GDownload;// 是否在非WIFI环境下进行数据获取
    private Long startTime;

    private int mStatus;

    private Context mContext;

    private int mExceptionType;

    private boolean isUserPauseWhen3G = true;

    private int mRetryNum;

    /**
     * Reset to 0 by the pause methods; getCanChangeSniffer compares it with exactly 7.
     */
    private int mTotalRetryNum;// 总共重试次数

    public int getmCurStreamIndex() {
        return mCurStreamIndex;
    }

    /**
     * Index into mStreamEntityList. changeStreamDown increments it and resetOutSiteData sets it
     * back to 0.
     */
    private int mCurStreamIndex;// 当前分辨率流索引
    private String mOsType;
    private String mEid;
    private List<String> mStream_list;
    private String mStreamType;
    private List<String> mApi_list;
    private String mUser_agent;
    private boolean isHasRule;
    private String mTe;
    private String mTs;
    private Map<String,String> mJsRuleMap;
    private List<String> mApi_contentlist;
    private List<String> mAllowFormats;
    private String mRequestFormat;
    //网络流信息类
    private OutSiteStreamInfoTask mOutSiteStreamInfoTask;
    private StreamInfo mOutSiteStreamInfo;
    private OutSiteStreamEntity mOutSiteStreamEntity;
    private CategoryTask mUpLoadLocalStreamTask;
    private DownloadTask mDownloadTask;
    /**
     * URLs gathered by parseSniffResult. This class only appends to it, so results from successive
     * sniffs add up.
     */
    private List<String> mResultUrlList = new ArrayList<String>();
    /**
     * Range-checked by sniffSucess and set back to 0 by sniffFail.
     */
    private int mApiContentListIndex;
    private int mStreamEntityListSize;
    private int mStreamListIndex;
    private boolean isSniffDone;
    private boolean autoSnifferRetry = true;//嗅探是否重试
    private String mIsDownload;
    /**
     * Running byte total added to by setmM3u8DownloadedSize and read by setM3u8Rate.
     */
    private long mM3u8DownloadedSize;
    private boolean isCheck = false;

    private Map<String,String> mHeaderMap;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the job; the delayed parse call in requestOutSiteStreamInfo runs on that thread.
     */
    private Handler mHandler = new Handler();

    public boolean isPause() {
        return mIsPause;
    }

    public void setIsPause(boolean mIsPause) {
        this.mIsPause = mIsPause;
    }

    private boolean mIsPause;

    private boolean mIsFail;//下载失败标志

    public void setFail(boolean isFail) {
        this.mIsFail = isFail;
    }

    public boolean isFail() {
        return mIsFail;
    }

    private int retryTime;
    private boolean isNeedRetry;

    private boolean isNeedJsCut;

    private boolean isSpecialSniff;

    public String getmUser_agent() {
        return mUser_agent;
    }

    public Map<String, String> getmHeaderMap() {
        return mHeaderMap;
    }

    public int getmTotalRetryNum() {
        return mTotalRetryNum;
    }

    public boolean getAutoSnifferRetry(){
        return autoSnifferRetry;
    }
    /**
     * Returns true only when exactly 7 retries have been counted and the file at the entity's path
     * still has size 0. For example, 7 retries with 0 bytes gives true, and 7 retries with any
     * data gives false.
     */
    public boolean getCanChangeSniffer(){
        //尚未下载任何数据
        boolean isDownloadStart=DownloadHelper.getDownloadedFileSize(mEntity,
                mEntity.getPath()) == 0;
        /**换源条件
         * 已重试7次，且没有下载任何数据
         */
        return this.mTotalRetryNum == 7 && isDownloadStart;
    }
    // 下载实体类
    public DownloadEntity getEntity() {
        return mEntity;
    }
    
    public DownloadEntity                mEntity;

    private boolean mIsDownloading;
    
    // 排序标识位
    private int                          mIndex       = 0;

    /**
     * May be null; every notify method checks it before use.
     */
    private DownloadJobListener          mListener    = null;

    /**
     * Does the transfer in downloadFile and receives onStart/onPause. The callbacks check it for
     * null, but downloadFile does not.
     */
    public DownloadHandler downloadHandler;

    /**
     * The CatApplication instance must already exist, because the manager and the context come
     * from it. The downloaded size is read from the directory before initProgress, since the
     * percentage needs both sizes.
     */
    public DownloadJob(DownloadEntity entity, String directory)
    {
        this.mEntity = entity;
        this.mDestination = directory;
        this.mDownloadedSize = DownloadHelper.getDownloadedFileSize(entity, directory);
        this.mTotalSize = entity.getFileSize();
        this.mProgress = initProgress();

        this.mStatus = entity.getStatus();
        this.mTotalSize = entity.getFileSize();
        this.mDownloadManager = CatApplication.getInstance().getDownloadManager();

        mContext = CatApplication.getInstance().getApplicationContext();

        // The request manager keeps a reference to this job and hosts the WebView that the parse
        // and callback code below talks to.
        downloadRequestManager = new DownloadRequestManager(mContext, this);

        mLastConnectivityState = NetworkUtils.getNetworkTypeLevel();

        SharedPreferences preferences = mContext.getSharedPreferences(
                "setting_relative_sharepreference", Context.MODE_PRIVATE);
        mIsAllow3GDownload = preferences.getBoolean("is_downloadcan_3g", false);

        // Needs mEntity assigned first, because it checks the entity's site before clearing the
        // out-site state.
        resetOutSiteData();
        resetStateReport();

    }

    public int getCurrentDownloadPiece() {
        return mCurrentDownloadPiece;
    }
    
    public void setCurrentDownloadPiece(int currentDownloadPiece) {
        this.mCurrentDownloadPiece = currentDownloadPiece;
    }
    
    /**
     * Integer percentage that truncates: 512 of 2048 bytes gives 25, and 1999 of 2000 gives 99. A
     * total of 0 gives 0 instead of dividing by zero.
     */
    public int initProgress() {
        return (mTotalSize == 0)? 0 : (int) (mDownloadedSize * 100 / mTotalSize);
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
    }

    public int getProgress() {
        return mProgress;
    }

    public int getIndex() {
        return mIndex;
    }
    
    public void setIndex(int index) {
        this.mIndex = index;
    }
    
    
    public void setListener(DownloadJobListener listener) {
        this.mListener = listener;
    }
    
    
    public void setRetryNum(int retryNum) {
        this.mRetryNum = retryNum;
        
    }
    
    public void setExceptionType(int excepType) {
        this.mExceptionType = excepType;
    }
    
    public int getExceptionType() {
        return this.mExceptionType;
    }
    
    public String getStreamType() {
        return mStreamType;
    }


    public boolean isUserPauseWhen3G(){
        return this.isUserPauseWhen3G;
    }

    public void setUserPauseWhen3G(boolean pauseFlag){
        this.isUserPauseWhen3G = pauseFlag;
    }

    public DownloadManager getDownloadManager() {
        return mDownloadManager;
    }
    
    
    public void setDownloadManager(DownloadManager downloadManager) {
        this.mDownloadManager = downloadManager;
    }
    
    
    public void setStatus(int st) {
        mStatus = st;
    }
    
    public int getStatus() {
        return mStatus;
    }

    public String getDestination() {
        return mDestination;
    }

    public List<String> getStreamList() {
        return mStream_list;
    }
    /**获取当前下载是否可以3g*/
    public boolean isDownloadcan3g() {
        return this.mDownloadManager.IsDownloadcan3g();
    }
    
    public long getTotalSize() {
        return mTotalSize;
    }
    private double totalSize;
    public double getTotleSizeFromServer() {
        return totalSizeFromServer;
    }

    private double totalSizeFromServer;
    private List<Double> fSizeList;
    /**
     * Picks the server size at nIndex from the current stream entity's size list. A null list or
     * an index beyond its end leaves the previous value unchanged.
     */
    public void setTotleSizeFromServer(int nIndex) {
        if(fSizeList != null && fSizeList.size() > nIndex){
            totalSizeFromServer=fSizeList.get(nIndex);
        }
    }
    
    public void setTotalSize(long totalSize) {
        this.mTotalSize = totalSize;
    }

    /**
     * Notifies only when the integer percent changes. With a total of 1000 bytes, going from 5 to
     * 9 bytes stays at 0% and notifies no one, while reaching 10 bytes moves to 1% and notifies.
     */
    public void setDownloadedSize(long size) {
        mDownloadedSize = size;
        int lastProgress = mProgress;
        if(mTotalSize == 0){
            mProgress = 0;
        } else {
            mProgress = (int) (mDownloadedSize * 100 / mTotalSize);
        }
        //更新状态
        if (mProgress != lastProgress) {
            mDownloadManager.notifyObservers();
            //通知下载进度改变
            notifyDownloadOnUpdate();
        }

    }

    /**
     * 更新下载的百分比
     * @param progress
     */
    public void updateProgress(int progress){
        // Same change-only notification as setDownloadedSize, but the caller supplies the percent
        // directly and it is not range-checked.
        int lastProgress = mProgress;
        mProgress = progress;

        if (mProgress != lastProgress) {
            mDownloadManager.notifyObservers();
            //通知下载进度改变
            notifyDownloadOnUpdate();
        }
    }
    
    public long getDownloadedSize() {
        return mDownloadedSize;
    }
    
    /**
     * Starting both values at 0 makes the first setRate call measure at once, because the elapsed
     * time since 0 is far beyond two seconds.
     */
    private long mOldTime = 0;
    private long mOldBytes = 0;
    
    /**
     * 2秒统计一次下载速度
     */
    public void setRate() {
        // Elapsed time is divided into whole seconds, so the rate is refreshed only once at least
        // 2000 ms have passed. The byte difference is then turned into a rate by getRate(long),
        // which always assumes a two-second window.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - mOldTime) /1000 >= 2) {
            mOldTime = currentTime;
            mRate = getRate(mDownloadedSize - mOldBytes);
            mOldBytes = mDownloadedSize;
            mDownloadManager.notifyObservers();
            //通知下载进度改变
            notifyDownloadOnUpdate();
        }
    }
    
    /**
     * M3U8模式下载时，获取下载速度
     */
    public void setM3u8Rate() {
        // Uses the same mOldTime and mOldBytes as setRate but counts from mM3u8DownloadedSize.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - mOldTime) /1000 >= 2) {
            mOldTime = currentTime;
            mRate = getRate(mM3u8DownloadedSize - mOldBytes);
            mOldBytes = mM3u8DownloadedSize;
            mDownloadManager.notifyObservers();
            //通知下载进度改变
            notifyDownloadOnUpdate();
        }
    }
    
    public void setRate(String rate) {
        this.mRate = rate;
    }
    
    
    /**
     * Overwrites mRate with "0.0KB/s" when no rate has been set yet, and also for every waiting
     * job, whatever was measured before.
     */
    public String getRate() {
        if (TextUtils.isEmpty(mRate)) {
            mRate = "0.0KB/s";
        }
        
        if (mStatus == WAITING) {
            mRate = "0.0KB/s";
        }
        return mRate;
    }
    
    
    /**
     * Integer division comes before the float conversion. 307200 bytes gives 307200/1024/2 = 150,
     * so the result is "150.0KB/s", and 3000 bytes gives 2/2 = 1, so "1.0KB/s". A negative
     * difference is reported as "0.0KB/s".
     */
    public String getRate(long downloadedSize) {
        float rate = (int) (downloadedSize / 1024 / 2);
        LogUtil.error("", "Rate is " + rate);
        return (rate < 0 ? 0.0f : rate) + "KB/s";
    }
    
    //in outside situation prepare some data
    private String mSnifferUrl;
    private String playType;
    //outsite state report param
    private String definition="3";
    /**
     * Comma-separated entries of the form playType_videoTye_definition_code_errorCode, built by
     * resultStateAppend.
     */
    private StringBuffer resultState=new StringBuffer();
    private String errorCode="0";
    private boolean isErrorReported;
    /**
     * 启动或者继续下载任务
     */
    @SuppressLint("NewApi")
    public void start() {    
        // Clearing the flag lets reportErrorCode clear the state string once again during this
        // run.
        isErrorReported=false;
       final int maxNum = mDownloadManager.getMaxDownloadNum();

       startTime = System.currentTimeMillis();
        // The lock is the class object, so starts of all jobs are serialised while they read and
        // claim DOWNLOADING_NUM.
        synchronized (DownloadJob.class) {
            LogUtil.debug("CDNDownloadHandler", "current downloading num is :" + mDownloadManager.DOWNLOADING_NUM);
            if (mDownloadManager.DOWNLOADING_NUM < maxNum) {
                LogUtil.debug("CDNDownloadHandler", "add download job is :" + mEntity.getDisplayName());
                // The counter is set to 1 rather than increased. The release paths (onCompleted,
                // the pause methods, changeStreamDown, downFail) set it back to 0.
                mDownloadManager.DOWNLOADING_NUM = 1;
                mStatus = DOWNLOADING;
                // A new task replaces any earlier one without cancelling it here. In the waiting
                // branch below no task is created.
                mDownloadTask = new DownloadTask(this);
                // Takes the out-site path for out-site entries, and also for the second site
                // compared here while its isletvjiexi flag is not "1". Every other entry downloads
                // directly.
                if (PlayerUtils.isOutSite(mEntity.getSite())||("letv".equals(mEntity.getSite())&& !"1".equals(mEntity.getIsletvjiexi()))) {
                    LogUtil.error(TAG,"!!!!!!!!on start() method called and down name is " +
                            mEntity.getDisplayName());
                    LogUtil.error(TAG,"!!!!!!!!on start() method called and cur DownloadEntity order is " +
                            mEntity.getIndex());
                // When a stream queue is already cached, the next stream is used without parsing
                // again; changeStreamDown relies on this after it increments mCurStreamIndex.
                if(mOutSiteStreamInfo != null && mStreamEntityList != null
                        && !mStreamEntityList.isEmpty())
                {
                    LogUtil.error(TAG,"##################mOutSiteStreamInfo not null################## and " +
                            "excuteCoreDownLogic called");
                    excuteCoreDownLogic(mCurStreamIndex);
                }
                else
                {
                    LogUtil.error(TAG,"##################mOutSiteStreamInfo is null###############" +
                            " and requestOutSiteStreamInfo called");
                    // resetStateReport has cleared playType, so both fields are filled in again
                    // from the entity before the parse request.
                    if("nets".equals(mEntity.getSite())){
                        playType = "3";
                    } else {
                        playType = "2";
                    }
                    if("mp4".equals(mEntity.getDownloadType())){
                        videoTye= "1";
                    }else{
                        videoTye= "2";
                    }
                    this.requestOutSiteStreamInfo();
                }
                }
                else
                {
                    // Direct download: the task created above runs with no URL list set.
                    excuteCommonDownTask();
                }
            }
            else
            {
                mStatus = WAITING;
                mDownloadManager.notifyObservers(); // 队列中等待下载任务，通知Observer
            }
            if (downloadHandler != null) {
                downloadHandler.onStart();
            }
            // The manager records the new status in both branches, whether downloading or waiting.
            mDownloadManager.setStatus(mEntity, mStatus);
        }

    }
    
    /**
     * resultStateAppend adds the entry, and then reportErrorCode, on its first call of this run,
     * clears the whole string again. After that a PlayReport2 carrying the entity's ids and URL is
     * sent.
     */
    public void onCompleted() {
        LogUtil.info("CDNDownloadHandler", "下载成功：" + "onCompleted and current complete job is:" + mEntity.getDisplayName());
        if(mIsJSFailed)
        {
            mIsJSFailed = false;
        }
        mStatus = COMPLETE;
        if("nets".equals(mEntity.getSite())){
            playType="3";
        }else{
            playType="2";
        }
        if("mp4".equals(mEntity.getDownloadType())){
            videoTye="1";
        }else{
            videoTye="2";
        }
        this.resultStateAppend("303");
        this.reportErrorCode();
        PlayReport2 playReport = ReportFactory.create(PlayReport2.class);
        playReport.setDold("1");
        playReport.setAid(mEntity.getMid());
        playReport.setVid(mEntity.getVid());
        playReport.setPorder(mEntity.getPorder());
        playReport.setUrl(mEntity.getDownloadUrl());
        playReport.setSite(mEntity.getSite());
        ReportSender.send(playReport);
        // Listeners get downloadOnPause before downloadEnded.
        notifyDownloadOnPause();
        notifyDownloadEnded();

        // The slot is released before startNextTask so that the next job's start() finds it free.
        mDownloadManager.DOWNLOADING_NUM = 0;
        mDownloadManager.startNextTask();
    }
    
    public boolean pauseByUser() {
        LogUtil.error("CDNDownloadHandler", "!!!!!!!!!!!!!!user pause and cancle mDownloadTask," +
                "and current job is：" + mEntity.getDisplayName() + "!!!!!!!!!!!!!!");
        boolean wasWaiting = mStatus == WAITING;
        mStatus = PAUSE;
        mTotalRetryNum = 0;
        // Releasing the slot before startNextTask() lets the next job start. A waiting job holds
        // no slot, so it releases none, and it may have no mDownloadTask yet.
        if (!wasWaiting) {
            mDownloadManager.DOWNLOADING_NUM = 0;
            mDownloadManager.startNextTask(); // 当前任务被暂停，检查有无下一个任务
        }
        mDownloadManager.setStatus(mEntity, PAUSE);

        if (downloadHandler != null) {
            downloadHandler.onPause(this);
        }
        // Returns true only if a task exists and AsyncTask.cancel(true), which may interrupt its
        // worker thread, succeeds. A waiting job with no task returns false.
        return mDownloadTask != null && mDownloadTask.cancel(true);
    }

    /**
     * 用户暂停所有下载的任务
     */
    public void pauseAllByUser() {
        // Releases the slot but does not call startNextTask, so pausing here does not start
        // another job.
        LogUtil.error("CDNDownloadHandler", "!!!!!!!!!!!!!!pauseAllByUser!!!!!!!!!!!!!!");
        mStatus = PAUSE;
        mTotalRetryNum = 0;
        mDownloadManager.DOWNLOADING_NUM = 0;
        mDownloadManager.setStatus(mEntity, PAUSE);

        if (downloadHandler != null) {
            downloadHandler.onPause(this);
        }

        if (mDownloadTask != null) {
            mDownloadTask.cancel(true);
        }
    }

    /**
     * Does not change DOWNLOADING_NUM itself (downFail releases it before calling this).
     * mDownloadTask must be non-null because cancel is called on it without a check.
     */
    public boolean pauseByDownLoadFailure() {
        LogUtil.error("CDNDownloadHandler", "!!!!!!!!!!!!!!pauseByDownLoadFailure and current " +
                "job is:" + mEntity.getDisplayName() + "!!!!!!!!!!!!!!");
        mStatus = PAUSE;
        mTotalRetryNum = 0;
        mDownloadManager.startNextTask(); // 当前任务被暂停，检查有无下一个任务
        mDownloadManager.setStatus(mEntity, PAUSE);

        if (downloadHandler != null) {
            downloadHandler.onPause(this);
        }
        return mDownloadTask.cancel(true);
    }

    /**
     * Changes only the status. The running task is not cancelled and the slot is not released.
     */
    public void cancel() {
        LogUtil.error("CDNDownloadHandler", "!!!!!!!!!!!!!!cancel and state is pause, current job is:" + mEntity.getDisplayName());
        mStatus = DownloadJob.PAUSE;
        mDownloadManager.setStatus(mEntity, DownloadJob.PAUSE);
    }
    
    // 下载失败或者超时等被暂停
    public void onFailure() {
        // Jobs that are neither out-site nor the second site fail at once, with no stream
        // fallback.
        if (!PlayerUtils.isOutSite(mEntity.getSite())&&!"letv".equals(mEntity.getSite())) {
            this.downFail();
            return;
        }
        LogUtil.debug("CDNDownloadHandler", "!!!!!!!!!!!!!onFailure() method called and mCurStreamIndex is " + mCurStreamIndex + " and mStreamEntityListSize is " + mStreamEntityListSize);
        // Moves on only while another stream follows. With 3 stream entities, index 1 goes on to
        // 2, but index 2 is the last, so the job fails.
        if((mCurStreamIndex >= 0) && (mCurStreamIndex < (mStreamEntityListSize -1)) && (mStreamEntityListSize > 0))
        {
            LogUtil.debug("CDNDownloadHandler", "!!!!!!!!!!!!!!!retry reason maybe is judge downfile outtime and excute down!!!!!!!!!!!!!!!");
            LogUtil.error("CDNDownloadHandler", "!!!!!!!!!!!!!!!retry reason maybe is resultUrl is unvalid!!!!!!!!!!!!!!!");
            changeStreamDown();
        }
        else
        {
            LogUtil.debug("CDNDownloadHandler", "!!!!!!!!!!!!!!!retry all stream end and direct down failed!!!!!!!!!!!!!!!");
            this.downFail();
            if(mIsJSFailed){
                mIsJSFailed = false;
            }
            if(mIsJSSuccessed){
                mIsJSSuccessed = false;
            }
        }
    }

    /**
     * The caller supplies the new status, for example PAUSEONSPEED. The slot is released without
     * startNextTask, and mDownloadTask must be non-null.
     */
    public boolean pauseOnOther(int status) {
        LogUtil.debug("CDNDownloadHandler", "-------pauseOnOther is called and current status is:" +status+"-------");
        mStatus = status;
        mDownloadManager.DOWNLOADING_NUM = 0;
        if(mListener != null){
            mListener.downloadPaused(this);
        }


        if (downloadHandler != null) {
            downloadHandler.onPause(this);
        }


        return mDownloadTask.cancel(true);
    }


    /**
     * Cuts the destination at the app directory segment, or else at a second fixed segment, to get
     * the storage root. For example, "/storage/x/<appdir>/v" becomes "/storage/x" before the
     * existence check. A blank destination returns false.
     */
    public boolean isCurrentPathExist() {
        boolean isSdcardExist = false;
        // 检查对应的SD卡路径是否存在
        if(!StringUtil.isBlank(mDestination)){
            String path = mDestination;
            if (path.contains("/" + AppUtils.getAppDirName())) {
                path = path.substring(0, path.indexOf("/" + AppUtils.getAppDirName()));
            } else if (path.contains("/kuaikan")) {
                path = path.substring(0, path.indexOf("/kuaikan"));
            }
            isSdcardExist = DownloadHelper.isSdcardExist(path);
        }
        return isSdcardExist;
    }

    /**
     * 通知Provider下载开始下载
     */
    public void notifyDownloadStarted(){
        if(mListener != null){
            mListener.downloadOnDownloading(this);
        }
    }

    /**
     * 通知Provider下载当前下载进度
     */
    public void notifyDownloadOnUpdate(){
        if(mListener != null){
            mListener.updateNotifyOnDownloading(this);
        }
    }


    /**
     * 通知Provider下载由于某种原因被暂停
     */
    public void notifyDownloadOnPause(){
        if(mListener != null){
            mListener.downloadOnPause(this);
        }
    }



    /**
     * 通知Provider下载完毕
     */
    public void notifyDownloadEnded(){
        // Skips all reporting when the task was cancelled. mDownloadTask must be non-null, and the
        // forced 100% is set after the callbacks without notifying observers.
        if(!mDownloadTask.isCancelled()) {
            LogUtil.info(AppUtils.LOG_TAG, "下载成功：" + "notifyDownloadEnded");
            if (mListener != null) {
                LogUtil.info(AppUtils.LOG_TAG, "下载成功：" + "notifyDownloadEnded---mListener");
                mListener.downloadEnded(this);
            } else {
                LogUtil.info(AppUtils.LOG_TAG, "下载成功：" + "notifyDownloadEnded---？？？？？");
                mDownloadManager.getProvider().downloadCompleted(this);
            }
            mProgress = 100;
        }
    }

    public boolean updateDownloadEntity() {
        CatApplication application = CatApplication.getInstance();

        DownloadManager downloadManager = application.getDownloadManager();
        //检查数据库是否存在该任务的数据行
        boolean isExist = downloadManager.selectDownloadJobById(mEntity.getId());
        if (isExist) {
            return mDownloadManager.getProvider().updateDownloadEntity(this);
        }else{
            return false;
        }
    }

    /**
     * 下载是否被取消
     *
     * @return
     */
    public boolean isCancelled(){
        // Needs a task created by start() or excuteOutSiteDownTask; before that mDownloadTask is
        // null.
        return this.mDownloadTask.isCancelled();
    }


    public DownloadHandler getDownloadHandler() {
        return downloadHandler;
    }

    public void setDownloadHandler(DownloadHandler downloadHandler) {
        this.downloadHandler = downloadHandler;
    }

    public int downloadFile() throws Exception {
        return downloadHandler.downloadFile(this);
    }

    public String getmDestination() {
        return mDestination;
    }

    public void setmDestination(String mDestination) {
        this.mDestination = mDestination;
    }

    public boolean getCheck() {
        return isCheck;
    }
    public void setCheck(boolean check) {
        this.isCheck = check;
    }

    /**
     * Current sharpness code for the parse request. It is filled from the entity or
     * SHARPNESS_CODE_2 only while empty, lowered by JsSuccessDeail, and kept across restarts of
     * this job.
     */
    private String outSiteFormat = "";

    /**
     * Passes an ApiContentTask result back into the page as callback('requestId','html'). No
     * network and failure both answer with an empty string, so the script always hears back in
     * those cases.
     */
    public class JsApiContentInfoRequestListener implements ContentRequestListener<ContentInfo> {

        String callback;
        String requestId;

        public JsApiContentInfoRequestListener(String callback, String requestId) {
            this.callback = callback;
            this.requestId = requestId;
        }


        @Override
        public void onPreRequest() {
        }

        @Override
        public boolean onNoNet() {

            if (downloadRequestManager.getWebView() != null) {
                downloadRequestManager.getWebView().loadUrl("javascript:" + callback + "('" + this.requestId + "','');");
            }
            return false;
        }

        @Override
        public boolean onRequestFailed() {

            if (downloadRequestManager.getWebView() != null) {
                downloadRequestManager.getWebView().loadUrl("javascript:" + callback + "('" + this.requestId + "','');");
            }

            return false;
        }

        @Override
        public void onRequestSuccess(int t, ContentInfo result) {

            // A null result or null HTML makes no callback at all, unlike the failure paths.
            if (result != null && result.getHtmlData() != null) {
                if (downloadRequestManager.getWebView() != null) {
                    downloadRequestManager.getWebView().loadUrl
                            ("javascript:" + callback + "('" + this.requestId + "','" + toJsString(result.getHtmlData())
                                    + "');");
                }
            }
        }

    }


    /**
     * Same callback pattern as the listener above, carrying the ApiResponse body escaped with
     * toJsString.
     */
    public class JsOutSiteStreamInfoRequestListener implements ContentRequestListener<ApiResponse> {
        String callback;
        String requestId;

        public JsOutSiteStreamInfoRequestListener(String callback, String requestId) {
            this.callback = callback;
            this.requestId = requestId;
        }

        @Override
        public void onPreRequest() {

        }

        @Override
        public boolean onNoNet() {
            if (downloadRequestManager.getWebView() != null) {
                downloadRequestManager.getWebView().loadUrl("javascript:" + callback + "('" + this.requestId + "','');");
            }
            return false;
        }

        @Override
        public boolean onRequestFailed() {

            if (downloadRequestManager.getWebView() != null) {
                downloadRequestManager.getWebView().loadUrl("javascript:" + callback + "('" + this.requestId + "','');");
            }

            return false;
        }

        @Override
        public void onRequestSuccess(int t, ApiResponse result) {

            if (result != null && result.getBody() != null) {
                if (downloadRequestManager.getWebView() != null) {
                    downloadRequestManager.getWebView().loadUrl
                            ("javascript:" + callback + "('" + this.requestId + "','" + toJsString(result.getBody()) + "');");
                }
            }
        }
    }

    /**
     * sniffSucess sets isSniffDone only when mApiContentListIndex lies inside mApi_contentlist,
     * and parseSniffResult starts the download only when that flag is set. sniffFail clears the
     * flag and both indexes.
     */
    private  SniffListener mDownJsSniffResultListener = new SniffListener() {

        @Override
        public void sniffSucess() {
            int apiListIndex = mApi_contentlist
                    .size();
            if ((mApiContentListIndex >= 0)
                    && (mApiContentListIndex < apiListIndex)) {
                isSniffDone = true;
                LogUtil.error(AppUtils.LOG_TAG,
                        "################all url traverse end################");
                CatLogger.error(AppUtils.LOG_TAG,
                        "###############mResultUrlList is "
                                + mResultUrlList.size());
            }
        }

        @Override
        public void sniffFail() {
            CatLogger.error(AppUtils.LOG_TAG, "################sniffFail() called################");
            isSniffDone = false;
            mApiContentListIndex = 0;
            mStreamListIndex = 0;
        }
    };

    /**
     * Called with a request description built by the page script. The task is set up first with
     * the sniff site and URL and then with JS_SITE, postUrl, body, method and headers; the result
     * goes to callId's callback.
     */
    public void requestJsOutSiteStreamInfo(String postUrl, final HttpRequestInfo info, String callbackJsFunction, String callId) {
        mSnifferUrl = mEntity.getSnifferUrl();
        CatLogger.error(AppUtils.LOG_TAG, "out site mSnifferUrl is " + mSnifferUrl);
        CatLogger.error(AppUtils.LOG_TAG, "out site down order is " + mEntity.getIndex());
        mOutSiteStreamInfoTask = new OutSiteStreamInfoTask(mContext);
        if (mOutSiteStreamInfoTask != null
                && !mOutSiteStreamInfoTask.isCancelled()) {
            mOutSiteStreamInfoTask.cancel();
        }
        mOutSiteStreamInfoTask.setSite(AppUtils.SNIFF_SITE);
        mOutSiteStreamInfoTask.setUrl(mSnifferUrl);

        // Fallback chain for the format: keep the current value, else the entity's clarity, else
        // SHARPNESS_CODE_2.
        if(TextUtils.isEmpty(outSiteFormat)){
            outSiteFormat = mEntity.getOutsiteClarity();
        }
        if (TextUtils.isEmpty(outSiteFormat)) {
            outSiteFormat = AppConfig.SHARPNESS_CODE_2;
        }
        mOutSiteStreamInfoTask.setFormat(outSiteFormat);

        mOutSiteStreamInfoTask.setSite(AppUtils.JS_SITE);
        mOutSiteStreamInfoTask.setUrl(postUrl);
        mOutSiteStreamInfoTask.setBody(info.getBody());
        mOutSiteStreamInfoTask.setMethod(info.getMethod());
        mOutSiteStreamInfoTask.setHeader(info.getHeader());
        JsOutSiteStreamInfoRequestListener jsOutSiteStreamInfoRequestListener = new
                JsOutSiteStreamInfoRequestListener(callbackJsFunction, callId);
        mOutSiteStreamInfoTask.setListener(jsOutSiteStreamInfoRequestListener);
        mOutSiteStreamInfoTask.start();
    }

    private String stateResult = "304";
    private String videoTye = "3";

    private static String TE = "te";
    private static String TS = "ts";
    /**
     * Relays an HTTP request from the page through ApiContentTask, passing the stored sniffer URL
     * along; the reply reaches the named JS callback through the listener.
     */
    public void requestJsApiContentInfo(String postUrl, final HttpRequestInfo info, String callbackJsFunction, String
            callId) {
        final ApiContentTask requestTask = new ApiContentTask(CatApplication.getInstance());
        requestTask.setUrl(postUrl);
        requestTask.setBody(info.getBody());
        requestTask.setMethod(info.getMethod());
        requestTask.setHeader(info.getHeader());
        requestTask.setSnifferUrl(mSnifferUrl);
        JsApiContentInfoRequestListener apiContentInfoRequestListener = new
                JsApiContentInfoRequestListener(callbackJsFunction, callId);

        requestTask.setListener(apiContentInfoRequestListener);
        requestTask.start();
    }

    /**
     * A null result does nothing. If the wanted format is listed, the download starts. Otherwise
     * the code steps down through codes 4, 3, 2, 1 to 0 until one is listed or 0 is reached, then
     * parses again at that level. For example, wanting code 3 when only code 1 is listed steps
     * 3→2→1 and parses again with 1. Wanting code 0 when it is not listed makes no step and fails.
     */
    public void JsSuccessDeail(StreamInfo returnValue){
        if(returnValue!=null && returnValue.getAllFormatsList().contains(outSiteFormat)){
            this.executeOutSiteDownLoad(returnValue);
        }else if(returnValue!=null){
            boolean isAutoFormat = false;
            while(!returnValue.getAllFormatsList().contains(outSiteFormat) && !(AppConfig.SHARPNESS_CODE_0.equalsIgnoreCase(outSiteFormat))) {
                if (AppConfig.SHARPNESS_CODE_1.equalsIgnoreCase(outSiteFormat)) {
                    outSiteFormat = AppConfig.SHARPNESS_CODE_0;
                    isAutoFormat=true;
                }else if (AppConfig.SHARPNESS_CODE_2.equalsIgnoreCase(outSiteFormat)){
                    outSiteFormat = AppConfig.SHARPNESS_CODE_1;
                    isAutoFormat=true;
                }else if (AppConfig.SHARPNESS_CODE_3.equalsIgnoreCase(outSiteFormat)){
                    outSiteFormat = AppConfig.SHARPNESS_CODE_2;
                    isAutoFormat=true;
                }else if (AppConfig.SHARPNESS_CODE_4.equalsIgnoreCase(outSiteFormat)){
                    outSiteFormat = AppConfig.SHARPNESS_CODE_3;
                    isAutoFormat=true;
                }
            }
            if(isAutoFormat) {
                retryTime=0;
                if ("nets".equals(mEntity.getSite())) {
                    playType = "3";//网络流
                } else {
                    playType = "2";//播放
                }
                if ("mp4".equals(mEntity.getDownloadType())) {
                    videoTye = "1";
                } else {
                    videoTye = "2";
                }
                // The entry is written with the current fields; resetStateReport then clears only
                // the fields, not the string.
                resultStateAppend("401");
                resetStateReport();
                requestOutSiteStreamInfo();
            } else {
                this.downFail();
            }
        }

    }


    /**
     * When the parsed stream entity has raw URLs, they are downloaded directly. Otherwise the
     * failure goes to onFailure, which may try the next stream.
     */
    public void handlerOutSiteDownError() {
        if (mStream_list != null && !mStream_list.isEmpty()) {
            CatLogger.error(AppUtils.LOG_TAG, "!!!!!!!!!handlerOutSiteDownError method called!!!!!!!");
            CatLogger.error(AppUtils.LOG_TAG, "!!!!!!!!!excuteOutSiteDownTask method called!!!!!!!");
            CatLogger.error(AppUtils.LOG_TAG, "!!!!!!!!!cur down definition is " + mRequestFormat);
            CatLogger.error(AppUtils.LOG_TAG, "!!!!!!!!!cur down allow definition is " + mAllowFormats);
            CatLogger.error(AppUtils.LOG_TAG, "!!!!!!!!!!!!mStream_list size is " + mStream_list.size() + " and mStream_list is " + mStream_list);
            mIsJSFailed = true;
            excuteOutSiteDownTask(mStream_list);
        }else{
            this.onFailure();
        }
    }

    /**
     * Only the first call after start() clears the string and fields; later calls do nothing until
     * start() clears isErrorReported again.
     */
    public void reportErrorCode() {
        //保证每个任务只报一次
        if (!isErrorReported&&mEntity!=null) {
        isErrorReported=true;
        resultState.delete(0,resultState.length());
        this.resetStateReport();
        }
    }
    public void appendState(String code) {
        if ("nets".equals(mEntity.getSite())) {
            playType = "3";//网络流
        } else {
            playType = "2";//播放
        }
        if ("mp4".equals(mEntity.getDownloadType())) {
            videoTye = "1";
        } else {
            videoTye = "2";
        }
        resultStateAppend(code);
    }

    /**
     * With playType "2", videoTye "1", definition "3", code "303" and errorCode "0", this gives
     * "2_1_3_303_0", and any later entry is preceded by a comma. After resetStateReport, playType
     * is empty, so an entry begins with "_".
     */
    public void resultStateAppend(String code){
        if(resultState.length()>0){
            resultState.append(",");
        }
        resultState.append(playType);
        resultState.append("_");
        resultState.append(videoTye);
        resultState.append("_");
        resultState.append(definition);
        resultState.append("_");
        resultState.append(code);
        resultState.append("_");
        resultState.append(errorCode);
    }

    /**
     * Resets only the per-entry fields; the accumulated resultState is left as it is.
     */
    public void resetStateReport()
    {
        playType="";
        videoTye = "3";
        definition = "3";
        errorCode = "0";
    }


    /**
     * Caching the info lets later restarts through start() move on to other stream indexes without
     * parsing again.
     */
    private void executeOutSiteDownLoad(StreamInfo streamInfo) {
        mOutSiteStreamInfo = streamInfo;
        LogUtil.debug("CDNDownloadHandler", "!!!!!!!!!!!!!!!!!!!!executeOutSiteDownLoad method streamInfo is!!!!!!!!!"+streamInfo);
        excuteCoreDownLogic(mCurStreamIndex);
    }

    /**
     * Clears the sniff flags, copies the stream entity at curIndex into the job's fields, then
     * downloads its URLs or moves on to the next stream. A missing queue or an index out of range
     * ends in downFail.
     */
    private void excuteCoreDownLogic(int curIndex) {

        isHasRule = false;
        isNeedJsCut = false;
        isSniffDone = false;
        mIsJSFailed = false;
        mIsJSSuccessed = false;
        if("nets".equals(mEntity.getSite())){
            playType = "3";//网络流
        } else {
            playType = "2";//播放
        }
        if("mp4".equals(mEntity.getDownloadType())){
            videoTye="1";
        }else{
            videoTye="2";
        }
        if (mOutSiteStreamInfo != null) {
            mStreamEntityList = mOutSiteStreamInfo.getStreamEntityQueue();
            if(mStreamEntityList == null)
            {
                CatLogger.error(AppUtils.LOG_TAG, "!!!!!!!!!!mStreamEntityList is null!!!!!!!!!!");
                this.resultStateAppend("401");
                reportErrorCode();
                this.downFail();
            }else {
                mStreamEntityListSize = mStreamEntityList.size();
                // An index past the queue adds stateResult, which is "304" unless an empty stream
                // list earlier set it to "401", and then fails.
                if ((curIndex >= 0) && (curIndex < mStreamEntityListSize) && mStreamEntityListSize > 0) {
                    mOutSiteStreamEntity = mStreamEntityList.get(curIndex);
                    LogUtil.debug("CDNDownloadHandler","curIndex is " + curIndex + " and mOutSiteStreamEntity is " + mOutSiteStreamEntity);

                    mAllowFormats = mOutSiteStreamEntity.getAllowFormats();
                    mRequestFormat = mOutSiteStreamEntity.getRequestFormat();
                    mOsType = mOutSiteStreamEntity.getOsType();
                    mEid = mOutSiteStreamEntity.getEid();
                    mStream_list = mOutSiteStreamEntity.getStream_list();
                    mStreamType = mOutSiteStreamEntity.getStreamType();
                    mApi_list = mOutSiteStreamEntity.getApi_list();
                    mUser_agent = mOutSiteStreamEntity.getUser_agent();
                    mHeaderMap = mOutSiteStreamEntity.getHeaderMap();
                    fSizeList=mOutSiteStreamEntity.getfSizeList();
                    totalSize=mOutSiteStreamEntity.getTotalSize();
                    // Must come after mOutSiteStreamEntity is assigned, because it reads that
                    // entity's rule map.
                    getIsHasRule();//initial isHasRule

                    printAllValue(curIndex);
                    CatLogger.error(AppUtils.LOG_TAG,"not need jsSniff and direct down if can or changeStream");
                    if (mStream_list != null && !mStream_list.isEmpty()) {
                        CatLogger.error(AppUtils.LOG_TAG,"!!!!!!!!!excuteOutSiteDownTask method called!!!!!!!");
                        CatLogger.error(AppUtils.LOG_TAG,"!!!!!!!!!cur down definition is " + mRequestFormat);
                        CatLogger.error(AppUtils.LOG_TAG,"!!!!!!!!!cur down allow definition is " + mAllowFormats);
                        CatLogger.error(AppUtils.LOG_TAG,"!!!!!!!!!!!!mStream_list size is " + mStream_list.size() + " and mStream_list is " + mStream_list);
                        // Only the first list element is used. Its decoded text is written to
                        // mTempPath, and the task receives a one-element list naming that local
                        // file.
                        if("M3U8".equals(mStreamType)) {
                            //base64 html encode
                            this.bufferedWriter(mStream_list.get(0),mTempPath);
                            // A failed write goes through onFailure, which tries the next stream
                            // if there is one.
                            if (mTempWriteFailed) {
                                this.onFailure();
                                return;
                            }
                            mM3u8TempList = new ArrayList<String>();
                            mM3u8TempList.add(mTempPath);
                            excuteOutSiteDownTask(mM3u8TempList);
                        }
                        else
                        {
                            excuteOutSiteDownTask(mStream_list);
                        }
                    } else {
                        CatLogger.error(AppUtils.LOG_TAG,"!!!!!!!want direct play but lack necessary mStream_list url!!!!!!!");
                        CatLogger.error(AppUtils.LOG_TAG,"!!!!!!!onlineDown outsite changeStream!!!!!!!");
                        // changeStreamDown increments the index and restarts, so a stream entity
                        // with no URLs is skipped.
                        stateResult = "401";//嗅探为空,进行流容错
                        changeStreamDown();
                    }
                } else {
                    CatLogger.error(AppUtils.LOG_TAG,"!!!!!!!!!!mCurStreamIndex out index!!!!!!!!!!");
                    this.resultStateAppend(stateResult);
                    reportErrorCode();
                    this.downFail();
                }
            }
        }else {
            this.downFail();
        }
    }

    public void bufferedWriter(String encodeHtml,String path){
        File file = new File(path);
        FileWriter fw = null;
        BufferedWriter bw = null;
        // Base64.decode throws IllegalArgumentException on malformed input, before any file is
        // opened. The decoded bytes use the platform default charset. IOExceptions while writing
        // are printed and recorded in mTempWriteFailed; a partial file can remain.
        mTempWriteFailed = false;
        String decodeHtml = new String(Base64.decode(encodeHtml, Base64.DEFAULT));
        try {
            fw = new FileWriter(file);
            bw = new BufferedWriter(fw);
            bw.write(decodeHtml);
        } catch (IOException e) {
            mTempWriteFailed = true;
            e.printStackTrace();
        } finally{
            // Closing the BufferedWriter flushes it and closes fw underneath, so the later close
            // of fw has no further effect.
            try {
                if (bw != null) {
                    bw.close();
                }
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                mTempWriteFailed = true;
                e.printStackTrace();
            }
        }
    }

    private void printAllValue(int index) {
        CatLogger.error(AppUtils.LOG_TAG,"curIndex is " + index + " and all params vaule is {" +
                "allowFormats=" + mAllowFormats + ", " +
                "requestFormat='" + mRequestFormat + "', " +
                "osType='" + mOsType + "', " +
                "eid='" + mEid + "', " +
                "stream_list=" + mStream_list + ", " +
                "api_list=" + mApi_list + ", " +
                "user_agent='" + mUser_agent + "', " +
                "isHasRule=" + isHasRule + ", " +
                "te='" + mTe + "', " +
                "ts='" + mTs + "'" +
                "}");
    }

    public List<String> getApiList(){
        return mApi_list;
    }
    public void setApiList(List<String> apiContentList){
        this.mApi_list = apiContentList;
    }

    private HttpRequestInfo mJavaScriptBean;
    public HttpRequestInfo getJavaScriptBean() {
        return mJavaScriptBean;
    }

    public void setJavaScriptBean(HttpRequestInfo javaScriptBean) {
        this.mJavaScriptBean = javaScriptBean;
    }
    /**
     * 初始化hasRule
     */
    private void getIsHasRule() {

        if(mOutSiteStreamEntity.isHasRule()){
            mJsRuleMap = mOutSiteStreamEntity.getRule();
            if(mJsRuleMap == null){
                isHasRule = false;
            }else if(mJsRuleMap.isEmpty()){
                isHasRule = false;
            }else{
                mTe = mJsRuleMap.get(TE);
                mTs = mJsRuleMap.get(TS);
                if(!TextUtils.isEmpty(mTe) && !TextUtils.isEmpty(mTs)){
                    isHasRule = true;
                }else{
                    isHasRule = false;
                }
            }
        }else{
            isHasRule = false;
        }
    }

    /**
     * Fixed path on external storage, shared by every job of this class.
     */
    private String mTempPath = "/sdcard/download_ysdq_temp.m3u8";
    private boolean mTempWriteFailed;
    private ArrayList mStateList;

    /**
     * Records each distinct state once, and only for out-site entries or the second site while its
     * flag is not "1".
     */
    public void addReportState(String state){
        if(PlayerUtils.isOutSite(mEntity.getSite())||
                ("letv".equals(mEntity.getSite())&& !"1".equals(mEntity.getIsletvjiexi()))) {
            if (mStateList == null) {
                mStateList = new ArrayList();
            }
            if (!mStateList.contains(state)) {
                mStateList.add(state);
            }
    }
        }


    /**
     * Adds to the running total, so callers pass the bytes gained since their last call, not a
     * total.
     */
    public void setmM3u8DownloadedSize(long downloadedLineLength) {
        mM3u8DownloadedSize+=downloadedLineLength;
    }



    private void requestOutSiteStreamInfo() {

        // Runs before the format fallback. Format "2" gives definition "3", while an empty or
        // non-numeric format throws and leaves "3".
        try{definition=(Integer.valueOf(outSiteFormat)+1)+"";}catch (Exception e){definition="3";}
        mSnifferUrl = mEntity.getSnifferUrl();
        if(TextUtils.isEmpty(outSiteFormat)){
            outSiteFormat = mEntity.getOutsiteClarity();
        }
        if (TextUtils.isEmpty(outSiteFormat)) {
            outSiteFormat = AppConfig.SHARPNESS_CODE_2;
        }
        // If the page is loaded, parse runs at once with the escaped sniffer URL, the format, "3"
        // and the API host. Otherwise it is tried once after 2000 ms without checking the loaded
        // state again.
        if(downloadRequestManager.getIsLoaded()) {
            if (downloadRequestManager.getWebView() != null) {
                downloadRequestManager.getWebView().loadUrl("javascript:" + "parse" + "('" + toJsString(mSnifferUrl) + "','" + outSiteFormat + "','" + "3" +"','"+ CatHttpApi.getHost()+"')");
            }
        }else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (downloadRequestManager.getWebView() != null) {
                        downloadRequestManager.getWebView().loadUrl("javascript:" + "parse" + "('" + toJsString(mSnifferUrl) + "','" + outSiteFormat + "','" + "3" + "','"+ CatHttpApi.getHost()+"')");
                    }
                }
            },2000);
        }
    }

    private boolean mIsJSFailed;
    private boolean mIsJSSuccessed;

    /**
     * 将文本转义为可放入单引号JS字符串字面量中的内容
     */
    static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
                    || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Releases the slot so that start() passes its limit check, then restarts at the next index.
     * The cached stream info lets start() use that index directly.
     */
    public void changeStreamDown()
    {
        mDownloadManager.DOWNLOADING_NUM = 0;//重连的情况重置下载队列
        LogUtil.debug("CDNDownloadHandler", "!!!!!!!onlineDown outsite changeStream!!!!!!!");
        mCurStreamIndex += 1;
        this.start();
    }

    /**
     * 下载失败
     */
    public void downFail() {
        // Only for the second site: when it is not yet flagged, has no progress, and a CommonPrefs
        // setting is "1", the flag is set to "1", saved, and the job restarted. The flagged entry
        // then skips the stream parse unless it is also out-site.
        boolean letvjiexi=("letv".equals(mEntity.getSite())
                && !"1".equals(mEntity.getIsletvjiexi())
                && mProgress <= 0 && "1".equals(CommonPrefs.getString3(CatApplication
                .getInstance(), "letvdownload", "0")))? true
                : false;

        if (letvjiexi){
            LogUtil.debug("DownloadDaoImpl", "------downFail and need jiexi so updateDownloadEntity-----");
            mDownloadManager.DOWNLOADING_NUM = 0;
            mEntity.setIsletvjiexi("1");
            updateDownloadEntity();
            this.start();
        } else{
            if("nets".equals(mEntity.getSite())){
                playType = "3";//网络流
            } else {
                playType = "2";//播放
            }
            if("mp4".equals(mEntity.getDownloadType())){
                videoTye= "1";
            }else{
                videoTye= "2";
            }
            // Only the first failure of a run adds "304", and reportErrorCode then clears the
            // string.
            if(!isErrorReported&&mEntity!=null) {
                resultStateAppend("304");
                reportErrorCode();
            }
            LogUtil.debug("CDNDownloadHandler","!!!!!!!!!!!!!!!!downFail() called and if is outsite need resetOutSiteData!!!!!!!!!!!!!!!");
            // Drops the cached stream info and index, so the next start() parses again from the
            // first stream.
            this.resetOutSiteData();
            mDownloadManager.DOWNLOADING_NUM = 0;
            // startTime is a Long set only by start(), so this subtraction needs start() to have
            // run.
            LogUtil.debug("CDNDownloadHandler","onFailure use time is " + (System.currentTimeMillis() - startTime)+"ms");
            LogUtil.debug("CDNDownloadHandler", "$$$$$$$$$$$$缓冲失败$$$$$$$$$$$$");
            mStatus = NO_USER_PAUSE;
            LogUtil.debug("CDNDownloadHandler", "------set state is DownloadJob.NO_USER_PAUSE------");

            if (downloadHandler != null) {
                downloadHandler.onPause(this);
            }

            notifyDownloadOnPause();
            // When a network is present but neither condition holds, the exception type is left
            // unchanged and the task is not cancelled here.
            if (!NetworkUtils.isNetworkAvailable(CatApplication.getInstance())) {
                mExceptionType = NET_SHUT_DOWN;
                mLastConnectivityState = 0;
                LogUtil.debug("CDNDownloadHandler", "No net work");
            } else if (NetworkUtils.getNetworkType3(CatApplication.getInstance()) == 1 || isDownloadcan3g()) {
                LogUtil.debug("CDNDownloadHandler", "Download error, and pause");
                mExceptionType = DOWNLOAD_FAILUER;
                pauseByDownLoadFailure();
                if(!this.autoSnifferRetry){
                    this.addReportState(PlayerUtils.M410);
                }
                if (mProgress > 0) {
                    this.addReportState(PlayerUtils.M412);
                }
            }

            mDownloadManager.notifyObservers();
        }
    }

    public void setIsPauseByNetWork(boolean isPauseByNetWork) {
        mIsPauseByNetWork = isPauseByNetWork;
    }
    public boolean getIsPauseByNetWork() {
        return mIsPauseByNetWork;
        
    }
    private boolean mIsPauseByNetWork;

    /**
     * 保存上一次网络连接的状态，0表示无网络
     */
    public void setLastConnectivityState(int state) {
        this.mLastConnectivityState = state;
    }

    /**
     * 获取上一次网络连接的状态，0表示无网络
     */
    public int getLastConnectivityState() {
        return this.mLastConnectivityState;
    }


    public void setIsAllow3GDownload(boolean isAllow3GDownload) {
        this.mIsAllow3GDownload = isAllow3GDownload;
    }

    public boolean getIsAllow3GDownload() {
        return this.mIsAllow3GDownload;
    }

    /**
     * 刷新嗅探地址相关信息
     */
    public void resetOutSiteData() {
        // Only out-site entries and the second site are reset. mStreamEntityList is kept, but with
        // mOutSiteStreamInfo null, start() requests a new parse.
        if (PlayerUtils.isOutSite(mEntity.getSite()) || "letv".equals(mEntity.getSite())) {
            LogUtil.debug("CDNDownloadHandler", "!!!!!!!!!!resetOutSiteData called!!!!!!!!!!");
            retryTime = 0;
            isNeedRetry = false;
            mCurStreamIndex = 0;
            mOutSiteStreamInfo = null;
        }
    }
    private DownloadRequestManager downloadRequestManager;
    /**
     * Builds the sniff request JSON: the OS-type string and each stream and API entry are
     * Base64-encoded, and the te/ts rule is added only when isHasRule is set. JSON errors are
     * printed and whatever was built is still sent.
     */
    private void excuteCoreSniff(final String osType, final List<String> api_content, final List<String> allRuleStreamList) {
        JSONObject requestParams = new JSONObject();
        CatLogger.error(AppUtils.LOG_TAG, "!!!!!!!!!!excuteCoreSniff!!!!!!!!!! and param : " +
                "requestUrl is " + osType + " and streamUrl " + allRuleStreamList);
        try {
            requestParams.put("requestUrl", android.util.Base64.encodeToString(osType.getBytes(), Base64.DEFAULT));

            JSONArray uStream = new JSONArray();
            for (int i = 0, size = allRuleStreamList.size(); i < size; i++) {
                uStream.put(android.util.Base64.encodeToString(allRuleStreamList.get(i).getBytes(), Base64.DEFAULT).replace("\\n", ""));
            }
            requestParams.put("uStream", uStream);

            JSONArray apiContent = new JSONArray();
            for (int i = 0, size = api_content.size(); i < size; i++) {
                apiContent.put(android.util.Base64.encodeToString(api_content.get(i).getBytes(), Base64.DEFAULT).replace("\\n", ""));
            }
            requestParams.put("apiContent", apiContent);

            if (isHasRule) {
                CatLogger.error(AppUtils.LOG_TAG, " js has rule");
                JSONObject rule = new JSONObject();
                if (!TextUtils.isEmpty(mTs)) {
                    rule.put(TS, mTs);
                }
                if (!TextUtils.isEmpty(mTe)) {
                    rule.put(TE, mTe);
                }
                requestParams.put("rule", rule);
                CatLogger.error(AppUtils.LOG_TAG, " js rule "+rule.toString());
                CatLogger.error(AppUtils.LOG_TAG, " js ts te ("+mTs+")  (" + mTe+")");
            } else {
                CatLogger.error(AppUtils.LOG_TAG, " js no rule");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT wraps its output with newlines, which JSONObject.toString writes as the
        // two characters backslash-n; this replace removes them from the final text.
        final String jsSniffRequestParams = requestParams.toString().replace("\\n", "");
        AppUtils.writeDebugFile(mContext, "jsSniffRequestParams.html", jsSniffRequestParams);
        CatLogger.error(AppUtils.LOG_TAG,"@@@@@@@" + jsSniffRequestParams);
        if (downloadRequestManager == null) {
            downloadRequestManager = new DownloadRequestManager(mContext, this);
        }
        downloadRequestManager.excuteJsSniffLogic(jsSniffRequestParams);
    }

    /**
     * getString("stream") throws when the key is missing, and any exception goes to
     * handlerOutSiteDownError. A non-empty array is added to mResultUrlList and downloaded once
     * isSniffDone is set; an empty one goes through sniffFail and the same error path.
     */
    public void parseSniffResult(String result){
        CatLogger.error(AppUtils.LOG_TAG, "Js parse return back !" + result);
        try {
            String stream = new JSONObject(result).getString("stream");
            JSONArray streamArray = new JSONObject(result).optJSONArray("stream");
            if (streamArray != null && streamArray.length() != 0) {
                for (int i = 0; i < streamArray.length(); i++) {
                    mResultUrlList.add(streamArray.getString(i));
                }
                this.mDownJsSniffResultListener.sniffSucess();
                CatLogger.error(AppUtils.LOG_TAG, " sniff finish result ok");
                AppUtils.writeDebugFile(mContext, "jsSniffResult.html", stream);
                if(isSniffDone) {//嗅探遍历完成一次所有源接口
                    CatLogger.error(AppUtils.LOG_TAG,"!!!!!!!!!!!!!!!!all js sniff sucess!!!!!!!!!!!!!!!!!!");
                    CatLogger.error(AppUtils.LOG_TAG,"!!!!!!!!!excuteOutSiteDownTask method called!!!!!!!");
                    CatLogger.error(AppUtils.LOG_TAG,"!!!!!!!!!cur down definition is " + mRequestFormat);
                    CatLogger.error(AppUtils.LOG_TAG,"!!!!!!!!!cur down allow definition is " + mAllowFormats);
                    mIsJSSuccessed = true;
                    List<String> resultUrlList = this.mResultUrlList;
                    excuteOutSiteDownTask(resultUrlList);

                }
            } else {
                this.mDownJsSniffResultListener.sniffFail();
                CatLogger.error(AppUtils.LOG_TAG, " sniff finish result error");
                handlerOutSiteDownError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CatLogger.error(AppUtils.LOG_TAG, "Js parse result err and msg is " + e.getMessage());
            this.handlerOutSiteDownError();
        }
    }

    /**
     * 使用给定的流地址列表新建下载任务并执行
     */
    private void excuteOutSiteDownTask(List<String> streamUrlList) {
        // A fresh task is needed because an AsyncTask runs only once; it replaces the earlier one
        // and receives the URL list before it runs.
        LogUtil.error(TAG,"!!!!!!!!!!!!!！excuteOutSiteDownTask() method called !!!!!!!!!!!!!!");
        mDownloadTask = new DownloadTask(this);
        mDownloadTask.setmResultUrlList(streamUrlList);
        excuteCommonDownTask();
    }

    /**
     * 下载任务未在运行时执行下载任务
     */
    private void excuteCommonDownTask() {
        LogUtil.error(TAG,"!!!!!!!!!!!!!！excuteCommonDownTask() method called !!!!!!!!!!!!!!");
        // Runs only when the task is not already running. A finished task would throw on a second
        // execute, which is why callers create a new one first. On Honeycomb and later the
        // thread-pool executor lets jobs run in parallel.
        if (AsyncTask.Status.RUNNING != mDownloadTask.getStatus()) {
            if (AppUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
                mDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                mDownloadTask.execute();
            }
            mDownloadManager.notifyObservers();
        }
    }

}
