/*
 * Holds the flag value that marks an episode as downloadable, and turns byte counts into MB text
 * for the download views; both size methods go through toMb.
 */
package com.caltavex.jushi.download;

import java.util.Locale;

/**
 * 下载相关的常量与大小格式化
 */
public class DownloadUtils {

    /**
     * 剧集可下载标识，与 Episode.getIsdownload() 比较
     */
    public static final String ISDOWNLOAD = "1";

    /**
     * Binary megabyte of 1048576 bytes, kept as a double so the division keeps its fraction.
     */
    private static final double MB = 1024.0 * 1024.0;

    /**
     * 已下载大小，单位MB，保留一位小数，例如 1572864 字节为 "1.5"
     */
    public static String getDownloadedSize(long bytes) {
        return toMb(bytes);
    }

    /**
     * 文件总大小，单位MB，保留一位小数
     */
    public static String getTotalSize(long bytes) {
        return toMb(bytes);
    }

    private static String toMb(long bytes) {
        if (bytes < 0) {
            // A negative count is shown as "0.0".
            bytes = 0;
        }
        // Locale.US keeps the decimal point a dot on any device locale; 100000 bytes is 0.095 MB,
        // which rounds to "0.1".
        return String.format(Locale.US, "%.1f", bytes / MB);
    }
}
