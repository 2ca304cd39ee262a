/*
 * Checks the server for a newer app version, walks the user through the result with dialogs, and
 * starts UpdateService to download when the user accepts. checkUpdate starts a CheckUpdateTask,
 * and its handleResult compares the server version with the installed one. It then reports "up to
 * date", shows a suggest or force dialog, or hands control to the UpdateListener. Network failures
 * are posted to the Handler, which calls onCheckFailed or shows a toast. The static checking flag
 * is shared by every instance and blocks a second check until some path clears it, while
 * latestInfo keeps the last server reply for downloads and the error dialog.
 */
package com.caltavex.jushi.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.parser.UpgradeParser;
import com.caltavex.jushi.report.model.ReportEvent;
import com.caltavex.jushi.report.store.ReportFactory;
import com.caltavex.jushi.report.store.ReportSender;
import com.caltavex.jushi.request.BaseRequestTask;
import com.caltavex.jushi.service.UpdateService;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

// 升级模块
public class AppUpdater {
    private final static int stateIdle = 0;

    /**
     * When this is posted, the handler shows an error dialog whose retry button downloads again,
     * or checks again if no reply is stored.
     */
    private final static int msgUpgradeError = 1; // 下载出错
    /**
     * Posted by netNull and netErr; the handler turns it into onCheckFailed or a toast.
     */
    private final static int msgCheckFailed = 2; // 检查升级失败
    private final static int msgRetry = 4;

    /**
     * Set by handleResult from the server reply. startDownload reads its link and the error dialog
     * reads its type, so both need a finished check first.
     */
    private UpgradeInfo latestInfo;

    /**
     * Static, so only one check runs at a time across all AppUpdater instances. It is cleared on
     * the up-to-date, no-upgrade, unknown-type, skip, exit and network-failure paths. After the
     * user accepts a download it stays true until setChecking(false) is called.
     */
    private static boolean checking = false;

    /**
     * Used to build all dialogs and to start UpdateService and the market activity; the check task
     * in checkUpdate is built from the application instance instead.
     */
    private Context context;
    private CheckUpdateTask checkTask;

    private UpdateListener listener;

