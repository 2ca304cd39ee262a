/*
 * Binds each DownloadJob in a SparseArray to a download row and turns taps on that row into play,
 * pause, resume or selection actions. getView fills a DownloadRowHolder kept in the row's tag,
 * then chooses the completed layout or the in-progress layout from the job's progress and status.
 * Both layouts call updateCheckBox, which reads inSelectMode. In select mode a tap goes to
 * toggleCheck, which flips the job's check flag, adjusts checkedCount and asks the activity to
 * refresh its delete button. Resuming goes through checkNetworkAndDownload and resumeDownload,
 * which opens showSdChangeDialog when the job's current path is missing; that dialog rewrites the
 * path and calls resumeDownload again.
 */
package com.caltavex.jushi.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caltavex.jushi.R;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.download.DownloadNetConfig;
import com.caltavex.jushi.db.DownloadController;
import com.caltavex.jushi.download.ContainSizeManager;
import com.caltavex.jushi.download.DownloadEntity;
import com.caltavex.jushi.download.DownloadHelper;
import com.caltavex.jushi.download.DownloadJob;
import com.caltavex.jushi.download.DownloadUtils;
import com.caltavex.jushi.model.PlayRecord;
import com.caltavex.jushi.ui.activity.DownloadTaskActivity;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.ImageDisplayUtil;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.NetworkUtils;
import com.caltavex.jushi.utils.StringUtil;
import com.caltavex.jushi.utils.TimeUtils;
import com.caltavex.jushi.utils.ToastUtil;

import java.util.ArrayList;

public class DownloadJobAdapter extends SparseArrayAdapter<DownloadJob> {
    private LayoutInflater inflater;
    private DownloadController downloadController;
    private DownloadTaskActivity activity2;
    /**
     * Filled with one false for each download the download manager reports when the adapter is
     * built.
     */
    public ArrayList<Boolean> checkedFlags;
    /**
     * Count of checked rows, changed only by toggleCheck in this class. The click listener
     * compares it with getCount to pick the check-all or deselect-all label, so it has to stay
     * equal to the number of jobs whose check flag is set.
     */
    public int checkedCount;
    /**
     * Read by updateCheckBox at bind time and by the click listener at tap time. After changing
     * it, the list has to be redrawn, or visible rows keep their old toggle visibility.
     */
    public boolean inSelectMode;
    /**
     * Queried for free space before a paused job is resumed from a tap.
     */
    public ContainSizeManager sizeManager;

