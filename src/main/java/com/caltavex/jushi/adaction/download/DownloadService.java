/*
 * Runs as an IntentService that downloads an APK into the app's private files directory, hands it
 * to the system installer and reports each stage by broadcast. onStartCommand prepares the
 * notification builder, and onStart drops an intent whose URL is already being fetched.
 * onHandleIntent copies the extras into fields, then does one of four things: offers to open an
 * app that is already installed, installs an APK already on disk, starts the download, or asks
 * first, depending on the network type. The worker thread cannot show UI, so toasts and dialogs
 * are requested as numbered messages to messageHandler. The two receivers registered in onCreate
 * later report the install and first launch of the requested package.
 */
package com.caltavex.jushi.adaction.download;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v4.app.NotificationCompat;

import com.c.a.f;
import com.caltavex.jushi.R;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.NetworkUtils;
import com.caltavex.jushi.utils.StorageUtil;
import com.caltavex.jushi.utils.StringUtil;
import com.caltavex.jushi.utils.ToastUtil;
import com.caltavex.jushi.view.CustomDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: DownloadService
 */
public class DownloadService extends IntentService {

    private static final String TAG = "DownloadService";

    /**
     * Message codes switched on in messageHandler; the worker thread posts them so that toasts and
     * dialogs run on the handler's thread.
     */
    public static final int MSG_SHOW_DOWNLOADING = 0;
    private static final int MSG_DOWNLOAD_COMPLETE = 1;
    private static final int MSG_PART_DOWNLOAD_FAILED = 2;
    private static final int MSG_START_DOWNLOAD = 3;
    private static final int MSG_START_INSTALL = 4;
    private static final int MSG_DOWNLOADING_TIP = 5;
    private static final int MSG_NO_NETWORK = 6;
    private static final int MSG_OPEN_APP_DIALOG = 7;
    private static final int MSG_DOWNLOAD_DIALOG = 8;

    /**
     * Ad position from the intent, attached to the ad-event broadcasts used for in-webview
     * downloads.
     */
    private String adPos;

    /**
     * Result of the last download, written on the worker thread and read by messageHandler on
     * MSG_DOWNLOAD_COMPLETE; null after a failed or incomplete download.
     */
    private File downloadedFile = null;
    private NotificationManager notificationManager = null;
    /**
     * Replaced on every onStartCommand; every notification here uses id 1, so a new download's
     * progress replaces the previous one.
     */
    private NotificationCompat.Builder notificationBuilder = null;

    /**
     * Per-request fields, overwritten by each onHandleIntent; dialogs and receivers read them
     * later and so see whichever request was handled last.
     */
    private String userId;
    private String packageName = "";
    private String appName = "";
    private String appIconUrl = "";
    private String downloadUrl = "";
    private boolean downloadIncomplete;

    /**
     * Report URL lists from the intent extras; any of them may be null, which the receiver treats
     * as nothing to report.
     */
    private ArrayList downloadUrls = null;
    private ArrayList downloadedUrls = null;
    private ArrayList installUrls = null;
    private ArrayList openAppUrls = null;
    private ArrayList activeAppUrls = null;

    /**
     * Chooses the report style: ad-position events when true, URL-list reports when false.
     */
    private boolean isInnerWebviewDownload;
    /**
     * Keys are URLs being fetched, and the value put is always 0; every access locks the map
     * because onStart reads it on the main thread while downloads change it on other threads.
     */
    private HashMap downloadingUrls = new HashMap();

    /**
     * Rebuilt each time the matching dialog is shown.
     */
    private CustomDialog.Builder openAppDialog = null;
    private CustomDialog.Builder downloadDialog = null;

    /**
     * Registered once per service creation; each one unregisters itself after it reports its
     * matching package.
     */
    private BroadcastReceiver installReceiver;
    private BroadcastReceiver firstLaunchReceiver;

