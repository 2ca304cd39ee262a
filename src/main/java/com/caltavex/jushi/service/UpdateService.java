/*
 * Downloads an update package in a started service and hands it to the system installer.
 * onStartCommand reads the url and type extras, registers a connectivity receiver and, for full
 * updates, builds a progress notification. startDownload then runs downloadFile on a worker
 * thread, which streams the response into a fixed file in the app's files directory. Neither the
 * worker nor the receiver stops the service: they post MSG_INSTALL or MSG_ERROR to handler, whose
 * cases install or show the failure, clear AppUpdater's checking flag, unregister the receiver and
 * stop the service. Lite updates skip every notification update and toast.
 */
package com.caltavex.jushi.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.caltavex.jushi.R;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.report.model.ReportEvent;
import com.caltavex.jushi.report.store.ReportFactory;
import com.caltavex.jushi.report.store.ReportSender;
import com.caltavex.jushi.utils.StorageUtil;
import com.caltavex.jushi.utils.ToastUtil;
import com.caltavex.jushi.utils.AppUpdater;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.HashUtils;
import com.caltavex.jushi.utils.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

    private File apkFile = null;
    /**
     * Written by the worker thread and read when MSG_INSTALL is handled; null when downloadFile
     * gave up before writing.
     */
    private File downloadedFile = null;

    public static String TAG = "UpdateService";
    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder notificationBuilder = null;
    private Intent serviceIntent = null;
    /**
     * Checked by the read loop, after the download and by installApk; while true, the loop stops
     * and nothing is installed.
     */
    private boolean cancelled = false;
    private static String appTitle;
    private static String liteAppTitle;

    public static final int TYPE_FULL = 0; // 全量更新
    public static final int TYPE_LITE = 1; // 轻量更新
    /**
     * Kept so the network receiver, which has no type of its own, reports errors with the type of
     * the running download.
     */
    private int updateType; //更新类型
    /**
     * The what codes for handler; MSG_CANCELLED has no case of its own and goes to the default
     * branch, which stops the service without clearing AppUpdater's checking flag.
     */
    private final int MSG_INSTALL = 0;
    private final int MSG_CANCELLED = 1;
    private final int MSG_ERROR = 2;
    private final int MSG_FINISH = 3;
    /**
     * One id is shared by the progress, error and install steps, so each notify replaces the same
     * notification and installApk can cancel it.
     */
    private final int NOTIFICATION_ID = 42;

    private static final String downloadFailMessage = "下载失败,请返回重试";
    private static final String noSdCardMessage = "当前没有SD卡";
    private NetworkChangeReceiver networkReceiver;
    /**
     * Set by downloadFile when the bytes written differ from Content-Length and reset before each
     * download; it blocks installation both in startDownload and in installApk.
     */
    private boolean downloadIncomplete;


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, the
     * main thread, so installer launch, notification changes and stopService run there rather than
     * on the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MSG_INSTALL:
                    installApk(downloadedFile);
                    AppUpdater.setChecking(false);
                    unregisterNetworkReceiver();
                    stopService(UpdateService.this.serviceIntent);
                    break;
                case MSG_ERROR:
                    Object errorMessage = msg.obj;
                    String errorMsgStr = null;
                    // Any non-String obj falls back to the default message below.
                    if (errorMessage != null && errorMessage instanceof String) {
                        errorMsgStr = (String) errorMessage;
                    }

                    // A null or empty text, from either branch above, becomes downloadFailMessage.
                    if (TextUtils.isEmpty(errorMsgStr)) {
                        errorMsgStr = downloadFailMessage;
                    }
                    AppUpdater.setChecking(false);
                    unregisterNetworkReceiver();
                    int type = msg.arg1;
                    // arg1 carries the update type; lite downloads have no builder or manager, so
                    // they skip the notification and toast.
                    if (type != TYPE_LITE) {
                        // Progress (0, 0, false) removes the bar, and ongoing false lets the user
                        // dismiss the failure notice.
                        notificationBuilder.setProgress(0, 0, false)
                                .setOngoing(false)
                                .setSmallIcon(android.R.drawable.stat_sys_warning)
                                .setTicker(errorMsgStr)
                                .setContentText(errorMsgStr);
                        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                        ToastUtil.showShortToast(CatApplication.getInstance(), R.string.downFailToast);
                    }
                    stopService(UpdateService.this.serviceIntent);
                    break;
                case MSG_FINISH:
                    AppUpdater.setChecking(false);
                    unregisterNetworkReceiver();
                    stopService(UpdateService.this.serviceIntent);
                    break;
                default:
                    unregisterNetworkReceiver();
                    stopService(UpdateService.this.serviceIntent);
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may restart the service with a null intent, which carries no url, so the
        // service stops at once.
        if (intent == null) {
            this.stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        appTitle = getString(R.string.update_tips_title);
        liteAppTitle = getString(R.string.update_tips_lite_app_title);

        // Stored so handler can stop this service through stopService.
        serviceIntent = intent;
        registerNetworkReceiver();

        final String url = intent.getStringExtra("url");
        // A missing type extra means a full update.
        updateType = intent.getIntExtra("type", TYPE_FULL);

        // The manager and builder exist only for non-lite types; every later use checks the type
        // first, because for lite they stay null.
        if (TYPE_LITE != updateType) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Bitmap appIcon = BitmapFactory.decodeStream(getResources()
                    .openRawResource(R.drawable.ic_launcher));
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(getTitle(updateType))
                    .setLargeIcon(appIcon)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setAutoCancel(false);
        }
        // The download runs on its own thread, so this returns at once.
        startDownload(url, "", updateType);
        return super.onStartCommand(intent, flags, startId);
    }

    private String getTitle(int type) {
        // With the constants above, 0 gives the full-update title and 1 the lite one; any other
        // value gets a fixed fallback text.
        if (type == TYPE_FULL) {
            return appTitle;
        } else if (TYPE_LITE == type) {
            return liteAppTitle;
        }
        return "未知更新";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sends a report event with the url, then does all network and file work on a new thread and
     * reports the outcome to handler as messages.
     */
    protected void startDownload(final String url, final String appName, final int type) {
        ReportEvent ev = ReportFactory.create(ReportEvent.class);
        ev.setAcode("532");
        ev.setName(url);
        ReportSender.send(ev);

        new Thread() {
            public void run() {
                try {
                    if (TYPE_LITE != type) {
                        notificationBuilder.setProgress(0, 0, true)
                                .setOngoing(true)
                                .setSmallIcon(android.R.drawable.stat_sys_download)
                                .setTicker("开始下载")
                                .setContentText("正在连接");

                        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                    }
                    LogUtil.error(TAG, "downLoadFile called");
                    // Reset so an earlier short download does not block this one.
                    downloadIncomplete = false;
                    downloadedFile = downloadFile(url, appName, type);
                    // A null result means downloadFile already posted MSG_ERROR (unknown size or
                    // no mounted storage), so nothing more is sent.
                    if (downloadedFile == null) {
                        LogUtil.error(TAG, "down file is null and not need any opt");
                        return;
                    }

                    if (!cancelled) {// 下载完成
                        // 安装
                        LogUtil.error(TAG, "install or down fail");

                        // The stream ended early without a cancel, so the partial file is not
                        // installed.
                        if (downloadIncomplete) {
                            LogUtil.error(TAG, "down fail and down part not all");
                            reportError(downloadFailMessage, type);
                            return;
                        }
                        LogUtil.error(TAG, "prepare install apk");

                        Message msg = handler.obtainMessage(MSG_INSTALL);
                        msg.arg1 = type;
                        // Any queued MSG_INSTALL is dropped first, so the installer starts only
                        // once per queue.
                        handler.removeMessages(MSG_INSTALL);
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(MSG_CANCELLED);
                        msg.arg1 = type;
                        handler.removeMessages(MSG_CANCELLED);
                        handler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    // Timeouts, HTTP and file errors all end here and become a generic MSG_ERROR.
                    LogUtil.error(TAG, "down file throws exception and msg is " + e.getMessage());
                    reportError(downloadFailMessage, type);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 下载文件到应用自己的目录，没有SD卡或获取不到文件大小时返回null
     */
    public synchronized File downloadFile(String url, String appName, int type) throws Exception {
        // Synchronized on the service, so two worker threads never write the same fixed file at
        // once.
        LogUtil.error(TAG, "getFileFromServer called");

        File file = null;

        String name = "yingshidaquan.apk";
        String sdCardStatus = Environment.getExternalStorageState();
        if (sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
            LogUtil.error(TAG, "down url is " + url);

            // openConnection does not connect; getContentLength below opens the connection and
            // reads the headers.
            HttpURLConnection conn = (HttpURLConnection) new URL(url)
                    .openConnection();
            // Both the connect and each read give up after 6000 ms, and the exception reaches the
            // catch in startDownload.
            conn.setConnectTimeout(6 * 1000);
            conn.setReadTimeout(6 * 1000);
            // getContentLength从header中获取文件大小
            int total_size = conn.getContentLength();
            LogUtil.error(TAG, "total_size is " + total_size);
            // getContentLength returns -1 when the header is absent, so a response without
            // Content-Length fails here, as does an empty body.
            if (total_size <= 0) {
                LogUtil.error(TAG, "total_size is 0 and maybe url is err or net is weak");
                LogUtil.error(TAG, "direct downFail");
                reportError(downloadFailMessage, type);
                return null;
            }

            // The bar switches from indeterminate to a 0 to 100 scale before bytes are read.
            if (TYPE_LITE != type) {
                notificationBuilder.setOngoing(true)
                        .setProgress(100, 0, false)
                        .setContentText("正在下载");
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            }

            InputStream is = conn.getInputStream();// 获取流
            FileOutputStream fos = null;
            try {
            // The app's own storage, where no other app can replace the file before it is installed.
            file = new File(getFilesDir(), name);
            // A file left by an earlier run is deleted first; a failed delete is only logged.
            if (file.exists()) {
                LogUtil.error(TAG, "before down prepare delete apk ");
                boolean isDelete = file.delete();
                LogUtil.error(TAG, "before down delete apk and status is " + isDelete);
            }

            BufferedInputStream bis = new BufferedInputStream(is);
            fos = new FileOutputStream(file);

            int current_size = 0;// 当前大小
            int byteread = 0;// 每次读取的数据
            byte temp[] = new byte[1024];// 读取缓冲
            int percent = 0;// 百分比
            int per_temp = 0;// 上次百分比

            // cancelled is checked after each read, so a cancel stops within one buffer and leaves
            // current_size short of total_size.
            while ((byteread = bis.read(temp)) != -1 && !cancelled) {
                // fos写入到文件
                fos.write(temp, 0, byteread);
                current_size += byteread;// 下载大小
                // Multiplying by 100L before dividing avoids int overflow: 512000 of 2048000 bytes
                // gives 51200000 / 2048000 = 25.
                percent = (int) ((current_size * 100L) / total_size);
                // The first chunk always updates and sets per_temp to 10; then an update needs
                // percent of at least per_temp + 11, so updates come near 21, 31 and so on up to
                // 91, and after a big jump per_temp catches up only 10 per chunk.
                if (per_temp == 0 || (percent - 10 > per_temp) ) {// 每隔10%或读进进度为0时更新
                    per_temp += 10;// 每10%刷新一次通知
                    if (TYPE_LITE != type) {
                        notificationBuilder.setProgress(100, percent, false)
                                .setContentText(
                                        String.format("正在下载 %1$s/%2$s",
                                                StorageUtil.formatSize(current_size),
                                                StorageUtil.formatSize(total_size))
                                );
                        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                    }
                }
            }

            // A cancel or a stream that ends early both leave the sizes unequal; the file is still
            // returned and callers check downloadIncomplete.
            if (current_size != total_size) {
                downloadIncomplete = true;
                LogUtil.error(TAG, "current_size is part or net is weak");
            } else {
                LogUtil.error(TAG, "down sucess and current_size is " + current_size);
            }

            } finally {
                // fos is still null if the steps before its creation threw; the stream and
                // connection are closed either way.
                if (fos != null) {
                    fos.close();
                }
                is.close();
                conn.disconnect();
            }
        } else {
            LogUtil.error(TAG, "no sdcard and direct downFail");
            // Without mounted external storage the download is not tried, and the error text names
            // the missing card.
            Message msg = handler.obtainMessage(MSG_ERROR);
            msg.obj = noSdCardMessage;
            msg.arg1 = type;
            handler.removeMessages(MSG_ERROR);
            handler.sendMessage(msg);
            return null;
        }

        return file;
    }

    /**
     * Reports the file path and its MD5 before the cancel check, so even a skipped install is
     * reported.
     */
    protected void installApk(File file) {
        if (file != null) {
            ReportEvent ev = ReportFactory.create(ReportEvent.class);
            ev.setAcode("533");
            ev.setName(file.getAbsolutePath());
            ev.setAp(HashUtils.fileMd5(file));
            ReportSender.send(ev);
        }

        if (cancelled || downloadIncomplete) {
            LogUtil.error(TAG, "down err and not install apk");
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 a file URI cannot be passed to another app, so the file goes through a
        // FileProvider whose authority is the package name, with read permission granted by the
        // intent flag.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName(), file),
                    "application/vnd.android.package-archive");
        } else {
            // The installer reads the private file by its path.
            file.setReadable(true, false);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);

        // The manager is null for lite updates.
        if (null != notificationManager) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Called from the worker thread and the network receiver; any MSG_ERROR still queued is
     * replaced, so a burst of failures shows one error.
     */
    private void reportError(String message, int type) {
        LogUtil.error(TAG, "down err");
        Message msg = handler.obtainMessage(MSG_ERROR);
        msg.obj = message;
        msg.arg1 = type;
        handler.removeMessages(MSG_ERROR);
        handler.sendMessage(msg);
    }


    /**
     * A new receiver is registered and the field is overwritten on each start command.
     */
    protected void registerNetworkReceiver() {
        LogUtil.error(TAG, "!!!!!!!!!!!!!!!!!!!!!!!registerCheckNetwork called!!!!!!!!!!!!!!!!!!!!!!!");
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }


    /**
     * Every handler case ends here, and networkReceiver is not cleared, so a second call can reach
     * a receiver already unregistered.
     */
    protected void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            LogUtil.error(TAG, "!!!!!!!!!!!!!!!!!!!!!!!unregisterCheckNetwork called!!!!!!!!!!!!!!!!!!!!!!!");
            try {
                unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException e) {
                // Only the not-registered case is logged and swallowed; any other
                // IllegalArgumentException is rethrown.
                if (e.getMessage().contains("Receiver not registered")) {
                    LogUtil.error(TAG, "!!!!!!!!!!!!!!!!!ignore incorrect unregisterCheckNetwork!!!!!!!!!!!!!!!!!");
                    LogUtil.error(TAG, "msg is " + e.getMessage());
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * Turns the loss of all connectivity during a download into a failure, which stops the service
     * through handler.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }
            LogUtil.error(TAG, "!!!!!!!!!!!!!!!!!!!!!!!net change!!!!!!!!!!!!!!!!!!!!!!!");
            int netType = NetworkUtils.getNetworkTypeLevel();
            // Only the no-network level fails the download; any other change is just logged.
            if (netType == NetworkUtils.NET_TYPE_NONE) {// 无网络
                LogUtil.error(TAG, "net is unavailable");
                reportError(downloadFailMessage, updateType);
            } else {
                LogUtil.error(TAG, "cur netType is " + netType);
            }
        }
    }
}
