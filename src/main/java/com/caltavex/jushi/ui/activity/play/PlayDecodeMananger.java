package com.caltavex.jushi.ui.activity.play;

/**
 * 播放解码方式管理: whether the current stream must be decoded by the system player, and the
 * player type and cloud source type that follow from it. The choice is process-wide; a new
 * episode starts with the system decoder off.
 */
public class PlayDecodeMananger {

    /**
     * Player type of the system decoder (android MediaPlayer), for mp4 streams.
     */
    public static final int PLAYER_TYPE_SYSTEM = 1;
    /**
     * Player type of the soft decoder, for m3u8 streams and everything else.
     */
    public static final int PLAYER_TYPE_SOFT = 2;

    /**
     * Cloud source types asked of the cloud service: mp4 for the system decoder, m3u8 for the
     * soft decoder. Callers compare them with ==, so they are always these constants.
     */
    public static final String CLOUD_SOURCE_MP4 = "0";
    public static final String CLOUD_SOURCE_M3U8 = "1";

    private static volatile boolean mNeedSysDecoder = false;

    public static boolean ismNeedSysDecoder() {
        return mNeedSysDecoder;
    }

    public static void setmNeedSysDecoder(boolean needSysDecoder) {
        mNeedSysDecoder = needSysDecoder;
    }

    public static int getCurrPlayerType() {
        return mNeedSysDecoder ? PLAYER_TYPE_SYSTEM : PLAYER_TYPE_SOFT;
    }

    public static String getCloudSourceType() {
        return mNeedSysDecoder ? CLOUD_SOURCE_MP4 : CLOUD_SOURCE_M3U8;
    }
}