    /**
     * The name passed to super names the IntentService worker thread.
     */
    public DownloadService() {
        super("DownloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debug(TAG, "--------onCreate----------");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // PACKAGE_ADDED broadcasts carry a package: URI, so the filter needs this data scheme or
        // it would match none of them.
        IntentFilter filter = new IntentFilter(
                Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        // On the application: the app is installed and opened after this service has ended.
        installReceiver = new AppInstallReceiver();
        // Registered on the application context rather than on the service.
        getApplicationContext().registerReceiver(installReceiver, filter);

        // Reports the first launch of the requested package, as the install receiver does for its
        // install.
        firstLaunchReceiver = new AppFirstLaunchReceiver();
        IntentFilter firstLaunchFilter = new IntentFilter(
                "android.intent.action.PACKAGE_FIRST_LAUNCH");
        getApplicationContext().registerReceiver(firstLaunchReceiver, firstLaunchFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug(TAG, "--------onStartCommand----------");
        // A new builder on each start command; setAutoCancel(false) keeps the notification in
        // place when it is tapped.
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setLargeIcon(
                        BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_notif_download_inner))
                .setAutoCancel(false);
        // IntentService's onStartCommand calls onStart below, which decides whether the intent is
        // queued.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.debug(TAG, "--------onStart----------");
        String url = intent.getStringExtra("url");
        boolean downloading;
        // Read under the map lock because other threads add and remove URLs while a download runs.
        synchronized (downloadingUrls) {
            downloading = downloadingUrls.containsKey(url);
        }
        // If the same ad is tapped again while its URL is downloading, only a "downloading" toast
        // is shown; super.onStart, which queues the intent for onHandleIntent, is skipped.
        if (downloading) {
            Message msg = new Message();
            msg.what = MSG_DOWNLOADING_TIP;
            messageHandler.sendMessage(msg);
        } else {
            super.onStart(intent, startId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receivers stay registered: each unregisters itself once its app has reported.
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Runs on the worker thread, one intent at a time, and overwrites the shared per-request
        // fields below on each call.
        userId = intent.getStringExtra("userid");
        packageName = intent.getStringExtra("packageName");
        // The requested package is stored on the application object; for in-webview downloads it
        // is replaced with the APK's own package once install starts.
        CatApplication.getInstance().referrer = packageName;
        downloadUrl = intent.getStringExtra("url");
        appIconUrl = intent.getStringExtra("appIcon");
        appName = intent.getStringExtra("appName");
        isInnerWebviewDownload = intent.getBooleanExtra("is_inner_webview_download", false);
        adPos = intent.getStringExtra("ad_pos");
        downloadUrls = intent.getStringArrayListExtra("downloadUrls");
        downloadedUrls = intent.getStringArrayListExtra("downloadedUrls");
        installUrls = intent.getStringArrayListExtra("installUrls");
        // Read under the keys "openApp" and "activeApp", the same strings as the receiver's
        // EXTRA_OPEN_APP_URLS and EXTRA_ACTIVE_APP_URLS.
        openAppUrls = intent.getStringArrayListExtra("openApp");
        activeAppUrls = intent.getStringArrayListExtra("activeApp");
        CatApplication.getInstance().topActivityNames = installUrls;
        CatApplication.getInstance().historyList = activeAppUrls;

        // A blank URL ends the request with no toast or report.
        if (!StringUtil.isBlank(downloadUrl)) {
            // If the package is already installed, no download happens and the user is offered to
            // open the app.
            if (!StringUtil.isBlank(packageName) && AppUtils.isAppInstalled(CatApplication.getInstance(), packageName)) {
                Message msg = new Message();
                msg.what = MSG_OPEN_APP_DIALOG;
                messageHandler.sendMessage(msg);
            } else {
                if (!StringUtil.isBlank(packageName)) {
                    // An APK left in the files directory under the package's name is installed at
                    // once, with no network access, notification or reports; a name such as "../x"
                    // resolves to null and falls through to a download.
                    File file = resolveExternalFile(packageName);
                    if (file != null && file.exists()) {
                        installApk(file);
                        return;
                    }
                }

                // No network gives only a toast, Wi-Fi starts the download at once, and any other
                // network type shows the confirmation dialog first.
                if (NetworkUtils.getNetworkTypeLevel() == NetworkUtils.NET_TYPE_NONE) {
                    Message msg = new Message();
                    msg.what = MSG_NO_NETWORK;
                    messageHandler.sendMessage(msg);
                } else if (NetworkUtils.getNetworkTypeLevel() == NetworkUtils.NET_TYPE_WIFI || NetworkUtils.getNetworkTypeLevel() == NetworkUtils.NET_TYPE_NONE) {
                    startDownload();
                } else {
                    Message msg = new Message();
                    msg.what = MSG_DOWNLOAD_DIALOG;
                    messageHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Runs on the IntentService thread, or on a new thread after the dialog is confirmed, and
     * blocks until the transfer ends. It posts the start toast, sends the start report, shows the
     * connecting notification, marks the URL busy and downloads. Only a non-null file leads to
     * MSG_DOWNLOAD_COMPLETE; downloadFile has already posted the failure for a short transfer.
     */
    private void startDownload() {
        try {
            Message msg = new Message();
            msg.what = MSG_START_DOWNLOAD;
            messageHandler.sendMessage(msg);
            if (isInnerWebviewDownload) {
                sendStartDownloadAdReport();
            } else {
                sendDownloadStartReport(downloadUrls);
            }
            showDownloadingNotification();
            // Reset before each attempt; downloadFile sets it when the byte count does not match.
            downloadIncomplete = false;
            synchronized (downloadingUrls) {
                // Marked before the fetch so that onStart rejects the same URL in the meantime. It
                // is removed in the catch below, in downloadFile on a size mismatch, or by
                // messageHandler on completion.
                downloadingUrls.put(downloadUrl, 0);
            }
            downloadedFile = downloadFile(packageName, appIconUrl, downloadUrl);
        } catch (IOException e) {
            e.printStackTrace();
            // Clears a file left from an earlier request so the completion check below does not
            // fire for it.
            downloadedFile = null;
            synchronized (downloadingUrls) {
                downloadingUrls.remove(downloadUrl);
            }
            Message msg = new Message();
            msg.what = MSG_PART_DOWNLOAD_FAILED;
            messageHandler.sendMessage(msg);
        }

        if (downloadedFile != null) {
            Message msg = new Message();
            msg.what = MSG_DOWNLOAD_COMPLETE;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * 下载文件
     */
    private File downloadFile(String fileName, String appIconUrl, String url)
            throws IOException {
        // Fetches url into a file named after fileName, or after the current time when fileName is
        // blank. It returns null when the received byte count differs from Content-Length. It
        // throws IOException when the length is unknown or zero, the stream cannot be opened, or
        // the name leaves the files directory.
        int percent = 0;
        File file = null;


        URL targetUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) targetUrl.openConnection();
        // Six seconds to connect and six for each read wait, not a limit on the whole transfer.
        conn.setConnectTimeout(6000);
        conn.setReadTimeout(6000);
        // getContentLength gives -1 when the length header is absent, as with chunked responses;
        // such responses are rejected below because the progress bar and the completeness check
        // need the size.
        int total_size = conn.getContentLength();
        LogUtil.error(TAG, "total_size is " + total_size);
        if (total_size > 0) {
            // Switches the notification from the indeterminate "connecting" state to a 0 to 100
            // bar.
            notificationBuilder.setOngoing(true).setProgress(100, 0, false).setContentText("正在下载");
            notificationManager.notify(1, notificationBuilder.build());

            InputStream is = null;
            try {
                is = conn.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
                conn.disconnect();
                throw new IOException(e);
            }

            // Without a package name the file gets a timestamp name, so onHandleIntent's lookup of
            // an APK already on disk never finds it.
            if (StringUtil.isBlank(fileName)) {
                file = new File(getFilesDir(), "" + System.currentTimeMillis());
            } else {
                file = resolveExternalFile(fileName);
                if (file == null) {
                    if (is != null) {
                        is.close();
                    }
                    conn.disconnect();
                    throw new IOException("Invalid file name: " + fileName);
                }
            }
            // Any earlier copy under the same name is removed before writing.
            if (file.exists()) {
                file.delete();
            }
            BufferedInputStream bis = new BufferedInputStream(is);
            FileOutputStream fos = null;
            int current_size = 0;
            try {
                fos = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int size = 0;
                while ((size = bis.read(buf)) != -1) {
                    fos.write(buf, 0, size);
                    current_size = current_size + size;
                    // Computed in long because current_size * 100 overflows int past about 21 MB;
                    // for example, 3,500,000 of 10,000,000 bytes gives 35.
                    int newPercent = (int) (current_size * 100L / total_size);
                    // refresh the notification only in steps of about 10 percent
                    if (percent == 0 || newPercent - 10 > percent) {
                        // percent advances by 10 per refresh instead of jumping to newPercent.
                        // With percent at 0 the first chunk refreshes and sets it to 10; the next
                        // refresh needs newPercent of 21 or more, then 31 or more, and so on,
                        // which caps updates at about ten.
                        percent = percent + 10;
                        notificationBuilder.setProgress(100, newPercent, false)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notif_download_inner))
                                .setContentText(String.format("正在下载 %1$s/%2$s", StorageUtil.formatSize(current_size), StorageUtil.formatSize(total_size)));
                        notificationManager.notify(1, notificationBuilder.build());
                    }

                }
            } finally {
                // The nested finally blocks close the file, then the streams, then disconnect, so
                // a close that throws does not skip the later steps.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } finally {
                    try {
                        bis.close();
                        is.close();
                    } finally {
                        conn.disconnect();
                    }
                }
            }

            // Any mismatch, short or long, deletes the partial file, frees the URL and posts the
            // failure toast here, then returns null; a read timeout instead throws and is handled
            // in startDownload.
            if (current_size != total_size) {
                downloadIncomplete = true;
                if (file.exists()) {
                    file.delete();
                }
                synchronized (downloadingUrls) {
                    downloadingUrls.remove(url);
                }
                Message msg = new Message();
                msg.what = MSG_PART_DOWNLOAD_FAILED;
                messageHandler.sendMessage(msg);
                LogUtil.error(TAG, "current_size is part or net is weak");
                file = null;
            }
        } else {
            // Disconnects before throwing, since startDownload's catch does not touch the
            // connection.
            conn.disconnect();
            throw new IOException("Unknown content length: " + total_size);
        }

        return file;
    }

    /**
     * Maps a name to a file directly inside getFilesDir and returns null when the canonical path
     * falls outside it or cannot be resolved. For example, "com.example.app" gives
     * filesDir/com.example.app, while "../x" resolves outside and gives null. Appending the
     * separator to basePath also rejects a sibling directory whose name starts with the same text.
     */
    private File resolveExternalFile(String fileName) {
        // The app's own storage, where no other app can place or replace an APK to be installed.
        File baseDir = getFilesDir();
        File file = new File(baseDir, fileName);
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (filePath.startsWith(basePath + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            f.b(e.getMessage());
        }
        return null;
    }

    /**
     * Shows indeterminate progress with the "connecting" text before the connection opens;
     * downloadFile later updates the same id 1.
     */
    private void showDownloadingNotification() {
        notificationBuilder.setProgress(0, 0, true).setOngoing(true)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notif_download_inner))
                .setTicker("开始下载").setContentText("正在连接");
        notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * Called by messageHandler on the main thread. The dialog is attached to the application's
     * last activity, and any exception while building or showing it is caught so the service keeps
     * running.
     */
    private void showDownloadDialog() {
        try {
            downloadDialog = null;
            if (downloadDialog == null) {
                downloadDialog = new CustomDialog.Builder(CatApplication.getInstance().getLastActivity());
                downloadDialog.setMessage(getString(R.string.download_app_tip));
                downloadDialog.setPositiveButton(R.string.download_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The confirm click arrives on the main thread and startDownload blocks on
                        // network I/O, so the download runs on a new thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                startDownload();
                            }
                        }).start();
                        dialog.dismiss();
                    }
                });
                downloadDialog.setNegativeButton(R.string.download_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
            }
            downloadDialog.create().show();
        } catch (Exception e) {
            f.b(e.getMessage());
        }
    }

    private void showOpenAppDialog() {
        try {
            openAppDialog = null;
            if (openAppDialog == null) {
                openAppDialog = new CustomDialog.Builder(CatApplication.getInstance().getLastActivity());
                // The message text is formatted with the current appName.
                openAppDialog.setMessage(getString(R.string.open_app, appName));
                openAppDialog.setPositiveButton(R.string.download_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        try {
                            PackageManager pm = getPackageManager();
                            // The open report is sent only after startActivity returns, so a
                            // failed launch sends no report and leaves the dialog showing.
                            Intent intent = pm.getLaunchIntentForPackage(packageName);
                            startActivity(intent);
                            dialog.dismiss();
                            sendOpenAppReport(openAppUrls);
                        } catch (Exception e) {
                            // launch failures are ignored
                        }
                    }
                });
                openAppDialog.setNegativeButton(R.string.download_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
            }
            openAppDialog.create().show();
        } catch (Exception e) {
            f.b(e.getMessage());
        }
    }

    // 安装APK
    private void installApk(File name) {
        // Opens the system installer for the file and clears the progress notification; a null
        // file does nothing.
        if (name != null) {
            LogUtil.debug(TAG, "--------installApk----------" + name.getName());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //兼容7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(DownloadService.this, getPackageName(), name);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                // The installer reads the private file by its path.
                name.setReadable(true, false);
                intent.setDataAndType(Uri.fromFile(name), "application/vnd.android.package-archive");
            }
            startActivity(intent);
            if (notificationManager != null) {
                // The progress notification is cleared once the installer has been launched.
                notificationManager.cancel(1);
            }
        }
    }

