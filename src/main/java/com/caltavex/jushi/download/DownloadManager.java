/*
 * Queues video downloads and plays finished ones. download() takes the entities gathered by add(),
 * saves each one as an INIT row, wraps it in a DownloadJob wired to this manager, a
 * DownloadHandler and the provider, and starts it. The constructor builds the DAO and the
 * provider, loads saved jobs, and then posts startNextTask. Status and watch changes are written
 * to the entity, then to the database, and then observers are told. Playback turns downloaded
 * files into LocalPlayList items, attaches a PlayRecord and opens LocalVideoActivity.
 */
package com.caltavex.jushi.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.caltavex.jushi.db.DownloadController;
import com.caltavex.jushi.model.LocalPlayList;
import com.caltavex.jushi.model.PlayItem;
import com.caltavex.jushi.model.PlayRecord;
import com.caltavex.jushi.ui.activity.play.LocalVideoActivity;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理：添加、排队、删除下载任务，通知观察者，播放已下载的视频
 *
 * One job downloads at a time (getMaxDownloadNum); the others wait in add-time order and the
 * next one is started when the running one completes, fails or is paused (startNextTask).
 * Observers are always called on the main thread.
 */
public class DownloadManager {

    public static final String TAG = "DownloadManager";

    /**
     * The limit is read only through getMaxDownloadNum, and startNextTask compares it with
     * DOWNLOADING_NUM; with 1, no waiting job starts while the count is 1.
     */
    private static final int MAX_DOWNLOAD_NUM = 1;

    /**
     * 待加入下载队列的实体，add() 放入，download() 取出
     */
    public ArrayList<DownloadEntity> entitys = new ArrayList<DownloadEntity>();

    /**
     * 正在下载的任务数，DownloadJob 在开始时置 1，在暂停、失败、完成时置 0
     */
    public volatile int DOWNLOADING_NUM = 0;

    /**
     * This is the application context when getApplicationContext returns one, otherwise the given
     * context. It is used for preferences, the network type, play records and starting the player.
     */
    private final Context mContext;
    private final DownloadDaoImpl mDao;
    private final DownloadProvider mProvider;
    /**
     * The list is guarded by its own lock, not by the `this` lock that guards entitys.
     * Notifications walk a copy (copyObservers), so an observer may register or deregister inside
     * its callback without breaking the loop.
     */
    private final ArrayList<DownloadObserver> mObservers = new ArrayList<DownloadObserver>();
    /**
     * Bound to the main looper. It is used for the startup post and by runOnMain when a
     * notification comes from a background thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public DownloadManager(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        mDao = new DownloadDaoImpl(mContext);
        mProvider = new DownloadProvider(this, mDao);
        // The DAO must exist before the provider, which takes it. load() must run before the
        // posted startNextTask, because load() turns DOWNLOADING and INIT rows into WAITING jobs.
        // Posting, rather than calling directly, runs startNextTask only after the constructor has
        // returned.
        mProvider.load();
        // Downloads cut off when the app last stopped go on once the app is up.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                startNextTask();
            }
        });
    }

    public DownloadProvider getProvider() {
        return mProvider;
    }

    /**
     * 加入待下载实体，调用 download() 后开始下载
     */
    public void add(DownloadEntity entity) {
        // Null entities are dropped. The lock matters because download() replaces the list under
        // the same lock.
        if (entity != null) {
            synchronized (this) {
                entitys.add(entity);
            }
        }
    }

