package com.caltavex.jushi.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.StatFs;

import com.caltavex.jushi.download.ContainSizeManager;
import com.caltavex.jushi.download.DownloadBroadcastReceiver;
import com.caltavex.jushi.download.DownloadHelper;
import com.caltavex.jushi.utils.LogUtil;

import java.io.File;

/**
 * 视频下载的后台检查（不是 adaction.download.DownloadService 的广告应用下载）
 *
 * Action "check_sdcard_freesize": measures the free space where videos are downloaded and, when
 * it is below ContainSizeManager.MIN_FREE_SIZE, broadcasts com.kuaikan.SDCARDNOSPACE, which
 * pauses the running downloads and makes the open screens show the no-space dialog.
 */
public class DownloadService extends IntentService {

    public static final String TAG = "DownloadService";
    public static final String ACTION_CHECK_SDCARD_FREESIZE = "check_sdcard_freesize";

    private static final double MB = 1024.0 * 1024.0;

    public DownloadService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_CHECK_SDCARD_FREESIZE.equals(intent.getAction())) {
            return;
        }
        double freeSize = getFreeSize(DownloadHelper.getDownloadPath());
        LogUtil.info(TAG, "free size for downloads " + freeSize + "MB");
        if (freeSize < ContainSizeManager.MIN_FREE_SIZE) {
            Intent noSpace = new Intent(DownloadBroadcastReceiver.SDCARD_NOSPACE_ACTION);
            noSpace.setPackage(getPackageName());
            sendBroadcast(noSpace);
        }
    }

    /**
     * Free space (MB) of the partition holding path, measured at its nearest existing folder.
     */
    private static double getFreeSize(String path) {
        File dir = path == null ? null : new File(path);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir == null ? 0 : new StatFs(dir.getPath()).getAvailableBytes() / MB;
    }
}