    /**
     * Every report helper broadcasts the action "com.sdk.download"; ReportADAppDownloadReceiver
     * tells them apart by EXTRA_REPORT_TYPE and reads the URL list from that type's extra.
     */
    private void sendDownloadStartReport(ArrayList urls) {
        Intent i = new Intent();
        i.setAction("com.sdk.download");
        i.putExtra(ReportADAppDownloadReceiver.EXTRA_REPORT_TYPE, ReportADAppDownloadReceiver.ReportType.REPORT_DOWNLOAD_START);
        i.putStringArrayListExtra(ReportADAppDownloadReceiver.EXTRA_DOWNLOAD_URLS, urls);
        sendBroadcast(i);
    }

    private void sendDownloadedReport(ArrayList urls) {
        Intent i = new Intent();
        i.setAction("com.sdk.download");
        i.putExtra(ReportADAppDownloadReceiver.EXTRA_REPORT_TYPE, ReportADAppDownloadReceiver.ReportType.REPORT_DOWNLOADED);
        i.putStringArrayListExtra(ReportADAppDownloadReceiver.EXTRA_DOWNLOADED_URLS, urls);
        sendBroadcast(i);
    }

    private void sendStartInstallReport(ArrayList urls) {
        Intent i = new Intent();
        i.setAction("com.sdk.download");
        i.putExtra(ReportADAppDownloadReceiver.EXTRA_REPORT_TYPE, ReportADAppDownloadReceiver.ReportType.REPORT_START_INSTALL);
        i.putStringArrayListExtra(ReportADAppDownloadReceiver.EXTRA_START_INSTALL_URLS, urls);
        sendBroadcast(i);
    }