    /**
     * 把待下载实体存入数据库、建立任务并开始（或排队）
     */
    public void download() {
        ArrayList<DownloadEntity> pending;
        // The list is copied and replaced under the lock, so the loop below can do its database
        // writes and job starts without holding it. Entities added meanwhile wait for the next
        // download() call.
        synchronized (this) {
            pending = new ArrayList<DownloadEntity>(entitys);
            entitys = new ArrayList<DownloadEntity>();
        }
        for (DownloadEntity entity : pending) {
            // The id is the key for the duplicate check below, so entities without one are skipped
            // silently.
            if (entity == null || TextUtils.isEmpty(entity.getId())) {
                continue;
            }
            // findJob searches jobs of every status, completed ones included. An episode added
            // twice therefore gets neither a second row nor a second job.
            if (mProvider.findJob(entity.getId()) != null) {
                LogUtil.info(TAG, "already queued " + entity);
                continue;
            }
            if (TextUtils.isEmpty(entity.getPath())) {
                entity.setPath(DownloadHelper.getDownloadPath());
            }
            // The INIT status is saved before a job exists. If the row cannot be written, no job
            // is made for this entity.
            entity.setStatus(DownloadJob.INIT);
            if (!mDao.add(entity)) {
                LogUtil.error(TAG, "could not save " + entity);
                continue;
            }
            // The job needs the manager (DOWNLOADING_NUM, startNextTask), its own handler, and the
            // provider as listener for progress saves and completion. It is added to the provider
            // before start(), so findJob and getQueuedDownloads already list it when it starts.
            DownloadJob job = new DownloadJob(entity, entity.getPath());
            job.setDownloadManager(this);
            job.setDownloadHandler(new DownloadHandler(job));
            job.setListener(mProvider);
            mProvider.addJob(job);
            job.start();
        }
        // One notification covers the whole batch and is sent even when every entity was skipped.
        notifyObservers();
    }

    /**
     * 数据库中是否已有该剧集（episode serial id）的下载
     */
    public boolean selectDownloadJobById(String episodeId) {
        return mDao.selectDownloadJobById(episodeId);
    }

    public ArrayList<DownloadJob> getAllDownloads() {
        return mProvider.getAllDownloads();
    }

    public ArrayList<DownloadJob> getQueuedDownloads() {
        return mProvider.getQueuedDownloads();
    }

    public ArrayList<DownloadJob> getCompletedDownloads() {
        return mProvider.getCompletedDownloads();
    }

    public SparseArray<DownloadFolderJob> getDownloadFolderJobs() {
        return mProvider.getFolderJobs();
    }

    /**
     * 已完成专辑文件夹的个数（下载列表的行数）
     */
    public int getRemainNum() {
        return mProvider.getFolderJobs().size();
    }

    /**
     * 同时下载的最大任务数
     */
    public int getMaxDownloadNum() {
        return MAX_DOWNLOAD_NUM;
    }

    /**
     * 是否允许在移动网络下载
     */
    public boolean IsDownloadcan3g() {
        // This is the same file and key that DownloadNetConfig writes. The default is false, so
        // downloading on mobile data stays off until the setting is saved as true.
        SharedPreferences prefs = mContext.getSharedPreferences(DownloadNetConfig.PREFS_NAME,
                Context.MODE_PRIVATE);
        return prefs.getBoolean(DownloadNetConfig.KEY_DOWNLOAD_CAN_3G, false);
    }

    /**
     * 保存任务状态
     */
    public void setStatus(DownloadEntity entity, int status) {
        if (entity == null) {
            return;
        }
        // Only the entity and its row change here. The DownloadJob's own status is set separately
        // by callers, as startNextTask does before calling this.
        entity.setStatus(status);
        mDao.setStatus(entity, status);
        notifyObservers();
    }

    /**
     * 保存是否已观看（entity 只需带 id）
     */
    public void setIfWatch(DownloadEntity entity, String ifWatch) {
        if (entity == null) {
            return;
        }
        // The caller's entity may be a separate object holding only the id. The in-memory job's
        // entity is then updated too, so lists built from jobs match the database.
        mDao.setIfWatch(entity, ifWatch);
        DownloadJob job = mProvider.findJob(entity.getId());
        if (job != null && job.getEntity() != entity) {
            job.getEntity().setIfWatch(ifWatch);
        }
        entity.setIfWatch(ifWatch);
        notifyObservers();
    }

