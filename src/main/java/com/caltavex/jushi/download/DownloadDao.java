package com.caltavex.jushi.download;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * 操作数据库，增删操作
 */
public interface DownloadDao {
    /**
     * 添加缓存项
     */
     boolean add(final DownloadEntity downloadEntity);


    /**
     * 根据剧集 id（episode serial id, stored in COL_ID）判断，数据库中是否已有该剧集的下载
     */
     boolean selectDownloadJobById(String episodeId);

    /**
     * 查询数据库中有多少个download项
     */
     ArrayList<DownloadJob> getAllDownloadJobs();

    /**
     * 根据该cid,查询剧集下载任务
     */
     ArrayList<DownloadJob> getDownloadJobsByMid(final String cid);
    /**
     * 查询Download任务，不指定cid(剧集)
     */
     SparseArray<DownloadFolderJob> getAllDownloadFloderJobs();

    /**
     * 刪除缓存下载任务
     */
     void remove(final DownloadJob downloadJob);

    /**
     * 设置缓存状态
     */
     void setStatus(final DownloadEntity downloadWrapper, final int status);


    /**
     * 设置缓存是否被播放
     */
     void setIfWatch(final DownloadEntity downloadWrapper, final String ifwatch);

}