    private void sendOpenAppReport(ArrayList urls) {
        Intent i = new Intent();
        i.setAction("com.sdk.download");
        i.putExtra(ReportADAppDownloadReceiver.EXTRA_REPORT_TYPE, ReportADAppDownloadReceiver.ReportType.REPORT_OPEN_APP);
        i.putStringArrayListExtra(ReportADAppDownloadReceiver.EXTRA_OPEN_APP_URLS, urls);
        sendBroadcast(i);
    }

    /**
     * 传说中的激活
     */
    private void sendActiveAppReport(ArrayList urls) {
        Intent i = new Intent();
        i.setAction("com.sdk.download");
        i.putExtra(ReportADAppDownloadReceiver.EXTRA_REPORT_TYPE, ReportADAppDownloadReceiver.ReportType.REPORT_ACTIVE_APP);
        i.putStringArrayListExtra(ReportADAppDownloadReceiver.EXTRA_ACTIVE_APP_URLS, urls);
        sendBroadcast(i);
    }

    private void sendInstallReport(ArrayList urls) {
        Intent i = new Intent();
        i.setAction("com.sdk.download");
        i.putExtra(ReportADAppDownloadReceiver.EXTRA_REPORT_TYPE, ReportADAppDownloadReceiver.ReportType.REPORT_INSTALL);
        i.putStringArrayListExtra(ReportADAppDownloadReceiver.EXTRA_INSTALL_URLS, urls);
        sendBroadcast(i);
    }