    /**
     * 有空闲的下载位置时开始下一个等待中的任务。没有网络、或在移动网络下不允许下载时，等待中的任务改为
     * 暂停（NO_USER_PAUSE），由网络变化广播恢复。
     */
    public void startNextTask() {
        // With the limit at 1, this returns whenever a job has set the count to 1.
        if (DOWNLOADING_NUM >= getMaxDownloadNum()) {
            return;
        }
        ArrayList<DownloadJob> waiting = new ArrayList<DownloadJob>();
        // getQueuedDownloads keeps add order, so waiting.get(0) is the earliest-added WAITING job.
        // Paused and failed jobs are never picked here.
        for (DownloadJob job : getQueuedDownloads()) {
            if (job.getStatus() == DownloadJob.WAITING) {
                waiting.add(job);
            }
        }
        if (waiting.isEmpty()) {
            return;
        }
        int netType = NetworkUtils.getNetworkType3(mContext);
        // Wi-Fi always qualifies, and mobile qualifies only when the preference allows it. Any
        // other type fails, including NET_TYPE_INVALID. For example, mobile data with the
        // preference false pauses every waiting job.
        boolean netOk = netType == NetworkUtils.NET_TYPE_WIFI
                || (netType == NetworkUtils.NET_TYPE_MOBILE && IsDownloadcan3g());
        if (!netOk) {
            // Every waiting job is paused, not just the first, so none starts on a disallowed
            // network. NET_SHUT_DOWN is recorded only when there is no network at all. Each
            // setStatus call saves and notifies separately.
            for (DownloadJob job : waiting) {
                job.setStatus(DownloadJob.NO_USER_PAUSE);
                if (netType == NetworkUtils.NET_TYPE_INVALID) {
                    job.setExceptionType(DownloadJob.NET_SHUT_DOWN);
                }
                setStatus(job.getEntity(), DownloadJob.NO_USER_PAUSE);
            }
            LogUtil.info(TAG, "no network for downloading, " + waiting.size() + " jobs paused");
            return;
        }
        // Only one job is started per call, whatever the limit.
        waiting.get(0).start();
    }

    /**
     * 删除下载任务及其文件。Folder arrays are left to the caller, which removes the job (and an
     * emptied folder) from them by key.
     */
    public void deleteDownload(DownloadJob job) {
        if (job == null) {
            return;
        }
        // The running transfer is stopped before the status change and the file deletion that
        // follow.
        if (job.getStatus() == DownloadJob.DOWNLOADING) {
            job.pauseAllByUser();
        }
        // DELETE marks the job for any code still holding it, such as a list copy, since it is
        // then neither WAITING nor COMPLETE.
        job.setStatus(DownloadJob.DELETE);
        mProvider.removeJob(job);
        mDao.remove(job);
        // The path rule is the same as in toLocalPlayList: the entity's path, else the job's
        // destination.
        String path = TextUtils.isEmpty(job.getEntity().getPath())
                ? job.getmDestination() : job.getEntity().getPath();
        DownloadHelper.deleteFiles(job.getEntity(), path);
        LogUtil.info(TAG, "deleted " + job.getEntity());
    }

    /**
     * 播放一个已下载的视频
     */
    public void playVideo(DownloadJob job) {
        if (job == null) {
            return;
        }
        ArrayList<DownloadJob> jobs = new ArrayList<DownloadJob>();
        jobs.add(job);
        String title = job.getEntity().getFolderName();
        // The folder (album) name is the title when present, otherwise the episode's display name.
        playVideoList(jobs, job, TextUtils.isEmpty(title) ? job.getEntity().getDisplayName() : title);
    }

