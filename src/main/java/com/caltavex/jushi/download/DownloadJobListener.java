package com.caltavex.jushi.download;

/**
 * 单个下载任务的状态回调（DownloadJob.setListener），用于通知Provider或通知栏
 */
public interface DownloadJobListener {

    /**
     * 任务开始下载
     */
    void downloadOnDownloading(DownloadJob job);

    /**
     * 下载进度或速度有更新
     */
    void updateNotifyOnDownloading(DownloadJob job);

    /**
     * 任务停止下载（完成、失败或暂停）
     */
    void downloadOnPause(DownloadJob job);

    /**
     * 任务下载完成
     */
    void downloadEnded(DownloadJob job);

    /**
     * 任务因网络、存储卡或播放被暂停
     */
    void downloadPaused(DownloadJob job);
}