    /**
     * The ad-event helpers carry adPos instead of a URL list; the receiver records the event only
     * when adPos is non-null.
     */
    private void sendStartDownloadAdReport() {
        Intent i = new Intent();
        i.setAction("com.sdk.download");
        i.putExtra("ad_pos", adPos);
        i.putExtra(ReportADAppDownloadReceiver.EXTRA_REPORT_TYPE, ReportADAppDownloadReceiver.ReportType.REPORT_START_DOWNLOAD_AD);
        sendBroadcast(i);
    }

    private void sendFindDownloadAdReport() {
        Intent i = new Intent();
        i.setAction("com.sdk.download");
        i.putExtra("ad_pos", adPos);
        i.putExtra(ReportADAppDownloadReceiver.EXTRA_REPORT_TYPE, ReportADAppDownloadReceiver.ReportType.REPORT_FIND_DOWNLOAD_AD);
        sendBroadcast(i);
    }

    private void sendStartInstallAdReport() {
        Intent i = new Intent();
        i.setAction("com.sdk.download");
        i.putExtra("ad_pos", adPos);
        i.putExtra(ReportADAppDownloadReceiver.EXTRA_REPORT_TYPE, ReportADAppDownloadReceiver.ReportType.REPORT_START_INSTALL_AD);
        sendBroadcast(i);
    }

