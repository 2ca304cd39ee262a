/*
 * Shows download folders as a RecyclerView grid of poster tiles, capped at 20. onCreateViewHolder
 * inflates the poster layout and makes the new holder the click handler for the whole tile.
 * onBindViewHolder picks a folder by its index in the SparseArray and fills in the title and
 * poster. A tap reaches the OnItemClickListener with the holder's position and the "download"
 * source tag. The folder array is held by reference and replaced through setFolders.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.download.DownloadFolderJob;
import com.caltavex.jushi.download.DownloadJob;
import com.caltavex.jushi.listener.OnItemClickListener;
import com.caltavex.jushi.utils.ImageDisplayUtil;
import com.caltavex.jushi.view.EqualRatioImageView;

public class DownloadPosterAdapter extends RecyclerView.Adapter {

    /**
     * Sent with every click so that a listener shared between several poster adapters can tell
     * which one the tap came from.
     */
    private static final String sourceName = "download";
    private Context context;
    private SparseArray<DownloadFolderJob> folders;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    public DownloadPosterAdapter(Context context, SparseArray<DownloadFolderJob> folders) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.folders = folders;
    }

    /**
     * Only swaps the reference and does not notify, so the caller has to call a notify method
     * before the grid shows the new folders.
     */
    public void setFolders(SparseArray<DownloadFolderJob> folders) {
        this.folders = folders;
    }

    class DownloadPosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        EqualRatioImageView posterView;

        public DownloadPosterViewHolder(View root) {
            super(root);
            titleView = (TextView) root.findViewById(R.id.tv_grid_item_title);
            posterView = (EqualRatioImageView) root.findViewById(R.id.iv_grid_item_poster);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read when the tap happens, so it matches the item this holder is
                // bound to at that moment.
                listener.onItemClick(v, this.getPosition(), sourceName);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DownloadPosterViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public DownloadPosterViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        DownloadPosterViewHolder holder = null;
        View root = inflater.inflate(R.layout.my_poster_layout, parent, false);
        holder = new DownloadPosterViewHolder(root);
        // The holder is the listener for the tile's root view, so a tap anywhere on the tile
        // reports the holder's own position.
        root.setOnClickListener(holder);
        return holder;
    }

    public void bindViewHolder(DownloadPosterViewHolder holder, int position) {

        if (folders != null) {
            // valueAt indexes by order, not by key: position 3 is the fourth folder in ascending
            // key order, whatever its key is.
            Object value = folders.valueAt(position);
            if (value instanceof DownloadFolderJob) {
                DownloadFolderJob folder = (DownloadFolderJob) value;
                // A folder with more than one job is shown as a group, with the media name as
                // title and the first job's image as poster; otherwise the first job's own display
                // name and image are used.
                if (folder.getDownloadJobs().size() > 1) {
                    holder.titleView.setText(folder.getMediaName());
                    if (!TextUtils.isEmpty(folder.getDownloadJobs().valueAt(0).getEntity().getImgUrl())) {
                        ImageDisplayUtil.displayImage2(folder.getDownloadJobs().valueAt(0).getEntity().getImgUrl(),
                                holder.posterView, 0);
                    } else {
                        // With no URL the launcher icon is set explicitly, which also replaces any
                        // poster left over from the holder's previous item.
                        holder.posterView.setImageResource(R.drawable.ic_launcher);
                    }
                } else {
                    DownloadJob download = folder.getDownloadJobs().valueAt(0);
                    holder.titleView.setText(download.getEntity().getDisplayName());
                    if (!TextUtils.isEmpty(download.getEntity().getImgUrl())) {
                        ImageDisplayUtil.displayImage2(download.getEntity().getImgUrl(), holder.posterView, 0);
                    } else {
                        holder.posterView.setImageResource(R.drawable.ic_launcher);
                    }
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    // Shows at most 20 posters
    @Override
    public int getItemCount() {
        // The count is the smaller of the folder count and 20: 35 folders give 20, 7 give 7, and
        // null gives 0. Binding only ever sees positions below this, so folders after the
        // twentieth are never shown.
        int size = 0;
        if (folders != null) {
            if (folders.size() < 20) {
                size = folders.size();
            } else {
                size = 20;
            }
        } else {
            size = 0;
        }
        return size;
    }

}
