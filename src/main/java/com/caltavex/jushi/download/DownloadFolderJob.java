package com.caltavex.jushi.download;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.List;

/**
 * 下载文件夹：同一专辑（mid）下已完成的下载任务
 *
 * A folder is kept in a SparseArray under its own index; its jobs are kept under each job's
 * index (DownloadJob.getIndex()). Screens delete from both arrays by those keys.
 */
public class DownloadFolderJob {

    private final String mediaId;
    private String mediaName;
    private final int index;
    private final SparseArray<DownloadJob> downloadJobs = new SparseArray<DownloadJob>();

    public DownloadFolderJob(String mediaId, String mediaName, int index) {
        this.mediaId = mediaId;
        this.mediaName = mediaName;
        this.index = index;
    }

    public SparseArray<DownloadJob> getDownloadJobs() {
        return downloadJobs;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getMediaId() {
        return mediaId;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Puts the job in this folder under its entity index (the episode number), or under its add
     * time when that key is taken by another job; the key is stored back as the job's index.
     */
    void addJob(DownloadJob job) {
        int key = job.getEntity().getIndex();
        DownloadJob other = downloadJobs.get(key);
        if (other != null && other != job) {
            key = job.getEntity().getAddTime();
        }
        job.setIndex(key);
        downloadJobs.put(key, job);
    }

    /**
     * Adds a job to the folder of its album in folders, making a new folder at the end when the
     * album has none yet. Folder keys grow with each new folder.
     */
    static void addToFolders(SparseArray<DownloadFolderJob> folders, DownloadJob job) {
        DownloadEntity entity = job.getEntity();
        String mediaId = entity.getMid() == null ? "" : entity.getMid();
        DownloadFolderJob folder = null;
        for (int i = 0; i < folders.size(); i++) {
            DownloadFolderJob f = folders.valueAt(i);
            if (f != null && mediaId.equals(f.getMediaId())) {
                folder = f;
                break;
            }
        }
        if (folder == null) {
            int key = folders.size() == 0 ? 0 : folders.keyAt(folders.size() - 1) + 1;
            String name = entity.getFolderName();
            if (TextUtils.isEmpty(name)) {
                name = entity.getDisplayName();
            }
            folder = new DownloadFolderJob(mediaId, name, key);
            folders.put(key, folder);
        }
        folder.addJob(job);
    }

    /**
     * Fills folders with the completed jobs of the list, in list order.
     */
    static void buildFolders(SparseArray<DownloadFolderJob> folders, List<DownloadJob> jobs) {
        folders.clear();
        for (DownloadJob job : jobs) {
            if (job.getStatus() == DownloadJob.COMPLETE) {
                addToFolders(folders, job);
            }
        }
    }
}
