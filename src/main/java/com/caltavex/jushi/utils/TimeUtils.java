package com.caltavex.jushi.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.caltavex.jushi.R;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.model.VideoDetailBean;

import java.util.TimeZone;

/**
 * 渠道、版本、设备信息以及视频类型、时长等显示文字
 */
public class TimeUtils {

    public static String getChannel() {
        return AppUtils.getChannelId(CatApplication.getInstance());
    }

    public static String getChannelName() {
        return getChannel();
    }

    public static String getMarketName() {
        return getChannel();
    }

    public static String getAppFrom() {
        return getChannel();
    }

    public static String getAppVersion() {
        return AppUtils.getAppVersion();
    }

    public static String getAppVersionName() {
        return AppUtils.getVersionName();
    }

    public static String getImei() {
        return DeviceUtils.getImei(CatApplication.getInstance());
    }

    /**
     * The device id sent with every request: the IMEI when the phone gives one, else the app's
     * device uuid.
     */
    public static String getDeviceId(Context context) {
        String imei = DeviceUtils.getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        return new DeviceUuid(context).getDeviceUuid().toString();
    }

    public static String getDeviceId() {
        return getDeviceId(CatApplication.getInstance());
    }

    public static String getDeviceCode() {
        return DeviceUtils.getDuid(CatApplication.getInstance());
    }

    public static String getReserveId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Screen size in pixels as "widthxheight", for example "1080x1920".
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * The default time zone as an offset, for example "GMT+08:00".
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    public static String orDefault(String value, String defValue) {
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    public static String getOrDefault(String value, String defValue) { return orDefault(value, defValue); }

    /**
     * Long-form album types: 1 TV drama, 2 movie, 3 anime, 4 variety, 16 documentary.
     */
    static boolean isAlbumType(String vt) {
        return "1".equals(vt) || "2".equals(vt) || "3".equals(vt) || "4".equals(vt) || "16".equals(vt);
    }

    /**
     * Types with an episode list: every album type except the movie.
     */
    public static boolean isEpisodeType(String vt) {
        return isAlbumType(vt) && !"2".equals(vt);
    }

    /**
     * Videos outside the album types carry no director, cast or score, so their detail info is
     * hidden.
     */
    public static boolean hidesDetailInfo(String vt) {
        return !isAlbumType(vt);
    }

    /**
     * The episode line of a detail page: "更新至N集" or "N集全" for series, "更新至N期" or "N期全"
     * for variety and documentary, "" for anything else.
     */
    public static String getEpisodeSummary(Context context, VideoDetailBean detail) {
        if (detail == null) {
            return "";
        }
        String vt = detail.getVt();
        boolean ended = "1".equals(detail.getIsend());
        if ("1".equals(vt) || "3".equals(vt)) {
            if (ended && !TextUtils.isEmpty(detail.getEpisodes())) {
                return detail.getEpisodes() + context.getString(R.string.episode_total);
            }
            if (!TextUtils.isEmpty(detail.getNowepisodes())) {
                return context.getString(R.string.updateto) + detail.getNowepisodes() + context.getString(R.string.episode);
            }
        } else if ("4".equals(vt) || "16".equals(vt)) {
            if (ended && !TextUtils.isEmpty(detail.getEpisodes())) {
                return context.getString(R.string.end_episodes_zongyi, detail.getEpisodes());
            }
            if (!TextUtils.isEmpty(detail.getNowepisodes())) {
                return context.getString(R.string.updating_episodes_zongyi, detail.getNowepisodes());
            }
        }
        return "";
    }

    /**
     * Watched position of a downloaded video, for example "观看至05:23".
     */
    public static String formatSeekHistory(long seekMillis, Context context) {
        return "观看至" + StringUtil.formatDuration(Math.max(0, seekMillis));
    }

    /**
     * Watched position of a play record: "观看不足1分钟" under a minute, else "观看至05:23".
     */
    public static String formatPlayedTime(long seekMillis, Context context) {
        if (seekMillis < 60 * 1000) {
            return "观看不足1分钟";
        }
        return formatSeekHistory(seekMillis, context);
    }
}