    private void sendFinishInstallAdReport() {
        Intent i = new Intent();
        i.setAction("com.sdk.download");
        i.putExtra("ad_pos", adPos);
        i.putExtra(ReportADAppDownloadReceiver.EXTRA_REPORT_TYPE, ReportADAppDownloadReceiver.ReportType.REPORT_FINISH_INSTALL_AD);
        sendBroadcast(i);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, the main
     * thread, so messages posted from worker threads are handled there.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // On completion it sends the download report, frees the URL, and then installs the
                // file if it still exists.
                case MSG_DOWNLOAD_COMPLETE:
                    if (isInnerWebviewDownload) {
                        sendFindDownloadAdReport();
                    } else {
                        sendDownloadedReport(downloadedUrls);
                    }
                    synchronized (downloadingUrls) {
                        if (downloadingUrls.containsKey(downloadUrl)) {
                            downloadingUrls.remove(downloadUrl);
                        }
                    }
                    if (downloadedFile.exists()) {
                        installApk(downloadedFile);
                        if (isInnerWebviewDownload) {
                            sendStartInstallAdReport();
                            // Reading the package from the APK lets both receivers match the
                            // installed app even when no package name was supplied, as with a
                            // timestamp-named file.
                            packageName = getPackageNameFromApk(downloadedFile);
                            CatApplication.getInstance().referrer = packageName;
                        }
                    }
                    break;
                case MSG_START_DOWNLOAD:
                    ToastUtil.showLongToast(CatApplication.getInstance(), getString(R.string.start_download_app, appName));
                    break;
                case MSG_PART_DOWNLOAD_FAILED:
                    // Every failure path cancels the progress notification before the toast.
                    notificationManager.cancel(1);
                    ToastUtil.showLongToast(CatApplication.getInstance(), R.string.downFailToast);
                    break;
                case MSG_START_INSTALL:
                    ToastUtil.showLongToast(CatApplication.getInstance(), getString(R.string.start_install_app, appName));
                    break;
                case MSG_DOWNLOADING_TIP:
                    ToastUtil.showLongToast(CatApplication.getInstance(), R.string.downloading_app);
                    break;
                case MSG_NO_NETWORK:
                    ToastUtil.showLongToast(CatApplication.getInstance(), R.string.nonet_tip);
                    break;
                case MSG_SHOW_DOWNLOADING:
                    ToastUtil.showLongToast(CatApplication.getInstance(), R.string.downloading_app);
                    break;
                case MSG_OPEN_APP_DIALOG:
                    showOpenAppDialog();
                    break;
                case MSG_DOWNLOAD_DIALOG:
                    showDownloadDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * On each PACKAGE_ADDED it compares the added package with the service's current packageName.
     * On a match it sends the install report, or the finish event for an in-webview download, and
     * unregisters; other packages leave it registered.
     */
    public class AppInstallReceiver extends BroadcastReceiver {
        PackageInfo packageInfo = null;

        @Override
        public void onReceive(Context context, Intent intent) {

            Uri packageUri = intent.getData();
            // The data of a PACKAGE_ADDED broadcast is a package: URI whose scheme-specific part
            // is the package name.
            String packageName = packageUri.getSchemeSpecificPart();
            f.b("upload download installed app:" + packageName);
            try {
                // If the package has already been removed, getPackageInfo throws
                // NameNotFoundException, which is caught and nothing is reported.
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

                if (packageInfo != null) {
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;

                    if (DownloadService.this.packageName != null &&
                            DownloadService.this.packageName.equals(applicationInfo.packageName)) {
                        if (isInnerWebviewDownload) {
                            //内置浏览器直达下载，安装完成回传报文
                            sendFinishInstallAdReport();
                        } else {
                            sendInstallReport(installUrls);
                        }
                        //反注册
                        context.unregisterReceiver(this);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like AppInstallReceiver, but on a match it sends the activation report instead of the
     * install report.
     */
    public class AppFirstLaunchReceiver extends BroadcastReceiver {
        PackageInfo packageInfo = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getData().getSchemeSpecificPart();
            try {
                LogUtil.debug(TAG, "--------AppFirstLaunchReceiver----------" + packageName);
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

                if (packageInfo != null) {
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    if (DownloadService.this.packageName != null &&
                            DownloadService.this.packageName.equals(applicationInfo.packageName)) {
                        if (isInnerWebviewDownload) {
                            //内置浏览器直达下载，安装完成回传报文
                            sendFinishInstallAdReport();
                        } else {
                            sendActiveAppReport(activeAppUrls);
                        }
                        //反注册
                        context.unregisterReceiver(this);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the package name from the APK archive without installing it; returns null when the
     * file is missing or cannot be parsed.
     */
    private String getPackageNameFromApk(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        String path = file.getAbsolutePath();
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            return appInfo.packageName;
        }
        return null;
    }

}
