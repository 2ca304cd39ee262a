/*
 * Measures the disk space a directory tree takes, rounding each file up to whole blocks of its
 * partition, and formats byte counts as K or M text.
 */
package com.caltavex.jushi.utils;

import android.os.StatFs;

import java.io.File;

public class StorageUtil {

    /**
     * 这个方法计算的是占用空间的大小
     * @param dir
     * @return
     */
    public long getDirSize(File dir) {
        long dirSize = 0;
        File[] files = dir.listFiles();
        long blockSize = getBlockSize(dir);
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    dirSize += getDirSize(file);
                } else {
                    // Always adds one block, so a 4096-byte file on 4096-byte blocks counts as
                    // 8192 and an empty file as 4096.
                    dirSize +=
                            (file.length() / blockSize + 1) * blockSize;
                }
            }
        }
        return dirSize;
    }

    /**
     * 获取所在分区的块大小
     * @param dir
     * @return
     */
    private long getBlockSize(File dir) {
        StatFs statFs = new StatFs(dir.getAbsolutePath());
        BlockSizeReader blockSizeReader = new BlockSizeReader();
        return blockSizeReader.readBlockSize(statFs);
    }

    /**
     * 格式化字符大小
     * @param size
     * @return
     */
    public static String formatSize(long size) {
        // Integer K below 1024 K, one decimal M above: 1,572,864 gives t=1536, shown as "1.5M";
        // String.format uses the default locale.
        long t = size / 1024;
        return t < 1024 ? String.format("%dK", t) : String.format("%.1fM", t / 1024f);
    }

    class BlockSizeReader {
        @SuppressWarnings("deprecation")
        public long readBlockSize(StatFs statFs) {
            return statFs.getBlockSize();
        }
    }
}
