/*
 * Runs one DownloadJob's download on a worker thread and applies the outcome to the job back on
 * the main thread. doInBackground gets the job's DownloadHandler, hands it the url list stored by
 * setmResultUrlList, then calls downloadFile(). A missing handler gives OTHER_EXCEP, and a thrown
 * exception gives DOWNLOAD_FAILUER. onPostExecute then completes the job, pauses it on a storage
 * error, or records the error code and fails it. The url list is read inside doInBackground, so it
 * has to be set before the task is executed to take effect.
 */
package com.caltavex.jushi.download;

import android.content.Intent;
import android.os.AsyncTask;

import com.caltavex.jushi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次下载的后台任务：在线程池中运行 DownloadJob.downloadFile()，结束后在主线程上处理结果
 *
 * The result is DownloadHandler.RESULT_SUCCESS, RESULT_CANCELLED or one of the DownloadJob
 * exception types. A task that was cancelled, or whose job is no longer downloading, changes
 * nothing when it ends: whoever stopped it has already set the job's state.
 */
public class DownloadTask extends AsyncTask<Void, Void, Integer> {

    public static final String TAG = "CDNDownloadHandler";

    private final DownloadJob mJob;
    private List<String> mResultUrlList;

    public DownloadTask(DownloadJob job) {
        this.mJob = job;
    }

    /**
     * 已解析出的下载地址（站外源），为空时由 DownloadHandler 向服务端请求
     */
    public void setmResultUrlList(List<String> resultUrlList) {
        // Copies the caller's list so later edits to it do not change what the worker thread
        // passes on; null stays null.
        this.mResultUrlList = resultUrlList == null ? null : new ArrayList<String>(resultUrlList);
    }

    public List<String> getmResultUrlList() {
        return mResultUrlList;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        DownloadHandler handler = mJob.getDownloadHandler();
        if (handler == null) {
            LogUtil.error(TAG, "no download handler for " + mJob.getEntity().getDisplayName());
            return DownloadJob.OTHER_EXCEP;
        }
        // Set before downloadFile() so the handler already holds the list when the download
        // starts.
        handler.setResultUrlList(mResultUrlList);
        try {
            return mJob.downloadFile();
        } catch (Exception e) {
            LogUtil.error(TAG, "download failed " + e);
            return DownloadJob.DOWNLOAD_FAILUER;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (isCancelled() || result == null || result == DownloadHandler.RESULT_CANCELLED) {
            return;
        }
        // A job whose status was changed while the task ran keeps that new status; this result is
        // dropped.
        if (mJob.getStatus() != DownloadJob.DOWNLOADING) {
            return;
        }
        LogUtil.info(TAG, "download task of " + mJob.getEntity().getDisplayName() + " ended: " + result);
        switch (result) {
            case DownloadHandler.RESULT_SUCCESS:
                mJob.onCompleted();
                break;
            case DownloadJob.SD_SPACE_FULL:
            case DownloadJob.NO_SD:
            case DownloadJob.FILE_NOT_FOUND:
                // Storage problems hold every job, so the queue does not move on.
                mJob.setExceptionType(result);
                // Order matters here: the job is paused first, then the manager records the same
                // NO_USER_PAUSE status for the entity, then listeners are told.
                mJob.pauseOnOther(DownloadJob.NO_USER_PAUSE);
                mJob.getDownloadManager().setStatus(mJob.getEntity(), DownloadJob.NO_USER_PAUSE);
                mJob.notifyDownloadOnPause();
                if (result == DownloadJob.SD_SPACE_FULL) {
                    Intent intent = new Intent(DownloadBroadcastReceiver.SDCARD_NOSPACE_ACTION);
                    // setPackage limits the broadcast to receivers in this app's own package.
                    intent.setPackage(mJob.getDownloadManager().getContext().getPackageName());
                    mJob.getDownloadManager().getContext().sendBroadcast(intent);
                }
                break;
            default:
                mJob.setExceptionType(result);
                mJob.onFailure();
                break;
        }
    }
}
