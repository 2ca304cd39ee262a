package com.caltavex.jushi.download;

import android.app.Activity;

import java.io.File;

/**
 * 下载存储空间：当前下载目录所在分区的可用空间，单位MB
 *
 * getFreeSize() measures at once the first time; ansynHandlerSdcardSize() measures again on a
 * worker thread (after downloads or deletions) so later reads stay cheap.
 */
public class ContainSizeManager {

    /**
     * 开始或继续下载所需的最小可用空间（MB）
     */
    public static final double MIN_FREE_SIZE = 100.0;

    private static final double MB = 1024.0 * 1024.0;

    private volatile double mFreeSize = -1;

    public ContainSizeManager(Activity activity) {
    }

    /**
     * 异步计算存储卡空间
     */
    public void ansynHandlerSdcardSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                measure();
            }
        }, "ContainSizeManager").start();
    }

    /**
     * 下载目录所在分区的可用空间（MB）
     */
    public double getFreeSize() {
        if (mFreeSize < 0) {
            measure();
        }
        return mFreeSize;
    }

    private void measure() {
        File dir = getExistingDir(DownloadHelper.getDownloadPath());
        mFreeSize = dir == null ? 0 : dir.getUsableSpace() / MB;
    }

    /**
     * Free space of the partition that holds path (MB), 0 when nothing of it exists.
     */
    static double getFreeSize(String path) {
        File dir = getExistingDir(path);
        return dir == null ? 0 : dir.getUsableSpace() / MB;
    }

    /**
     * The path itself, or its nearest existing parent.
     */
    private static File getExistingDir(String path) {
        if (path == null) {
            return null;
        }
        File dir = new File(path);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir;
    }
}