    /**
     * Lets outside code clear the guard, for example after a download started here, so that
     * checkUpdate can run again.
     */
    public static void setChecking(boolean checking) {
        AppUpdater.checking = checking;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public interface UpdateListener {
        void onContinue(); // 继续做其他操作
        void onExit(); // 强制升级，用户退出，则退出app
        void onSkip(); // 用户不升级，则跳过，继续干其他事
        /**
         * Called through the handler when the check request fails for lack of network or because
         * of a network error; with no listener a toast is shown instead.
         */
        void onCheckFailed();
    }

    public AppUpdater(Context context) {
        this.context = context;
    }

    /**
     * Returns at once while another check is in progress, so repeated calls before a result
     * arrives start nothing.
     */
    public void checkUpdate() {
        if (checking) {
            return;
        } else {
            checking = true;
        }

        // 取消正在检查升级的任务
        if (checkTask != null) {
            // Reached only once the guard is clear, so any old task here has already reported;
            // cancelling it keeps that task from delivering a result again.
            checkTask.cancel();
        }

        // Each check gets a fresh task, kept in checkTask so that the next call can cancel it.
        checkTask = new CheckUpdateTask(CatApplication.getInstance());
        checkTask.start();
    }

    private class CheckUpdateTask extends BaseRequestTask {

        public CheckUpdateTask(Context context) {
            super(context);
        }

        @Override
        public RequestTask<UpgradeInfo> doInBackground() {
            return CatHttpApi.requestUpgrade(new UpgradeParser());
        }

        @Override
        public void onPostExecute(int status, BaseResponse result) {
            // The cast relies on requestUpgrade with UpgradeParser producing an UpgradeInfo,
            // matching the RequestTask<UpgradeInfo> returned by doInBackground.
            UpgradeInfo response = (UpgradeInfo) result;

            handleResult(status, response);
        }

        @Override
        public void netNull() {
            // The guard is cleared before the failure is reported, so a listener reacting to
            // onCheckFailed can call checkUpdate again.
            checking = false;

            // The failure goes through the handler rather than to the listener directly, so
            // onCheckFailed and the toast run on the handler's looper thread.
            Message msg = new Message();
            msg.what = msgCheckFailed;
            handler.sendMessage(msg);

            super.netNull();
        }

        @Override
        public void netErr(int status, String message) {
            checking = false;

            Message msg = new Message();
            msg.what = msgCheckFailed;
            handler.sendMessage(msg);

            super.netErr(status, message);
        }

        /**
         * Picks one of three outcomes: no newer version, a newer version not flagged as an
         * upgrade, or an upgrade of type suggest or force shown as a dialog.
         */
        public void handleResult(int status, UpgradeInfo response) {
            latestInfo = response;

            String latestVersion = latestInfo.getVersion();
            // compareVersions pads each version to four numbers and compares them left to right.
            // For "1.2.10" against "1.2.9" it returns 10 - 9 = 1, so the check goes on. An equal,
            // older or empty server version ends here. A malformed string makes it throw
            // IllegalArgumentException.
            if (TextUtils.isEmpty(latestVersion) || VersionUtils.compareVersions(latestVersion, TimeUtils
                    .getAppVersion()) <= 0) {
                checking = false;
                // With no listener the result is shown to the user in a dialog; with one, the
                // caller just continues.
                if (listener == null) {
                    showLatestVersion(response);
                } else {
                    listener.onContinue();
                }
                return;
            }

            // A newer version served with the upgrade flag off is treated the same as being up to
            // date.
            if (!response.isUpgrade()) {
                checking = false;

                if (listener == null) {
                    showLatestVersion(response);
                } else {
                    listener.onContinue();
                }
            } else {
                // The constant strings on the left keep a null type from throwing. A null or
                // unknown type falls to the last branch, which continues silently and shows
                // nothing, even when there is no listener.
                if ("suggest".equals(response.getType())) {
                    showSuggestUpdateDialog(response);
                } else if ("force".equals(response.getType())) {
                    showForceUpdateDialog(response);
                } else {
                    checking = false;
                    if (listener != null) {
                        listener.onContinue();
                    }
                }
            }
        }
    }

    // 建议更新
    private void showSuggestUpdateDialog(final UpgradeInfo response){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_alert_update_view, null);
        builder.setView(layout);
        // Not cancelable, so back or outside taps cannot close it; the user must pick a button,
        // and each button settles the listener.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        TextView mTitleMsg = (TextView) layout.findViewById(R.id.title);
        TextView mMsg = (TextView) layout.findViewById(R.id.msg);
        Button mContinue = (Button) layout.findViewById(R.id.btn_ok);
        Button mCancel = (Button) layout.findViewById(R.id.btn_cancel);
        mMsg.setText(response.getDesc());
        mTitleMsg.setText(String.format("检测到新版本v%s", response.getVersion()));
        mContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // onContinue fires before the download starts, so the caller goes on while
                // UpdateService works; the checking guard stays set on this path.
                if(listener!=null){
                    listener.onContinue();
                }
                startDownload();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Skipping ends the check, so the guard is cleared before onSkip is called.
                checking = false;

                dialog.dismiss();

                if(listener!=null){
                    listener.onSkip();
                }
            }
        });
    }

    // 显示已经是最新版本
    public void showLatestVersion(UpgradeInfo response) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("已经是最新版！");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onContinue();
                }
            }
        });
        // Cancelable, so the user can close it without pressing OK, and then onContinue is not
        // called.
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // 强制更新
    private void showForceUpdateDialog(final UpgradeInfo response) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_alert_update_view, null);
        builder.setView(layout);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();

        TextView mTitleMsg = (TextView) layout.findViewById(R.id.title);
        TextView mMsg = (TextView) layout.findViewById(R.id.msg);
        Button mContinue = (Button) layout.findViewById(R.id.btn_ok);
        Button mCancel = (Button) layout.findViewById(R.id.btn_cancel);
        // The cancel button becomes an exit button. Unlike in the suggest dialog, the download
        // path here does not call onContinue, so the caller hears back only through onExit.
        mCancel.setText("退出");

        mMsg.setText(response.getDesc());
        mTitleMsg.setText(String.format("检测到新版本v%s", response.getVersion()));

        dialog.show();
        mContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startDownload();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checking = false;

                dialog.dismiss();

                if(listener!=null){
                    listener.onExit();
                }
            }
        });
    }

    // 显示出错提示
    private void showErrorDialog(String title, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(text);
        builder.setTitle(title);
        // Retry repeats the step that failed: the download if a server reply is stored, otherwise
        // a new check on a task that is not kept in checkTask.
        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                di.dismiss();

                if (latestInfo != null) {
                    startDownload();
                } else {
                    CheckUpdateTask checkTask = new CheckUpdateTask(context);
                    checkTask.start();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The stored upgrade type picks the callback: force exits, suggest skips, anything
                // else continues.
                if (latestInfo.getType().equals("force")) {
                    Message msg = new Message();
                    if (listener != null) {
                        listener.onExit();
                    }
                } else if (latestInfo.getType().equals("suggest")) {
                    Message msg = new Message();
                    if (listener != null) {
                        listener.onSkip();
                    }
                } else {
                    if (listener != null) {
                        listener.onContinue();
                    }
                }
            }
        });
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @SuppressLint("NewApi")
    public void showOfficeErrorDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not part of the check flow; however this dialog closes, the dismiss listener ends the
        // app.
        builder.setMessage(context.getString(R.string.update_tips_app_office_error));
        builder.setTitle("提示");
        builder.setPositiveButton("下载原版", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openMarket();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        // Runs after either button or a back press, since both buttons dismiss and the dialog is
        // cancelable, so exitApp(true) follows whenever the dialog closes.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CatApplication.getInstance().exitApp(true);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    private void startDownload() {
        // 在后台服务中下载新版本
        Intent service = new Intent(context, UpdateService.class);
        // The download link goes to UpdateService under the "url" extra; latestInfo must already
        // be set.
        service.putExtra("url", latestInfo.getLink());
        context.startService(service);

        reportUpdate(latestInfo.getLink());
    }

    private void reportUpdate(String version) {
        ReportEvent rm = ReportFactory
                .create(ReportEvent.class);
        // This event code is fixed for update downloads. The name field holds the value passed in,
        // which startDownload sets to the download link.
        rm.setAcode("531");
        rm.setName(version);
        ReportSender.send(rm);
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that builds this
     * AppUpdater, and messages from the task callbacks are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgUpgradeError:
                    showErrorDialog("失败", "升级出错，请稍后重试！");
                    break;
                case msgCheckFailed:
                    if (listener != null) {
                        listener.onCheckFailed();
                    } else {
                        UiUtil.showToast(R.string.check_new_failed);
                    }
                    break;
            }

        }
    };

    public static boolean isChecking() {
        return checking;
    }


    private void openMarket() {
        try {
            // The market scheme opens an app store page for this package. If nothing handles it,
            // startActivity throws and the catch falls back to a web download page.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is needed because context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            it.setData(Uri.parse("http://api1.example/download/"));
            context.startActivity(it);
        }
    }

}
