package com.caltavex.jushi.ui.activity.play;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.download.DownloadBroadcastReceiver;
import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.model.PlayItem;
import com.caltavex.jushi.utils.AppConfig;
import com.caltavex.jushi.utils.TimeUtils;

import java.util.Locale;

/**
 * 播放相关工具: site kinds, the player type in use, names and times shown by the player, and the
 * broadcasts that tell downloads whether a video is playing.
 */
public class PlayerUtils {

    /**
     * 云盘（急速文件夹）站点
     */
    public static final String SITE_CLOUDDISK = "nets";
    /**
     * 乐视站点
     */
    public static final String SIET_LETV = "letv";

    /**
     * Download report states: failed without an automatic re-sniff (410), failed after part of
     * the file was fetched (412).
     */
    public static final String M410 = "410";
    public static final String M412 = "412";

    /**
     * The player type the next player is built with (see PlayDecodeMananger); 3 plays a local
     * m3u8 through the loopback server, 4 a local file, 7 and 10 are the PPTV and Funshion SDKs.
     */
    public static int DEFAULT_PLAYER_TYPE = PlayDecodeMananger.getCurrPlayerType();

    /**
     * Query key of the platform code the CDN and the CDE service expect on a play URL.
     */
    private static final String PLAT_CODE_KEY = "pcode";

    /**
     * True for sites outside letv and the cloud disk, whose streams are sniffed from the page. An
     * empty site is not an outside site.
     */
    public static boolean isOutSite(String site) {
        return !TextUtils.isEmpty(site) && !SIET_LETV.equals(site) && !SITE_CLOUDDISK.equals(site);
    }

    /**
     * Adds the platform code, the device uuid and the video id to a CDN play URL. Empty values
     * are left out; a URL with a query gets them after "&", one without after "?".
     */
    public static String addPlatCode(String url, String uuid, String vid) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char separator = url.indexOf('?') >= 0 ? '&' : '?';
        sb.append(separator).append(PLAT_CODE_KEY).append('=').append(Uri.encode(AppConfig.CHANNEL_ID));
        if (!TextUtils.isEmpty(uuid)) {
            sb.append("&uuid=").append(Uri.encode(uuid));
        }
        if (!TextUtils.isEmpty(vid)) {
            sb.append("&vid=").append(Uri.encode(vid));
        }
        return sb.toString();
    }

    /**
     * The stream key of the play clarity chosen in the settings (play_sharpness_select, high when
     * unset), as the url maps of content providers name it.
     */
    public static String getPlayDefinition() {
        String sharpness = CatApplication.getInstance()
                .getSharedPreferences("setting_relative_sharepreference", Context.MODE_PRIVATE)
                .getString(AppConfig.PLAY_SHARPNESS_KEY, AppConfig.SHARPNESS_CODE_2);
        if (AppConfig.SHARPNESS_CODE_0.equals(sharpness)) {
            return "SmoothUrl";
        } else if (AppConfig.SHARPNESS_CODE_1.equals(sharpness)) {
            return "StandardUrl";
        } else if (AppConfig.SHARPNESS_CODE_3.equals(sharpness)) {
            return "SuperUrl";
        }
        return "HighUrl";
    }

    /**
     * The title of an episode: the album name, followed by "第N集" for series or "第N期" for
     * variety shows, and by the episode's own name when it has one; a movie or single video is
     * the album name alone.
     */
    public static String getVideoName(String vt, String albumName, Episode episode) {
        String name = albumName == null ? "" : albumName;
        if (episode == null || !TimeUtils.isEpisodeType(vt)) {
            return name;
        }
        StringBuilder sb = new StringBuilder(name);
        if (!TextUtils.isEmpty(episode.getPorder())) {
            sb.append(" 第").append(episode.getPorder()).append("4".equals(vt) ? "期" : "集");
        }
        if (!TextUtils.isEmpty(episode.getSubName()) && !sb.toString().endsWith(episode.getSubName())) {
            sb.append(" ").append(episode.getSubName());
        }
        return sb.toString().trim();
    }

    /**
     * As getVideoName(vt, albumName, episode), with the play item's own name when albumName is
     * empty.
     */
    public static String getVideoName(PlayItem playItem, String vt, String albumName, Episode episode) {
        if (TextUtils.isEmpty(albumName) && playItem != null) {
            albumName = playItem.getmViewName();
        }
        return getVideoName(vt, albumName, episode);
    }

    /**
     * Hides the navigation bar (virtual keys) until the user swipes it back. A null window is
     * ignored.
     */
    public static void hideVirtualKey(Window window) {
        if (window == null) {
            return;
        }
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Shows the navigation bar again. A null window is ignored.
     */
    public static void showVirtualKey(Window window) {
        if (window == null) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Tells downloads a video started playing, so they slow down (DownloadBroadcastReceiver).
     */
    public static void sendPlayingBroadcast(Context context) {
        sendPlayerBroadcast(context, true);
    }

    /**
     * Tells downloads no video plays any more, so paused ones start again.
     */
    public static void sendNotPlayingBroadcast(Context context) {
        sendPlayerBroadcast(context, false);
    }

    private static void sendPlayerBroadcast(Context context, boolean playing) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(DownloadBroadcastReceiver.SPEED_ACTION);
        // The receiver is declared in the manifest, which gets only broadcasts sent to this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("player", playing);
        context.sendBroadcast(intent);
    }

    /**
     * A play position in ms as "mm:ss", or "h:mm:ss" from one hour on; negative values give
     * "00:00". For example 65000 gives "01:05" and 3725000 gives "1:02:05".
     */
    public static String toStringTime(int timeMs) {
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
