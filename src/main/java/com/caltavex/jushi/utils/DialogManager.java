/*
 * Shows the app's alert dialogs: a generic tip, a low-storage warning that can open the download
 * screen, a mobile-network playback warning, a resume-after-interruption prompt and a full-screen
 * network notice. Instance methods depend on the shared singleton and the static builder, so
 * callers get the instance through getInstance with the current activity before each show call;
 * that call rebinds the activity and replaces the builder. The low-storage and interruption
 * dialogs are kept in fields and reused, while the other methods build a new dialog on every call.
 * Button choices are passed back to the video detail activity or the media controller.
 */
package com.caltavex.jushi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.ui.activity.DownloadActivity;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.ui.activity.play.PlayMediaController;

/**
 * <b>功能描述：</b>弹出对话框类集合<br>
 */
public class DialogManager {

    /**
     * Activity from the latest getInstance call; showPlayInterruptDialog and showCheckNetDialog
     * return early while it is null.
     */
    private Activity activity = null;
    /**
     * Interruption dialog, built once and reused by later showPlayInterruptDialog calls; it is
     * cleared only when showing it throws.
     */
    private Dialog dialog = null;
    public static DialogManager instance = null;

    /**
     * Shared by every instance method; each show method overwrites its title, message and buttons
     * before creating a dialog from it.
     */
    public static AlertDialog.Builder builder = null;
    /**
     * Low-storage dialog, kept static so that calling again while it is visible does not open a
     * second copy.
     */
    private static AlertDialog alertDialog = null;

    /**
     * Creates the singleton on first use, then on every call points it at the given activity and
     * replaces the static builder with one bound to that activity, so buttons set by an earlier
     * show call are discarded.
     */
    public static DialogManager getInstance(Activity activity){
        if(instance == null)
            instance = new DialogManager();

        instance.activity = activity;
        builder = new AlertDialog.Builder(activity);
        return instance;
    }

