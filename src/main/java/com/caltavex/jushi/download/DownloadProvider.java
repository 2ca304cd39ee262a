package com.caltavex.jushi.download;

import android.util.SparseArray;

import com.caltavex.jushi.utils.LogUtil;

import java.util.ArrayList;

/**
 * 下载任务的内存列表：所有任务（按添加时间排序）、未完成队列、已完成任务及其专辑文件夹
 *
 * The folder array is one instance for the life of the app: screens keep it, delete folders
 * and jobs from it by key, and see completed downloads added to it here. The lists returned are
 * copies, so callers may start, pause or delete jobs while walking them. Each job tells it of its
 * progress and end through DownloadJobListener (set on every job the manager creates or this
 * class restores).
 */
public class DownloadProvider implements DownloadJobListener {

    public static final String TAG = "DownloadProvider";

    private final DownloadManager mManager;
    private final DownloadDaoImpl mDao;
    private final ArrayList<DownloadJob> mJobs = new ArrayList<DownloadJob>();
    private final SparseArray<DownloadFolderJob> mFolderJobs = new SparseArray<DownloadFolderJob>();

    DownloadProvider(DownloadManager manager, DownloadDaoImpl dao) {
        this.mManager = manager;
        this.mDao = dao;
    }

    /**
     * Reads every saved download. A job that was downloading or queued when the app stopped is
     * queued again (WAITING); the manager starts the queue afterwards.
     */
    void load() {
        ArrayList<DownloadJob> jobs = mDao.getAllDownloadJobs();
        for (DownloadJob job : jobs) {
            job.setDownloadManager(mManager);
            job.setDownloadHandler(new DownloadHandler(job));
            job.setListener(this);
            int status = job.getStatus();
            if (status == DownloadJob.DOWNLOADING || status == DownloadJob.INIT) {
                job.setStatus(DownloadJob.WAITING);
                job.getEntity().setStatus(DownloadJob.WAITING);
                mDao.setStatus(job.getEntity(), DownloadJob.WAITING);
            }
        }
        synchronized (mJobs) {
            mJobs.clear();
            mJobs.addAll(jobs);
        }
        DownloadFolderJob.buildFolders(mFolderJobs, jobs);
        LogUtil.info(TAG, "loaded " + jobs.size() + " downloads, " + mFolderJobs.size() + " folders");
    }

    void addJob(DownloadJob job) {
        synchronized (mJobs) {
            mJobs.add(job);
        }
    }

    void removeJob(DownloadJob job) {
        synchronized (mJobs) {
            mJobs.remove(job);
        }
    }

    DownloadJob findJob(String id) {
        if (id == null) {
            return null;
        }
        synchronized (mJobs) {
            for (DownloadJob job : mJobs) {
                if (id.equals(job.getEntity().getId())) {
                    return job;
                }
            }
        }
        return null;
    }

    /**
     * 所有下载任务
     */
    public ArrayList<DownloadJob> getAllDownloads() {
        synchronized (mJobs) {
            return new ArrayList<DownloadJob>(mJobs);
        }
    }

    /**
     * 未完成的下载任务（下载中、等待、暂停、失败）
     */
    public ArrayList<DownloadJob> getQueuedDownloads() {
        ArrayList<DownloadJob> queued = new ArrayList<DownloadJob>();
        synchronized (mJobs) {
            for (DownloadJob job : mJobs) {
                if (job.getStatus() != DownloadJob.COMPLETE && job.getStatus() != DownloadJob.DELETE) {
                    queued.add(job);
                }
            }
        }
        return queued;
    }

    /**
     * 已完成的下载任务
     */
    public ArrayList<DownloadJob> getCompletedDownloads() {
        ArrayList<DownloadJob> completed = new ArrayList<DownloadJob>();
        synchronized (mJobs) {
            for (DownloadJob job : mJobs) {
                if (job.getStatus() == DownloadJob.COMPLETE) {
                    completed.add(job);
                }
            }
        }
        return completed;
    }

    /**
     * 已完成任务的专辑文件夹
     */
    public SparseArray<DownloadFolderJob> getFolderJobs() {
        return mFolderJobs;
    }

    /**
     * 保存任务实体的修改（路径、类型、大小、乐视解析标识等）
     */
    public boolean updateDownloadEntity(DownloadJob job) {
        if (job == null || job.getEntity() == null) {
            return false;
        }
        return mDao.update(job.getEntity());
    }

    /**
     * 保存下载进度百分比（m3u8 完成前只有这一进度）
     */
    void saveProgress(DownloadJob job) {
        mDao.setProgress(job.getEntity(), job.getProgress());
    }

    @Override
    public void downloadOnDownloading(DownloadJob job) {
        LogUtil.info(TAG, "download started " + job.getEntity());
    }

    @Override
    public void updateNotifyOnDownloading(DownloadJob job) {
        saveProgress(job);
    }

    @Override
    public void downloadOnPause(DownloadJob job) {
        saveProgress(job);
    }

    @Override
    public void downloadEnded(DownloadJob job) {
        downloadCompleted(job);
    }

    @Override
    public void downloadPaused(DownloadJob job) {
        saveProgress(job);
    }

    /**
     * 下载完成：保存完成状态，把任务放进专辑文件夹，通知观察者。Runs on the main thread.
     */
    public void downloadCompleted(DownloadJob job) {
        DownloadEntity entity = job.getEntity();
        entity.setStatus(DownloadJob.COMPLETE);
        job.setProgress(100);
        mDao.update(entity);
        mDao.setProgress(entity, 100);
        boolean inFolder = false;
        for (int i = 0; i < mFolderJobs.size() && !inFolder; i++) {
            DownloadFolderJob folder = mFolderJobs.valueAt(i);
            inFolder = folder != null && folder.getDownloadJobs().indexOfValue(job) >= 0;
        }
        if (!inFolder) {
            DownloadFolderJob.addToFolders(mFolderJobs, job);
        }
        LogUtil.info(TAG, "download completed " + entity);
        mManager.notifyDownloadEnd();
        mManager.notifyObservers();
    }
}
