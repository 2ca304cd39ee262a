package com.caltavex.jushi.utils;

/**
 * 视频类型判断
 */
public class VideoTypeUtils {

    /**
     * A single video is anything outside the long-form album types (TV drama, movie, anime,
     * variety, documentary).
     */
    public static boolean isSingleVideo(String vt) {
        return !TimeUtils.isAlbumType(vt);
    }
}
