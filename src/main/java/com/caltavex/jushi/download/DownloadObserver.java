package com.caltavex.jushi.download;

/**
 * 下载状态观察者，由 DownloadManager.registerDownloadObserver 注册
 *
 * Both calls arrive on the main thread.
 */
public interface DownloadObserver {

    /**
     * 下载任务有变化（进度、速度、状态、增删）
     */
    void onDownloadChanged(DownloadManager manager);

    /**
     * 一个下载任务完成
     */
    void onDownloadEnd(DownloadManager manager);
}
