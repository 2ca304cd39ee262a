package com.caltavex.jushi.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.model.ChannelData;
import com.caltavex.jushi.ui.activity.commonwebview.CommonWebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * 应用相关的常量与工具方法
 */
public class AppUtils {

    public static final String TAG = "CatPlayer";
    public static final String LOG_TAG = "CatPlayerLog";
    public static final String DOWNLOAD_LOG_TAG = "CatDownload";

    /**
     * Values of FeedItem.display. An album item and a video item both open the album's detail
     * page by aid, so they share one value; "link" items are compared as a literal by callers.
     */
    public static final String DISPLAY_ALBUM = "album";
    public static final String DISPLAY_VIDEO = DISPLAY_ALBUM;
    public static final String DISPLAY_THEME = "theme";

    /**
     * The "type" query parameter of a catapp:// link and its values (CommonWebViewActivity).
     */
    public static final String PARAM_TYPE = "type";
    public static final String TYPE_TOPIC = "topic";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_EPISODE = "episode";
    public static final String TYPE_WEB = "web";
    public static final String TYPE_HOME = "home";

    /**
     * Browser user agent sent when fetching third-party stream pages.
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE
            + "; " + Build.MODEL + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.110 Mobile Safari/537.36";

    /**
     * Sites of an out-site stream request: the sniffed page itself, or the request the sniffer
     * script asks for.
     */
    public static final String SNIFF_SITE = "sniff";
    public static final String JS_SITE = "js";

    /**
     * Modes of StreamInfoParser: priorities for playing or for downloading.
     */
    public static final int MODE_PLAY = 0;
    public static final int MODE_DOWNLOAD = 1;

    /**
     * Folder of the app on external storage; downloads go to its "video" folder.
     */
    private static final String APP_FOLDER_NAME = "jushi";

    public static final String DEFAULT_DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/" + APP_FOLDER_NAME + "/video";

    /**
     * Manifest meta-data key that may carry the release channel.
     */
    private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";

    /**
     * Feature switches; all are off in this build.
     */
    private static boolean splashRequestDisabled = false;
    private static boolean devEnvironmentDisabled = false;
    private static boolean restricted = false;
    private static boolean playBlocked = false;

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return DeviceUtils.getDeviceModel();
    }

    /**
     * The installed version name, or the build's version name when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return com.caltavex.jushi.AppConfig.VERSION_NAME;
    }

    public static String getVersionName() {
        return getVersionName(CatApplication.getInstance());
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    /**
     * The release channel: the manifest's channel meta-data when present, else the build's channel.
     */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get(CHANNEL_META_KEY);
                if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                    return channel.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return com.caltavex.jushi.AppConfig.CHANNEL;
    }

    public static String getAppFolderName() {
        return APP_FOLDER_NAME;
    }

    public static String getAppDirName() {
        return APP_FOLDER_NAME;
    }

    /**
     * Opens url in the app's web page screen, titled with title.
     */
    public static void openWebPage(Activity activity, String url, String title) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        ChannelData data = new ChannelData();
        data.setPlayUrl(url);
        data.setName(title);
        Bundle args = new Bundle();
        args.putSerializable("channeldata", data);
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtras(args);
        activity.startActivity(intent);
    }

    public static void openWebView(Activity activity, String url, String title) {
        openWebPage(activity, url, title);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * True while a process of this app is in the foreground.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName != null && process.processName.equals(packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True while the keyguard is showing.
     */
    public static boolean isScreenLocked() {
        KeyguardManager km = (KeyguardManager) CatApplication.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.inKeyguardRestrictedInputMode();
    }

    public static boolean isSplashRequestDisabled() {
        return splashRequestDisabled;
    }

    public static boolean isDevEnvironmentDisabled() {
        return devEnvironmentDisabled;
    }

    public static boolean isRestricted() {
        return restricted;
    }

    public static boolean isPlayBlocked() {
        return playBlocked;
    }

    /**
     * Joins the items with separator; an empty list gives "".
     */
    public static String join(List<String> items, String separator) {
        if (items == null) {
            return "";
        }
        return TextUtils.join(separator, items);
    }

    public static byte[] toBytes(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }

    /**
     * The UTF-8 bytes of text, gzip-compressed.
     */
    public static byte[] gzipEncode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(toBytes(text));
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    /**
     * Sets the in-memory device id cache that DeviceUtils.getDuid reads first; "" clears it.
     */
    public static void setCachedValue(String value) {
        AppConfig.PENDING_TITLE = value;
    }

    /**
     * Writes text to a file of that name in the app's files folder, for debugging; only while
     * debug logging is on.
     */
    public static void writeDebugFile(Context context, String name, String text) {
        if (!LogUtil.debugEnabled || context == null) {
            return;
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, name));
            out.write(toBytes(text));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    public static void writeHtmlFile(Activity activity, String name, String text) {
        writeDebugFile(activity, name, text);
    }
}