    /**
     * 功能描述：弹出系统提示对话框
     *
     * @param context
     * @param msgId
     */
    public static void showDialog(Context context, int msgId, boolean canceledOnTouchOutside,
                                  DialogInterface.OnClickListener onClickListener,
                                  DialogInterface.OnKeyListener onKeyListener) {
        // Uses a local builder that shadows the static one, so this method needs no getInstance
        // call and leaves the shared builder untouched.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.tip);
        builder.setMessage(msgId);
        builder.setPositiveButton(R.string.ok, onClickListener);
        builder.setOnKeyListener(onKeyListener);

        AlertDialog dialog = builder.create();
        if (dialog != null && !dialog.isShowing()) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.show();
        }
    }

    /**
     * 手机内存不足提示
     */
    public void showNoSpaceDialog() {

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts from the application context rather than an activity, which Android
                // allows only with FLAG_ACTIVITY_NEW_TASK added.
                Intent intent = new Intent(CatApplication.getInstance(),
                        DownloadActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CatApplication.getInstance().startActivity(intent);
                dialog.dismiss();
            }
        });

        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.sdcard_nospace);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Dismisses only on the first back event, ignoring auto-repeats from a held key;
                // returning true consumes every key, so the dialog's default back handling never
                // runs.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                return true;
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Errors while creating or showing the dialog are printed and the dialog is skipped.
        try {
            // The dialog is static. While it is showing it is reused; otherwise it is rebuilt from
            // the current builder, with its activity and the listeners set above.
            if (alertDialog == null || !alertDialog.isShowing()) {
                alertDialog = builder.create();
            }

            if (alertDialog != null && !alertDialog.isShowing()) {
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 3G提示对话框
     *
     * @param activity
     * @param epIndex
     */
    public void showMobileNetTip(final VideoDetailActivity activity, final int epIndex, final boolean isFullScreen) {

        builder.setPositiveButton(R.string.string_continue, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Marks playback as pending before starting it; both the back key and the exit
                // button reset it to false.
                activity.setPlayPending(true);
                // Opens the web player when the first play source's open-way value equals "2", and
                // plays the episode natively otherwise, including when the source list is null or
                // empty.
                if (activity.srcList != null
                        && activity.srcList.getPlaySrcList() != null
                        && activity.srcList.getPlaySrcList().size() > 0
                        && "2".equals(activity.srcList.getPlaySrcList().get(0).getOpenway()))
                    activity.openWebPlayer(epIndex);
                else
                    activity.playEpisode(epIndex, isFullScreen);

                dialog.dismiss();
            }
        });

        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.moblie_net_tip);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    activity.setPlayPending(false);
                    dialog.dismiss();
                }
                return true;
            }
        });

        builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.setPlayPending(false);
                dialog.dismiss();
            }
        });

        // A new dialog is created on every call, so it is not yet showing at this check.
        AlertDialog dialog = builder.create();
        if (dialog != null && !dialog.isShowing()) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * 播放被打断回复播放提示
     *
     * @param controller
     * @param cancelable
     * @param canceledOnTouchOutside
     * @param msgId
     */
    public void showPlayInterruptDialog(final PlayMediaController controller,
                                        boolean cancelable, boolean canceledOnTouchOutside, int msgId) {
        // builder is null after a failed show below, so this stays a no-op until getInstance
        // supplies a new builder.
        if (activity == null || builder == null) {
            return;
        }

        builder.setTitle(R.string.tip);
        builder.setMessage(msgId);

        builder.setPositiveButton(R.string.string_continue, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses through the cached field rather than the callback argument, then
                // resumes playback only if the controller is paused.
                if (DialogManager.this.dialog != null) {
                    DialogManager.this.dialog.dismiss();
                }
                if (controller.isPause()) {
                    controller.onClickPlayOrPause();
                }
            }
        });

        builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Exit closes the activity that owns the player, not only the dialog.
                controller.getmSelfOwnActivity().finish();
            }
        });

        // Only the first call builds the dialog, so its message, cancel flags and button listeners
        // come from that call; later msgId, flag and controller arguments have no effect until the
        // field is cleared.
        if (dialog == null) {
            dialog = builder.create();
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setOnKeyListener(new NoopKeyListener());
        }

        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                // Clearing both makes the next call return early, and the one after getInstance
                // rebuild the dialog from the new builder.
                builder = null;
                dialog = null;
                e.printStackTrace();
            }
        }
    }

    /**
     * 全屏状态下提示对话框
     *
     * @param controller
     */
    public void showCheckNetDialog(final PlayMediaController controller, String message) {

        if (activity == null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View checkView = inflater.inflate(R.layout.fullscreen_checknet_view, null);

        // Frameless dialog bound to the activity, using a layout inflated without a parent; it is
        // created fresh on each call and not stored.
        final Dialog checkDialog = new Dialog(activity, R.style.noframe_dialog);
        checkDialog.setContentView(checkView);
        TextView tv_message = (TextView) checkView.findViewById(R.id.tv_message);
        // The message is parsed as HTML, so markup in it is rendered rather than shown as text.
        tv_message.setText(Html.fromHtml(message));

        // Continue dismisses and resumes playback if paused; the exit view dismisses and finishes
        // the player's activity.
        checkView.findViewById(R.id.tv_continue_play).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkDialog != null) {
                    checkDialog.dismiss();
                }
                if (controller.isPause()) {
                    controller.onClickPlayOrPause();
                }
            }
        });

        checkView.findViewById(R.id.tv_exit_play).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkDialog != null) {
                    checkDialog.dismiss();
                }
                controller.getmSelfOwnActivity().finish();
            }
        });

        if (!checkDialog.isShowing()) {
            try {
                checkDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false for every key, back included, so events fall through to the dialog's default
     * handling, where back cancels it only if it was made cancelable.
     */
    private class NoopKeyListener implements DialogInterface.OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                return false;
            }
            return false;
        }
    }
}
