/*
 * Binds play records to poster cells in a RecyclerView, showing each record's display name and
 * poster image. Taps are passed to an optional listener with the position and a fixed history tag.
 * The list is held by reference, and at most the first twenty entries are shown.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.listener.OnItemClickListener;
import com.caltavex.jushi.model.PlayRecord;
import com.caltavex.jushi.utils.ImageDisplayUtil;
import com.caltavex.jushi.view.EqualRatioImageView;

import java.util.List;

public class HistoryPosterAdapter extends RecyclerView.Adapter<HistoryPosterAdapter.PosterViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<PlayRecord> items;
    private OnItemClickListener listener;
    private static final String HISTORY_TYPE = "history";

    public HistoryPosterAdapter(Context context, List<PlayRecord> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller must trigger a refresh.
     */
    public void setItems(List<PlayRecord> items) {
        this.items = items;
    }

    public PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // create a new view
        View view = inflater.inflate(R.layout.my_poster_layout, parent, false);
        PosterViewHolder vh = new PosterViewHolder(view);
        // The holder is the click listener for the whole cell, so a tap anywhere on the poster or
        // title reaches onClick.
        view.setOnClickListener(vh);
        return vh;
    }

    public void onBindViewHolder(PosterViewHolder viewHolder, int position){
        if (items == null) {
            return;
        }
        PlayRecord item = items.get(position);
        if (item == null) {
            return;
        }
        viewHolder.titleView.setText(item.getDisplayName());

        String posterUrl = item.getPoster();
        // A record without a poster URL falls back to the launcher icon; setting it explicitly
        // also replaces any image left in a recycled cell.
        if (!TextUtils.isEmpty(posterUrl)) {
            ImageDisplayUtil.displayImage2(posterUrl, viewHolder.posterView, 0);
        } else {
            viewHolder.posterView.setImageResource(R.drawable.ic_launcher);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    // Shows at most 20 records
    @Override
    public int getItemCount() {
        int size = 0;
        if (items != null) {
            // For example, 35 records give a count of 20, and 7 records give 7.
            size = items.size() < 20 ? items.size() : 20;
        }
        return size;
    }

    class PosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        EqualRatioImageView posterView;

        public PosterViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_grid_item_title);
            posterView = (EqualRatioImageView) itemView.findViewById(R.id.iv_grid_item_poster);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is the holder's current adapter position, and the history tag lets
                // a listener shared by several lists tell this list apart.
                listener.onItemClick(v, getPosition(), HISTORY_TYPE);
            }
        }
    }
}
