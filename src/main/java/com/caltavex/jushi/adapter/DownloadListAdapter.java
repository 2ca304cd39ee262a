/*
 * Shows the album folders of finished downloads and tracks which of them the user picks for
 * deletion. The activity hands over a sparse array of folder jobs. getView recycles a row, and
 * updateItemView binds its cover, name, description and badge from the folder's jobs. selectStates
 * is resized to the row count on construction, on setData and on every notifyDataSetChanged, and
 * its flags follow row positions rather than folders. toggleSelect flips one flag, keeps
 * selectedCount in step and tells the DownloadActivity either the new count or, at zero, to show
 * its bottom bar.
 */
package com.caltavex.jushi.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caltavex.jushi.R;
import com.caltavex.jushi.download.DownloadEntity;
import com.caltavex.jushi.download.DownloadFolderJob;
import com.caltavex.jushi.download.DownloadHelper;
import com.caltavex.jushi.download.DownloadJob;
import com.caltavex.jushi.download.DownloadUtils;
import com.caltavex.jushi.ui.activity.DownloadActivity;
import com.caltavex.jushi.utils.ImageDisplayUtil;

import java.util.ArrayList;

/**
 * List adapter for the download folders (one row per album of completed downloads), the
 * folder-level twin of DownloadJobAdapter. In edit mode each row shows a check toggle;
 * selectStates holds one flag per row position and selectedCount how many are set.
 */
public class DownloadListAdapter extends SparseArrayAdapter<DownloadFolderJob> {
    private LayoutInflater inflater;
    /**
     * Kept with its DownloadActivity type so that updateDeleteCount and showBottomBar can be
     * called on it.
     */
    private DownloadActivity activity2;
    /**
     * Read by updateItemView on each bind. setEditMode does not redraw by itself, so the toggles
     * only appear or vanish once the list is refreshed.
     */
    private boolean editMode;
    /**
     * toggleSelect adds one for each flag turned on and subtracts one for each flag turned off.
     */
    public int selectedCount;
    public ArrayList<Boolean> selectStates = new ArrayList<Boolean>();

    public DownloadListAdapter(SparseArray<DownloadFolderJob> data, DownloadActivity activity) {
        super(data, activity);
        activity2 = activity;
        inflater = activity.getLayoutInflater();
        // Sizes the flags to the first row count, so the first getView already finds one flag per
        // row.
        fillSelectStates();
    }

    @Override
    public void setData(SparseArray<DownloadFolderJob> data) {
        this.data = data;
        // Resizes before notifying, so a shorter list has already dropped its trailing flags.
        fillSelectStates();
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Runs before the list redraws, so updateItemView and toggleSelect see as many flags as
        // there are rows.
        fillSelectStates();
        super.notifyDataSetChanged();
    }

    /**
     * Keeps exactly one flag per row; new rows start unselected.
     */
    private void fillSelectStates() {
        // For example, 3 flags and 5 rows get two false flags appended.
        while (selectStates.size() < getCount()) {
            selectStates.add(false);
        }
        // With 5 flags and 2 rows the last three are removed, and the choices of the first two
        // rows are kept.
        while (selectStates.size() > getCount()) {
            selectStates.remove(selectStates.size() - 1);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        // With no recycled row, one is inflated and its views are cached in a holder on its tag,
        // so later recycles skip the findViewById lookups.
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.download_list_row_view, null);
            holder.leftImage = (ImageView) rowView.findViewById(R.id.iv_left_image);
            holder.nameText = (TextView) rowView.findViewById(R.id.tv_download_name);
            holder.descriptionText = (TextView) rowView.findViewById(R.id.tv_description);
            holder.videoLayout = (RelativeLayout) rowView.findViewById(R.id.rl_video);
            holder.deleteButton = (ToggleButton) rowView.findViewById(R.id.btn_delete);
            holder.totalVideosImage = (ImageView) rowView.findViewById(R.id.iv_total_videos);
            holder.watchImage = (ImageView) rowView.findViewById(R.id.iv_watch);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // A position past the end of the data is skipped, and so is a null folder; either way the
        // recycled row keeps its earlier content.
        if (data != null && position < data.size()) {
            DownloadFolderJob folderJob = data.valueAt(position);
            if (folderJob != null) {
                updateItemView(holder, folderJob, position);
            }
        }
        return rowView;
    }

