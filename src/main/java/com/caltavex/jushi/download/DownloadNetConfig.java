/*
 * Stores boolean settings with SharedPreferences commits. For the mobile-data key, putBoolean also
 * copies the value onto every queued job, and saveSetting then broadcasts it to receivers in this
 * package only. Inside saveSetting, the preference and the jobs are both updated before the
 * broadcast is sent. Other keys are only written.
 */
package com.caltavex.jushi.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.caltavex.jushi.application.CatApplication;

/**
 * 移动网络下载设置（setting_relative_sharepreference / is_downloadcan_3g）
 *
 * Writing the 3G flag also updates the flag of every queued job, so that the network receiver
 * sees the new value at once; changing the setting also broadcasts DOWNLOADCAN3G, which pauses
 * or resumes downloads while on mobile data.
 */
public class DownloadNetConfig {

    public static final String PREFS_NAME = "setting_relative_sharepreference";
    public static final String KEY_DOWNLOAD_CAN_3G = "is_downloadcan_3g";
    public static final String ACTION_DOWNLOAD_CAN_3G = "com.funshion.video.DOWNLOADCAN3G";
    public static final String EXTRA_DOWNLOAD_CAN_3G = "isDownloadcan3g";

    private final Context mContext;

    public DownloadNetConfig(Context context) {
        // The context must be non-null; only its application context is kept.
        this.mContext = context.getApplicationContext();
    }

    /**
     * 写入并提交一个布尔设置
     */
    public void putBoolean(boolean value, SharedPreferences.Editor editor, String key) {
        editor.putBoolean(key, value);
        // commit writes synchronously, so IsDownloadcan3g reads the new value before the jobs or
        // any receiver act on it.
        editor.commit();
        if (KEY_DOWNLOAD_CAN_3G.equals(key)) {
            applyToJobs(value);
        }
    }

    /**
     * 保存设置，并通知下载任务
     */
    public void saveSetting(boolean value, SharedPreferences.Editor editor, String key) {
        putBoolean(value, editor, key);
        if (KEY_DOWNLOAD_CAN_3G.equals(key)) {
            Intent intent = new Intent(ACTION_DOWNLOAD_CAN_3G);
            // setPackage limits delivery to receivers in this app.
            intent.setPackage(mContext.getPackageName());
            intent.putExtra(EXTRA_DOWNLOAD_CAN_3G, value);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * 设置是否允许移动网络下载
     */
    public void setCanDownloadOn3g(boolean canDownload) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).edit();
        saveSetting(canDownload, editor, KEY_DOWNLOAD_CAN_3G);
    }

    private void applyToJobs(boolean value) {
        CatApplication app = CatApplication.getInstance();
        // When there is no application instance or manager, the preference is still saved and only
        // the job flags are skipped.
        if (app == null || app.getDownloadManager() == null) {
            return;
        }
        // Completed and deleted jobs are not in this list and keep their old flag.
        for (DownloadJob job : app.getDownloadManager().getQueuedDownloads()) {
            job.setIsAllow3GDownload(value);
        }
    }
}