    /**
     * Used together with prefsEditor by the wireless dialog to store is_downloadcan_3g as true;
     * the editor is created once and reused for every such dialog.
     */
    private DownloadNetConfig settingsHelper;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    public DownloadJobAdapter(SparseArray<DownloadJob> data,
                              DownloadTaskActivity activity) {
        super(data, activity);
        activity2 = activity;
        downloadController = DownloadController.getInstance(activity);
        inflater = activity.getLayoutInflater();
        checkedFlags = new ArrayList<Boolean>();
        // Sized from the download manager's list at construction time, not from the data array
        // passed in.
        for (int i = 0; i < CatApplication.getInstance().getDownloadManager()
                .getAllDownloads().size(); i++) {
            checkedFlags.add(false);
        }
        sizeManager = new ContainSizeManager(activity);

        settingsHelper = new DownloadNetConfig(activity);
        prefs = activity.getSharedPreferences("setting_relative_sharepreference", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        DownloadRowHolder holder;

        // A fresh row is inflated and its views are looked up once into a holder stored as the
        // tag. Recycled rows reuse that holder, so each view a branch below changes keeps that
        // state when the row is bound to another job, unless a later branch sets it again.
        if (rowView == null) {
            holder = new DownloadRowHolder();
            rowView = inflater.inflate(R.layout.download_row_view, null);
            holder.leftImage = (ImageView) rowView
                    .findViewById(R.id.iv_left_image);
            holder.coverImage = (ImageView) rowView
                    .findViewById(R.id.iv_cover);
            holder.nameText = (TextView) rowView
                    .findViewById(R.id.tv_download_name);
            holder.lengthText = (TextView) rowView
                    .findViewById(R.id.tv_download_length);
            holder.progressText = (TextView) rowView
                    .findViewById(R.id.tv_row_progress);
            holder.progressBar = (ProgressBar) rowView
                    .findViewById(R.id.pb_download);
            holder.videoLayout = (RelativeLayout) rowView
                    .findViewById(R.id.rl_video);
            holder.deleteToggle = (ToggleButton) rowView
                    .findViewById(R.id.btn_delete);
            holder.segmentText = (TextView) rowView.findViewById(
                    R.id.tv_download_segment_number);
            rowView.setTag(holder);
        } else {
            holder = (DownloadRowHolder) rowView.getTag();
        }
        // With null data, the row is returned unbound and no click listener is attached.
        if (data != null) {
            DownloadJob downloadJob = null;

            // Rows are read by index with valueAt, not by key. A position past the end leaves
            // downloadJob null, so only the click listener is set below.
            if (position < data.size()
                    && data.valueAt(position) instanceof DownloadJob) {
                downloadJob = data.valueAt(position);
            }

            if (downloadJob != null) {
                DownloadEntity entity = downloadJob.getEntity();
                if(entity != null) {
                    // Shows the entity's image URL, or the launcher icon when the URL is empty.
                    if (!TextUtils.isEmpty(entity.getImgUrl())) {
                        ImageDisplayUtil.displayImage2(entity.getImgUrl(), holder.leftImage, 1);
                    } else {
                        holder.leftImage.setImageResource(R.drawable.ic_launcher);
                    }
                    holder.nameText.setText(entity.getDisplayName());
                    // The segment counter is shown only for jobs with more than one stream. The
                    // piece index is zero-based, so with getCurrentDownloadPiece() 2 and 5 streams
                    // the arguments are "3" and 5. With exactly one stream the segment area is
                    // hidden. With a null list it is left as it was.
                    if (downloadJob.getStreamList() != null && downloadJob.getStreamList().size() > 1) {
                        rowView.findViewById(R.id.ll_play_segment).setVisibility(View.VISIBLE);
                        holder.segmentText.setVisibility(View.VISIBLE);
                        holder.segmentText.setText(activity.getString(R.string.download_segment,
                                String.valueOf(downloadJob.getCurrentDownloadPiece() + 1), downloadJob.getStreamList().size()));
                    } else if (downloadJob.getStreamList() != null && downloadJob.getStreamList().size() == 1)  {
                        rowView.findViewById(R.id.ll_play_segment).setVisibility(View.GONE);
                    }
                }
                // The size line is filled only for downloading or complete jobs. mp4 shows
                // downloaded/total in MB, while other types show the compulate_size text and hide
                // the segment area.
                if(downloadJob.getStatus() == DownloadJob.DOWNLOADING
                        || downloadJob.getStatus() == DownloadJob.COMPLETE){
                    if ("mp4".equals(entity.getDownloadType())) {
                        holder.lengthText.setText(DownloadUtils
                                .getDownloadedSize(
                                        downloadJob.getDownloadedSize()) + "MB/"
                                + DownloadUtils.getTotalSize(downloadJob
                                .getTotalSize())
                                + "MB");
                        holder.lengthText.setTextColor(activity2.getResources().getColor(R.color.color_ff999999));
                        holder.lengthText.setVisibility(View.VISIBLE);
                    } else {
                        holder.lengthText.setText(activity.getString(R.string.compulate_size));
                        holder.lengthText.setTextColor(activity2.getResources().getColor(R.color.color_ff999999));
                        rowView.findViewById(R.id.ll_play_segment).setVisibility(View.GONE);
                    }
                } else {
                    // Other statuses make the counter INVISIBLE, which keeps its space; completed
                    // rows hide it with GONE in showCompletedRow.
                    holder.segmentText.setVisibility(View.INVISIBLE);
                }

                // A progress of 100 picks the completed layout whatever the status is. Anything
                // lower uses the progress layout plus a cover chosen by status.
                if (downloadJob.getProgress() == 100) {
                    // A completed but unwatched job hides the size line, because showCompletedRow
                    // puts the size into the not-to-watch message instead.
                    if (!"true".equals(downloadJob.getEntity().getIfWatch())) {
                        holder.lengthText.setVisibility(View.GONE);
                    }
                    showCompletedRow(holder, entity, position, downloadJob);
                } else {
                    showDownloadingProgress(holder, downloadJob, position);
                    // Each status decides the cover overlay. DOWNLOADING and statuses without a
                    // case hide the cover, leaving the bar and rate visible.
                    switch (downloadJob.getStatus()) {
                        case DownloadJob.WAITING:
                            holder.progressText.setText("等待中");
                            holder.coverImage
                                    .setImageResource(R.drawable.download_waitting_img);
                            holder.coverImage.setVisibility(View.VISIBLE);
                            break;
                        case DownloadJob.DOWNLOADING:
                            holder.coverImage.setVisibility(View.GONE);
                            break;
                        // Both pause kinds share the paused display. showExceptionText may replace
                        // the paused label with the matching error text. A DOWNLOAD_FAILUER job
                        // swaps the size line for the "tap to retry" prompt and the error cover;
                        // other paused jobs get the pause cover and the bar.
                        case DownloadJob.NO_USER_PAUSE:
                        case DownloadJob.PAUSE:
                            holder.progressText.setText("已暂停");
                            showExceptionText(holder, downloadJob);
                            if (downloadJob.getExceptionType() == DownloadJob.DOWNLOAD_FAILUER) {
                                holder.lengthText
                                        .setText("下载失败，点击重试");
                                holder.coverImage
                                        .setImageResource(R.drawable.download_error_img);
                                holder.lengthText.setTextColor(activity2.getResources().getColor(R.color.color_ff999999));
                                holder.lengthText.setVisibility(View.VISIBLE);
                            } else {
                                // 显示暂停
                                holder.coverImage
                                        .setImageResource(R.drawable.download_pause_img);
                                holder.coverImage.setVisibility(View.VISIBLE);
                                // showProgressBar repeats the bar setup without touching
                                // progressText, so the paused or error text set above stays.
                                showProgressBar(holder, downloadJob, position);
                            }
                            break;
                        case DownloadJob.INIT:
                            holder.coverImage
                                    .setImageResource(R.drawable.download_init_img);
                            holder.coverImage.setVisibility(View.VISIBLE);
                            break;
                        default:
                            holder.coverImage.setVisibility(View.GONE);
                            break;
                    }
                }
            }
            // A new listener is made on every bind and captures this row's job, holder and
            // position, so a tap acts on whichever job was bound last.
            rowView.setOnClickListener(new DownloadRowClickListener(downloadJob,
                    holder, position));
        }

        return rowView;
    }

    /**
     * Progress is treated as a percent on a 0–100 bar, matching the == 100 check in getView. The
     * text shows getRate, and the select toggle is synced last.
     */
    private void showDownloadingProgress(DownloadRowHolder holder, DownloadJob downloadJob, int position) {
        holder.progressText.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(downloadJob.getProgress());
        holder.progressText.setText(downloadJob.getRate());
        this.updateCheckBox(holder, position);
    }

    /**
     * Same bar setup as showDownloadingProgress, but leaves progressText and the select toggle
     * untouched.
     */
    private void showProgressBar(DownloadRowHolder holder, DownloadJob downloadJob, int position) {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(downloadJob.getProgress());
    }

    /**
     * Hides the progress views and builds the completed text. If the file on disk measures 0, a
     * removed note is shown. Otherwise the size in MB is shown inside either the not-to-watch
     * message or the saved play position.
     */
    @SuppressWarnings("deprecation")
    private void showCompletedRow(DownloadRowHolder holder,
                                 DownloadEntity entity,
                                 int position,
                                 DownloadJob downloadJob) {
        holder.progressBar.setVisibility(View.GONE);
        holder.progressText.setVisibility(View.GONE);
        holder.segmentText.setVisibility(View.GONE);
        String fileSize = "";
        if(entity != null) {
            // Zero bytes on disk marks the file as removed. fileSize then stays empty, and the
            // removed message is kept in place of the watch messages below.
            if(DownloadHelper.getDownloadedFileSize(entity, entity.getPath()) == 0) {
                holder.progressText.setText("已完成/" + activity.getString(R.string.file_has_been_removed));
                holder.progressText.setTextColor(activity2.getResources().getColor(R.color.color_ff999999));
            } else {
                // For m3u8, the stored fileSize is used unless it is below 1 << 20 (1048576). In
                // that case it is replaced by the on-disk measurement and written back to the
                // entity, so later binds reuse it. For example, a stored 500000 is re-measured and
                // a stored 3000000 is used as is. Other types measure the file on every bind.
                if ("m3u8".equals(entity.getDownloadType())) {
                    if (entity.getFileSize() < (1 << 20)) {
                        entity.setFileSize(DownloadHelper.getDownloadedFileSize(entity, entity.getPath()));
                    }
                    fileSize = DownloadUtils.getTotalSize(entity.getFileSize()) + "MB";
                } else {
                    fileSize = DownloadUtils.getTotalSize(DownloadHelper.getDownloadedFileSize(entity, entity.getPath())) + "MB";
                }
            }

            // fileSize is empty only after the removed-file branch, so the removed note stays
            // visible and the size line is hidden.
            if (fileSize.length() == 0) {
                holder.lengthText.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.VISIBLE);
            } else if (!"true".equals(downloadJob.getEntity().getIfWatch())) {
                String msg = activity2.getString(R.string.not_to_watch, fileSize);
                SpannableStringBuilder builder = new SpannableStringBuilder(msg);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_2ea0f6));
                // Colors characters 0 to 2 of the formatted message, so the not_to_watch text must
                // be at least three characters long or setSpan throws.
                builder.setSpan(redSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.progressText.setText(builder);
                holder.lengthText.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.VISIBLE);
            } else {
                // For a watched file, the play record is looked up by mid and porder. With a
                // record, progressText shows the formatted seek position and the size; without
                // one, progressText is hidden.
                PlayRecord localRecord = downloadController.getPlayRecord(entity.getMid(), entity.getPorder());
                if (null != localRecord) {
                    holder.progressText.setText(activity2.getString(R.string.vertical_line_record,
                            TimeUtils.formatSeekHistory(localRecord.getSeekHistory(), activity),fileSize));
                    holder.lengthText.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.VISIBLE);
                } else {
                    holder.progressText.setVisibility(View.GONE);
                }
            }
        }
        this.updateCheckBox(holder, position);
    }

    /**
     * targetView must be a row built by getView, because its tag is cast to the holder. The method
     * flips the job's check flag, sets the matching drawable and moves checkedCount by one. It
     * asks the activity to refresh the delete button even when no job is found at that position.
     */
    public void toggleCheck(int position, View targetView) {
        DownloadRowHolder holder = (DownloadRowHolder) targetView.getTag();
        ToggleButton btn = holder.deleteToggle;
        if (data != null) {
            DownloadJob downloadJob = null;

            if (position < data.size()
                    && data.valueAt(position) instanceof DownloadJob) {
                downloadJob = data.valueAt(position);
            }

            if (downloadJob != null) {
                if (downloadJob.getCheck()) {
                    btn.setBackgroundDrawable(this.activity2.getResources().getDrawable(R.drawable.pic_localvideo_uncheck));
                    checkedCount--;
                    downloadJob.setCheck(false);

                } else {
                    btn.setBackgroundDrawable(this.activity2.getResources().getDrawable(R.drawable.pic_localvideo_checked));
                    checkedCount++;
                    downloadJob.setCheck(true);
                }

            }
        }
        this.activity2.updateDeleteButton();
    }

    /**
     * In select mode, shows the toggle with the drawable matching the job's check flag, falling
     * back to unchecked when no job is found. Outside select mode, hides the toggle.
     */
    private void updateCheckBox(DownloadRowHolder holder, int position) {
        if(this.inSelectMode) {
            holder.deleteToggle.setBackgroundDrawable(activity2.getResources().getDrawable(R.drawable.pic_localvideo_uncheck));
            holder.deleteToggle.setVisibility(View.VISIBLE);
            if (data != null) {
                DownloadJob downloadJob = null;

                if (position < data.size() && data.valueAt(position) instanceof DownloadJob) {
                    downloadJob = data.valueAt(position);
                }

                if (downloadJob != null) {
                    if(downloadJob.getCheck()) {
                        holder.deleteToggle.setBackgroundDrawable(activity2.getResources().getDrawable(R.drawable.pic_localvideo_checked));
                    } else {
                        holder.deleteToggle.setBackgroundDrawable(activity2.getResources().getDrawable(R.drawable.pic_localvideo_uncheck));
                    }
                }
            }
        } else {
            holder.deleteToggle.setVisibility(View.GONE);
        }
    }

    /**
     * View references looked up once per inflated row and stored in the row's tag.
     */
    private class DownloadRowHolder {
        ImageView leftImage;
        ImageView coverImage;
        TextView nameText;
        TextView lengthText;
        TextView progressText;
        ProgressBar progressBar;
        RelativeLayout videoLayout;
        ToggleButton deleteToggle;
        TextView segmentText;
    }

    /**
     * Holds the job, holder and position from the bind that created it.
     */
    private class DownloadRowClickListener implements View.OnClickListener {
        private final DownloadJob downloadJob;
        private final DownloadRowHolder holder;
        private int position;

        private DownloadRowClickListener(DownloadJob downloadJob,
                                         DownloadRowHolder holder, int position) {
            this.downloadJob = downloadJob;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // In select mode a tap only toggles the row. The left button then offers deselect all
            // when every row is checked, otherwise check all; for example, 3 checked out of 5
            // shows check_all.
            if (inSelectMode) {
                toggleCheck(position, v);
                if (checkedCount != getCount()) {
                    activity2.leftBottomButton.setText(R.string.check_all);
                } else {
                    activity2.leftBottomButton.setText(R.string.deselect_all);
                }
            } else {
                // A completed job plays only if its path resolves and the file has a non-zero
                // size; otherwise a toast is shown. Playback hands all completed jobs plus this
                // one to the download manager, using the activity title, and then notifies
                // observers.
                if (downloadJob.getProgress() == 100) {
                    if(DownloadHelper.getPath(downloadJob.getEntity(), downloadJob.getEntity().getPath()) == null
                            || DownloadHelper.getDownloadedFileSize(downloadJob.getEntity(), downloadJob.getEntity().getPath()) == 0) {
                        ToastUtil.showLongToast(activity2, R.string.file_has_been_removed);
                        return;
                    }
                    activity2.downloadManager.playVideoList(
                            activity2.getCompletedJobs(), downloadJob, activity2.titleView.getText().toString());
                    activity2.downloadManager.notifyObservers();
                } else {
                    // Statuses without a case here, such as INIT, ignore the tap.
                    switch (downloadJob.getStatus()) {
                        case DownloadJob.NO_USER_PAUSE:
                        case DownloadJob.PAUSE:
                            // A paused job resumes only when getFreeSize reports more than 100.
                            // The init cover is set straight after checkNetworkAndDownload, even
                            // when that call only opens a dialog.
                            if (sizeManager.getFreeSize() > 100) {
                                checkNetworkAndDownload();
                                holder.coverImage
                                        .setImageResource(R.drawable.download_init_img);
                                holder.coverImage.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.showShortToast(activity2, R.string.sdcard_nospace);
                            }
                            break;
                        case DownloadJob.DOWNLOADING:
                            // The pause result is only logged; the row shows the paused state at
                            // once, whatever the result.
                            boolean result = downloadJob.pauseByUser();
                            LogUtil.debug(AppUtils.TAG, "!!!!!!!!!!!!DownLoadJobAdapter class!!!!!!!!!!!!");
                            LogUtil.debug(AppUtils.TAG,"!!!!!!!!!!!!!!user pause and cancle mDownloadTask result is "+ result);
                            holder.progressText.setText("已暂停");
                            holder.coverImage
                                    .setImageResource(R.drawable.download_pause_img);
                            holder.coverImage.setVisibility(View.VISIBLE);
                            break;
                        case DownloadJob.WAITING:
                            // A waiting job is cancelled, and its row is shown as paused.
                            downloadJob.cancel();
                            holder.progressText.setText("已暂停");
                            holder.coverImage
                                    .setImageResource(R.drawable.download_pause_img);
                            holder.coverImage.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        }

        /**
         * When getNetworkType3 returns 2 and the job does not allow isDownloadcan3g, the method
         * asks with a dialog, but only if the current path exists; otherwise it does nothing. On
         * any other network type it resumes directly.
         */
        private void checkNetworkAndDownload() {
            int netWorkType = NetworkUtils.getNetworkType3(activity2);
            if (netWorkType == 2 && !downloadJob.isDownloadcan3g()) {
                if (downloadJob.isCurrentPathExist()) {
                    showWirelessDialog();
                }
            } else {
                resumeDownload(downloadJob, holder);
            }
        }

        /**
         * Continue stores is_downloadcan_3g as true and then resumes; Pause only dismisses the
         * dialog. The key listener dismisses on the first back press and returns false, so the
         * event is not consumed.
         */
        private void showWirelessDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
            builder.setTitle(R.string.tip)
                    .setMessage(R.string.wireless_tip)
                    .setPositiveButton(R.string.continue_download, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            settingsHelper.putBoolean(true, prefsEditor, "is_downloadcan_3g");
                            resumeDownload(downloadJob, holder);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.pause_download, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {// 处理返回键
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                dialog.dismiss();
                            }
                            return false;
                        }
                    });
            AlertDialog seLectionDialog = builder.create();
            seLectionDialog.show();
        }
    }

    /**
     * When the current path is missing, the method hands off to showSdChangeDialog, whose OK
     * button calls back here after rewriting the path. Otherwise it fills an empty entity path
     * from getmDestination, starts the job and shows "0.0KB/s" until the next bind. holder may be
     * null.
     */
    public void resumeDownload(DownloadJob job, DownloadRowHolder holder) {
        if (!job.isCurrentPathExist()) {
            showSdChangeDialog(activity, job, holder);
        } else if(job != null && job.getEntity() != null){
            if (TextUtils.isEmpty(job.getEntity().getPath())
                    && !TextUtils.isEmpty(job.getmDestination())) {
                job.getEntity().setPath(job.getmDestination());
            }
            job.start();
            if (null != holder) {
                holder.progressText.setText("0.0KB/s");
            }
        }
    }

    /**
     * Checks each exception type in turn, and a match sets progressText; FILE_NOT_FOUND reuses the
     * no-SD message. Other types leave the text that was set before.
     */
    private void showExceptionText(DownloadRowHolder holder, DownloadJob job) {
        if (job.getExceptionType() == DownloadJob.NET_SHUT_DOWN) {
            holder.progressText.setText(R.string.net_shutdown);
        }
        if (job.getExceptionType() == DownloadJob.NO_SD) {
            holder.progressText.setText(R.string.no_sdcard_added);
        }
        if (job.getExceptionType() == DownloadJob.SD_SPACE_FULL) {

            holder.progressText.setText(R.string.no_space_tip);
        }
        if (job.getExceptionType() == DownloadJob.FILE_NOT_FOUND) {

            holder.progressText.setText(R.string.no_sdcard_added);
        }
        if (job.getExceptionType() == DownloadJob.DOWNLOAD_FAILUER) {

            holder.progressText.setText(R.string.download_faile);
        }
    }

    /**
     * The message pairs the job's old destination with a suggested root: the configured download
     * path cut before "/" plus the app folder name. If that root equals the old destination, the
     * default download path cut the same way is shown instead. For example, with a download path
     * "/a/b/<folder>/x", the root is "/a/b".
     */
    public void showSdChangeDialog(final Context context, final DownloadJob downloadJob, final DownloadRowHolder holder) {
    	if (context == null) {
    		return;
    	}
    	String currentPath = DownloadHelper.getDownloadPath();
    	String orginalPath = currentPath;
        if (!StringUtil.isBlank(orginalPath) &&
                orginalPath.contains("/" + AppUtils.getAppFolderName())) {
            orginalPath = orginalPath.substring(0, orginalPath.indexOf("/" + AppUtils.getAppFolderName()));
        }

        if (orginalPath.equals(downloadJob.getmDestination())) {
        	currentPath = AppUtils.DEFAULT_DOWNLOAD_PATH;
            // DEFAULT_DOWNLOAD_PATH must contain "/" plus the app folder name, or indexOf returns
            // -1 and substring throws.
            currentPath = currentPath.substring(0, currentPath.indexOf("/" + AppUtils.getAppFolderName()));
        } else {
        	currentPath = orginalPath;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.tip)
                .setMessage(context.getString(R.string.sd_change_message_before) +
                        downloadJob.getmDestination() +
                        context.getString(R.string.sd_change_message_middle) +
                        currentPath +
                        context.getString(R.string.sd_change_message_after))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // OK writes the full configured download path, not the shown root, to both
                        // the job destination and the entity path. It persists the job through the
                        // provider and then calls resumeDownload, which runs its path check again.
                        downloadJob.setmDestination(DownloadHelper.getDownloadPath());
                        downloadJob.getEntity().setPath(DownloadHelper.getDownloadPath());
                        CatApplication.getInstance().getDownloadManager().getProvider().updateDownloadEntity(downloadJob);
                        resumeDownload(downloadJob, holder);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        }).setOnKeyListener(new DialogInterface.OnKeyListener() {// 处理返回键
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        AlertDialog seLectionDialog = builder.create();
        seLectionDialog.show();
    }
}