    /**
     * 播放已下载的剧集列表，从 current 开始
     */
    public void playVideoList(List<DownloadJob> jobs, DownloadJob current, String title) {
        if (current == null) {
            return;
        }
        // Jobs with no playable files on disk are dropped. If current is not kept from the list,
        // it is put first. For example, jobs [A,B,C] with current D give [D,A,B,C]. If current
        // itself has no files, nothing is played.
        ArrayList<LocalPlayList> playLists = new ArrayList<LocalPlayList>();
        boolean hasCurrent = false;
        if (jobs != null) {
            for (DownloadJob job : jobs) {
                LocalPlayList item = toLocalPlayList(job);
                if (item != null) {
                    playLists.add(item);
                    hasCurrent |= job == current;
                }
            }
        }
        if (!hasCurrent) {
            LocalPlayList item = toLocalPlayList(current);
            if (item == null) {
                return;
            }
            playLists.add(0, item);
        }
        DownloadEntity entity = current.getEntity();
        String porder = getPorder(entity);
        // A saved record for this mid and porder is passed to the player when one exists.
        // Otherwise a new record is built from the entity.
        PlayRecord record = DownloadController.getInstance(mContext).getPlayRecord(entity.getMid(), porder);
        if (record == null) {
            record = new PlayRecord();
            record.setAid(entity.getMid());
            record.setPorder(porder);
            record.setName(entity.getDisplayName());
            record.setVt(entity.getVt());
            record.setSite(entity.getSite());
            record.setPoster(entity.getImgUrl());
        }
        PlayItem playItem = new PlayItem();
        playItem.setIsLocalVideo(true);
        playItem.setmLocalDataLists(playLists);
        playItem.setPorder(porder);
        playItem.setAid(entity.getMid());
        playItem.setVt(entity.getVt());
        playItem.setSite(entity.getSite());
        playItem.setmViewName(TextUtils.isEmpty(title) ? entity.getDisplayName() : title);
        playItem.setPoster(entity.getImgUrl());
        playItem.setmPlayRecord(record);

        Intent intent = new Intent(mContext, LocalVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("play_data", playItem);
        intent.putExtras(bundle);
        // mContext may be the application context rather than an activity, and starting an
        // activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private static String getPorder(DownloadEntity entity) {
        // The player finds the episode to start by porder, so an empty one would play nothing.
        return TextUtils.isEmpty(entity.getPorder()) ? "1" : entity.getPorder();
    }

    private static LocalPlayList toLocalPlayList(DownloadJob job) {
        DownloadEntity entity = job.getEntity();
        String path = TextUtils.isEmpty(entity.getPath()) ? job.getmDestination() : entity.getPath();
        ArrayList<String> files = DownloadHelper.getPlayPaths(entity, path);
        // A null return means the job is not playable; both callers above skip or abort on it.
        if (files.isEmpty()) {
            return null;
        }
        LocalPlayList item = new LocalPlayList();
        item.setId(entity.getId());
        item.setAid(entity.getMid());
        item.setName(entity.getDisplayName());
        item.setVt(entity.getVt());
        item.setSite(entity.getSite());
        item.setPorder(getPorder(entity));
        item.setDownType(entity.getDownloadType());
        item.setPlay_url(files);
        return item;
    }

    public void registerDownloadObserver(DownloadObserver observer) {
        synchronized (mObservers) {
            // Null and already-registered observers are ignored, so each observer is called at
            // most once per notification.
            if (observer != null && !mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void deregisterDownloadObserver(DownloadObserver observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    /**
     * 通知观察者下载有变化
     */
    public void notifyObservers() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (DownloadObserver observer : copyObservers()) {
                    observer.onDownloadChanged(DownloadManager.this);
                }
            }
        });
    }

    /**
     * 通知观察者一个任务下载完成
     */
    void notifyDownloadEnd() {
        // The provider calls this on completion just before notifyObservers, so end callbacks are
        // queued ahead of change callbacks.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (DownloadObserver observer : copyObservers()) {
                    observer.onDownloadEnd(DownloadManager.this);
                }
            }
        });
    }

    private ArrayList<DownloadObserver> copyObservers() {
        synchronized (mObservers) {
            return new ArrayList<DownloadObserver>(mObservers);
        }
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the callbacks run before this returns. From other threads they are
        // posted and run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    Context getContext() {
        return mContext;
    }
}
