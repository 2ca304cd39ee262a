/*
 * Reacts to connectivity, storage, player and app broadcasts by pausing or restarting the download
 * manager's queued jobs and telling the user what happened. onReceive branches on the intent
 * action. Connectivity changes compare the current Wi-Fi and mobile state with each job's stored
 * last state (0 none, 1 Wi-Fi, 2 mobile). The other actions pause running jobs or resume jobs
 * paused by the system. Pauses made here use NO_USER_PAUSE, which is the status the resume paths
 * look for, and no path here restarts a job flagged NO_SD or FILE_NOT_FOUND. Each message is a
 * Toast when the top activity package name equals "c.a.t", and otherwise goes through
 * setNotification.
 */
package com.caltavex.jushi.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.caltavex.jushi.R;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.utils.CatLogger;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.NetworkUtils;

import java.util.ArrayList;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    public final static String TAG = "DownloadBroadcastReceiver";
    public final static String NET_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    public final static String SPEED_ACTION = "com.funshion.video.CUTDOWNLOADSPEED";
    private static final String DOWNLOADCAN3G =  "com.funshion.video.DOWNLOADCAN3G";
    public static final String SDCARD_NOSPACE_ACTION = "com.kuaikan.SDCARDNOSPACE";
    /**
     * Every message posted by setNotification uses this one id, so a new message replaces the one
     * still shown instead of stacking.
     */
    public final static int NOTIFICATION_ID = TAG.hashCode();
    /**
     * Limits the "continue by hand" message to one per connectivity broadcast: it is set back to
     * true when NET_ACTION arrives and cleared after the first matching job in the Wi-Fi loop.
     */
    public boolean onlyFirst = true;
    /**
     * Posts a notification that shows the launcher icon and uses message as both the text and the
     * ticker; tapping it opens the app's launch activity.
     */
    public static void setNotification(Context context,String title,String message)
    {
        LogUtil.info(TAG,"set notification");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        // The cast needs the launcher drawable to be a BitmapDrawable; any other drawable type
        // throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(
                R.drawable.ic_launcher)).getBitmap();
        builder.setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message).setTicker(message);

        Intent launchMainActivityIntent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        launchMainActivityIntent.setPackage(null);
        // An activity started from a notification's PendingIntent has no calling task, so NEW_TASK
        // lets it open in its own task.
        launchMainActivityIntent
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // With request code 0 and flags 0, an existing PendingIntent that matches this intent is
        // reused rather than a new one being created.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 0, launchMainActivityIntent, 0);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.getNotification();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        nm.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Returns early so that a missing context or intent, or an empty action, changes no job.
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        CatLogger.error(TAG, "action == " + action);
        // Three independent checks follow: Wi-Fi connected, mobile connected without Wi-Fi, and no
        // network. At most one of them matches a given state, and each loop stamps every queued
        // job with the state it saw.
        if (NET_ACTION.equals(action)) {
            // 网络状态变化，修改暂停中的任务
            onlyFirst = true;
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return;
            }
            NetworkInfo wifiInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // If the device reports neither a Wi-Fi nor a mobile network type, the whole
            // connectivity broadcast is ignored.
            if (null == wifiInfo && null == mobileInfo) {
                return;
            }
            // When Wi-Fi and mobile are both connected, only this branch runs, because the mobile
            // branch requires Wi-Fi to be down.
            if (null != wifiInfo && wifiInfo.isConnected()) {

                CatLogger.error(TAG, "wifi is connected ");
//				是否连接上wifi
                ArrayList<DownloadJob> jobList = CatApplication.getInstance().getDownloadManager()
                        .getQueuedDownloads();
                for (final DownloadJob job : jobList) {
                    LogUtil.error(TAG, "wifi connected job's status is " + job.getStatus() + " " + job.getIsAllow3GDownload() + " " + onlyFirst + " " + job.getLastConnectivityState());
//					自动恢复下载
                    if (job != null && job.getStatus() == DownloadJob.NO_USER_PAUSE) {
                        if (job.getExceptionType() != DownloadJob.NO_SD && job.getExceptionType() != DownloadJob.FILE_NOT_FOUND) {
                            job.start();
                            // Each restarted job produces its own message. Repeated notifications
                            // replace one another through the shared id, while Toasts queue up.
                            if (CatApplication.getInstance().getTopActivityPackageName().equals("c.a.t")) {
                                Toast.makeText(context, context.getResources().getString(R.string.continue_download_wifi), Toast.LENGTH_SHORT).show();
                            } else {
                                DownloadBroadcastReceiver.setNotification(context, context.getResources().getString(R.string.download_pause_title), context.getResources().getString(R.string.continue_download_wifi));
                            }
                        }
                    } else if (job != null && job.getStatus() == DownloadJob.PAUSE && job.getIsAllow3GDownload() && onlyFirst && job.getLastConnectivityState() == 2) {

                        // Handles a job the user paused while on mobile with 3G allowed. The job
                        // is not restarted, and the user is asked only once per broadcast to
                        // resume it manually.
                        onlyFirst = false;
                        if (CatApplication.getInstance().getTopActivityPackageName().equals("c.a.t")) {
                            Toast.makeText(context, context.getResources().getString(R.string.please_continue_by_hand), Toast.LENGTH_SHORT).show();
                        } else {
                            DownloadBroadcastReceiver.setNotification(context, context.getResources().getString(R.string.download_pause_title), context.getResources().getString(R.string.please_continue_by_hand));
                        }
                    }
                    // 1 records Wi-Fi, so a later mobile-only broadcast can recognise this job as
                    // having just left Wi-Fi.
                    job.setLastConnectivityState(1);
                }
            }

            // Mobile counts only when Wi-Fi is absent or disconnected, so a phone holding both
            // keeps using the Wi-Fi path.
            if (null != mobileInfo && mobileInfo.isConnected() && (null == wifiInfo || !wifiInfo.isConnected())) {
                CatLogger.error(TAG, "gprs connected");
               ArrayList<DownloadJob> jobList = CatApplication.getInstance().getDownloadManager().getQueuedDownloads();
                for (final DownloadJob job : jobList) {
                    LogUtil.error(TAG, "gprs connected status is " + job.getStatus() + " " + job.getLastConnectivityState());
//					自动暂停下载
                    if (job.getStatus() == DownloadJob.DOWNLOADING && job.getLastConnectivityState() == 1) {
                        if (!job.getIsAllow3GDownload()) {
//						不允许3G下载
                            job.pauseOnOther(DownloadJob.NO_USER_PAUSE);
                            if (CatApplication.getInstance().getTopActivityPackageName().equals("c.a.t")) {
                                Toast.makeText(context, context.getResources().getString(R.string.pause_download_mobile), Toast.LENGTH_SHORT).show();
                            } else {
                                DownloadBroadcastReceiver.setNotification(context, context.getResources().getString(R.string.download_pause_title), context.getResources().getString(R.string.pause_download_mobile));
                            }
                        } else {
//						允许3G下载
                            if (CatApplication.getInstance().getTopActivityPackageName().equals("c.a.t")) {
                                Toast.makeText(context, context.getResources().getString(R.string.continue_download_mobile), Toast.LENGTH_SHORT).show();
                            } else {
                                DownloadBroadcastReceiver.setNotification(context, context.getResources().getString(R.string.download_pause_title), context.getResources().getString(R.string.continue_download_mobile));
                            }
                        }
                    }

                    // A job paused just above is not restarted in the same pass, because that
                    // pause happens only when 3G is not allowed and this check requires it.
                    // Example: a job paused for no network (state 0) with 3G allowed restarts here
                    // when mobile comes up.
                    if (job.getStatus() == DownloadJob.NO_USER_PAUSE
                            && job.getIsAllow3GDownload()
                            && job.getExceptionType() != DownloadJob.NO_SD && job.getExceptionType() != DownloadJob.FILE_NOT_FOUND) {
//						该任务在暂停状态，并且允许3G下载
                        job.start();
                        if (CatApplication.getInstance().getTopActivityPackageName().equals("c.a.t")) {
                            Toast.makeText(context, context.getResources().getString(R.string.continue_download_no_net_to_mobile), Toast.LENGTH_SHORT).show();
                        } else {
                            DownloadBroadcastReceiver.setNotification(context, context.getResources().getString(R.string.download_pause_title), context.getResources().getString(R.string.continue_download_no_net_to_mobile));
                        }
                    }
                    // This loop runs only while Wi-Fi is not connected, so the stored state stays 1
                    // when Wi-Fi and mobile both report connected.
                    job.setLastConnectivityState(2);
                }
            }

            // Each reported network's state must be non-null before "neither connected" counts as no network.
            if ((null == wifiInfo || wifiInfo.getState() != null && !wifiInfo.isConnected()) && (null == mobileInfo || mobileInfo.getState() != null && !mobileInfo.isConnected())) {
                // Every downloading job is paused with NO_USER_PAUSE so the Wi-Fi or mobile branch
                // can pick it up again later.
                CatLogger.error(TAG, "no network");
                ArrayList<DownloadJob> jobList = CatApplication.getInstance().getDownloadManager().getQueuedDownloads();
                for (final DownloadJob job : jobList) {
                    if (job.getStatus() == DownloadJob.DOWNLOADING) {
                        job.pauseOnOther(DownloadJob.NO_USER_PAUSE);
                        if (CatApplication.getInstance().getTopActivityPackageName().equals("c.a.t")) {
                            Toast.makeText(context, context.getResources().getString(R.string.pause_download_no_network), Toast.LENGTH_SHORT).show();
                        } else {
                            DownloadBroadcastReceiver.setNotification(context, context.getResources().getString(R.string.download_pause_title), context.getResources().getString(R.string.pause_download_no_network));
                        }
                    }
                    // 0 means no network. A job paused here has last state 0, not 1, so on a later
                    // mobile connection the transition check above skips it and only the
                    // 3G-allowed restart applies.
                    job.setLastConnectivityState(0);
                }

            }

        }

        if(DOWNLOADCAN3G.equals(action)) {
            // A missing extra counts as false, which pauses downloads.
            boolean isDownloadcan3g = intent.getBooleanExtra("isDownloadcan3g", false);
            int netType = NetworkUtils.getNetworkType3(CatApplication.getInstance());
            if (netType != 2) {//只对3G网络下操作
                // This return ends onReceive entirely; the action checks below cannot match
                // anyway, because the action is already known to be DOWNLOADCAN3G.
                return;
            }
            // This applies to every queued job without reading the job's own 3G flag: running jobs
            // are paused, or, in the else branch, system-paused jobs are restarted.
            if (!isDownloadcan3g) {
                ArrayList<DownloadJob> jobList1 = CatApplication.getInstance().getDownloadManager().getQueuedDownloads();
                for (final DownloadJob job : jobList1) {
                    if (job != null && job.getStatus() == DownloadJob.DOWNLOADING) {
                        job.pauseOnOther(DownloadJob.NO_USER_PAUSE);
                    }
                }
            }
            else {
                ArrayList<DownloadJob> jobList1 = CatApplication.getInstance().getDownloadManager().getQueuedDownloads();
                for (final DownloadJob job : jobList1) {
                    if (job != null
                            && job.getStatus() == DownloadJob.NO_USER_PAUSE) {
                        if(job.getExceptionType() == DownloadJob.NO_SD || job.getExceptionType() == DownloadJob.FILE_NOT_FOUND) {
                            continue;
                        }
                        job.start();
                    }
                }
            }
        }

        // Jobs paused here get no exception type. Any later path that resumes NO_USER_PAUSE jobs,
        // such as a Wi-Fi reconnect, can therefore restart them.
        if(SDCARD_NOSPACE_ACTION.equals(action)){
            ArrayList<DownloadJob> jobList1 = CatApplication.getInstance().getDownloadManager().getQueuedDownloads();
            for (final DownloadJob job : jobList1) {
                if (job != null
                        && job.getStatus() == DownloadJob.DOWNLOADING) {
                    job.pauseOnOther(DownloadJob.NO_USER_PAUSE);
                }
            }
        }

        if (SPEED_ACTION.equals(action)) {

            // A missing "player" extra counts as not playing, which resumes system-paused jobs.
            // The same value is stored as the application's background flag.
            boolean isPlaying = intent.getBooleanExtra("player", false);
            CatApplication.getInstance().setBackgroundFlag(isPlaying);
            if (isPlaying) {
                ArrayList<DownloadJob> jobList1 = CatApplication.getInstance().getDownloadManager().getQueuedDownloads();
                for (final DownloadJob job : jobList1) {
                    if (job != null
                            && job.getStatus() == DownloadJob.DOWNLOADING) {
                        job.pauseOnOther(DownloadJob.NO_USER_PAUSE);
                    }
                    // Observers are notified once per queued job, inside the loop, and not at all
                    // when the queue is empty.
                    CatApplication.getInstance().getDownloadManager().notifyObservers();
                }
            }else{
                // Restarts every system-paused job without checking the current network type or
                // the job's 3G permission; only storage and missing-file exceptions are skipped.
                ArrayList<DownloadJob> jobList1 = CatApplication.getInstance().getDownloadManager().getQueuedDownloads();
                for (final DownloadJob job : jobList1) {
                    if (job != null
                            && job.getStatus() == DownloadJob.NO_USER_PAUSE) {
                        if(job.getExceptionType() == DownloadJob.NO_SD || job.getExceptionType() == DownloadJob.FILE_NOT_FOUND) {
                            continue;
                        }

                        job.start();
                    }
                }
            }
        }
        if(Intent.ACTION_MEDIA_REMOVED.equals(action) || Intent.ACTION_MEDIA_EJECT.equals(action) || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
            ArrayList<DownloadJob> jobList1 = CatApplication.getInstance().getDownloadManager().getQueuedDownloads();
            for (final DownloadJob job : jobList1) {
                if (job != null
                        && job.getStatus() == DownloadJob.DOWNLOADING) {
                    // Marking the job NO_SD makes every resume path in this receiver skip it, so
                    // removing the media keeps it paused until something else clears the flag.
                    job.setExceptionType(DownloadJob.NO_SD);
                    job.pauseOnOther(DownloadJob.NO_USER_PAUSE);
                }
            }
        }
    }

}