    /**
     * Binds one folder: cover of its first job, album name, and either the size and watch state
     * of its only video or the number of videos. A single video carries the play badge (a tap
     * plays it), several carry the stack badge (a tap opens the folder).
     */
    @SuppressWarnings("deprecation")
    public void updateItemView(ViewHolder holder, DownloadFolderJob folderJob, int position) {
        SparseArray<DownloadJob> jobs = folderJob.getDownloadJobs();
        // A folder with no jobs counts as zero videos and takes the several-videos branch, with a
        // count of 0.
        int count = jobs == null ? 0 : jobs.size();
        // Only the first job supplies the cover. If that job or its entity is missing, the
        // launcher icon is shown instead.
        DownloadEntity entity = count > 0 && jobs.valueAt(0) != null ? jobs.valueAt(0).getEntity() : null;
        holder.nameText.setText(folderJob.getMediaName());
        if (entity != null && !TextUtils.isEmpty(entity.getImgUrl())) {
            ImageDisplayUtil.displayImage2(entity.getImgUrl(), holder.leftImage, 1);
        } else {
            holder.leftImage.setImageResource(R.drawable.ic_launcher);
        }
        // For example, one job with an entity gets the size line and the play badge, and two jobs
        // get the videos text with 2 and the stack badge.
        if (count == 1 && entity != null) {
            // The size comes from the file downloaded at the entity's path. getTotalSize formats
            // it, and "MB" is appended.
            String fileSize = DownloadUtils.getTotalSize(
                    DownloadHelper.getDownloadedFileSize(entity, entity.getPath())) + "MB";
            // Only the exact string "true" counts as watched. Any other value, null included, gets
            // the not-watched wording around the size.
            if ("true".equals(entity.getIfWatch())) {
                holder.descriptionText.setText(fileSize);
            } else {
                holder.descriptionText.setText(activity.getString(R.string.not_to_watch, fileSize));
            }
            holder.watchImage.setVisibility(View.VISIBLE);
            holder.totalVideosImage.setVisibility(View.GONE);
        } else {
            holder.descriptionText.setText(activity.getString(R.string.download_folder_videos, count));
            holder.watchImage.setVisibility(View.GONE);
            holder.totalVideosImage.setVisibility(View.VISIBLE);
        }
        if (editMode) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            // A position beyond the flags shows as unchecked instead of throwing.
            boolean selected = position < selectStates.size() && selectStates.get(position);
            holder.deleteButton.setBackgroundDrawable(activity2.getResources().getDrawable(
                    selected ? R.drawable.pic_localvideo_checked : R.drawable.pic_localvideo_uncheck));
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the selection of the row at position and updates the delete label of the activity.
     */
    @SuppressWarnings("deprecation")
    public void toggleSelect(int position, View targetView) {
        // Resizing first makes the range check below match the current row count.
        fillSelectStates();
        if (position < 0 || position >= selectStates.size()) {
            return;
        }
        boolean selected = !selectStates.get(position);
        selectStates.set(position, selected);
        // For example, with two rows selected, turning one off gives 1 and updateDeleteCount(1).
        // Turning the last one off gives 0 and brings the bottom bar back.
        selectedCount += selected ? 1 : -1;
        // If targetView is a row built by getView, its holder lets the check image change at once
        // without rebinding the list.
        Object tag = targetView != null ? targetView.getTag() : null;
        if (tag instanceof ViewHolder) {
            ((ViewHolder) tag).deleteButton.setBackgroundDrawable(activity2.getResources().getDrawable(
                    selected ? R.drawable.pic_localvideo_checked : R.drawable.pic_localvideo_uncheck));
        }
        if (selectedCount > 0) {
            activity2.updateDeleteCount(selectedCount);
        } else {
            activity2.showBottomBar();
        }
    }

    /**
     * Views of one folder row, cached on the row's tag.
     */
    public static class ViewHolder {
        public ImageView leftImage;
        public TextView nameText;
        public TextView descriptionText;
        public RelativeLayout videoLayout;
        public ToggleButton deleteButton;
        public ImageView totalVideosImage;
        public ImageView watchImage;
    }
}
