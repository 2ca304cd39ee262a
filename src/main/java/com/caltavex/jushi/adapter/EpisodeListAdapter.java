/*
 * Shows episodes as text rows in a RecyclerView, highlights the selected position and greys out
 * paid or dead-link entries. Each label is chosen in order, with the last non-empty choice
 * winning: the raw porder, then "第" plus porder plus "期", then subName. The adapter uses the click
 * listener interface from EpisodeGridAdapter. setSelected and setEpisodes redraw every item with
 * notifyDataSetChanged.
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
import com.caltavex.jushi.model.Episode;

import java.util.ArrayList;

public class EpisodeListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Episode> episodes;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row shows as selected until setSelected is called.
     */
    private int selectedPosition;
    private EpisodeGridAdapter.OnEpisodeClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((EpisodeListHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public EpisodeListAdapter(Context context, ArrayList<Episode> episodes) {
        this.context = context;
        this.episodes = episodes;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Its view fields are filled by createHolder, not by the constructor.
     */
    public static class EpisodeListHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView payBadge;

        public EpisodeListHolder(View itemView) {
            super(itemView);
        }
    }

    public EpisodeListHolder createHolder(ViewGroup parent, int viewType) {
        View rowView = inflater.inflate(R.layout.episode_list_item_view,
                parent, false);
        EpisodeListHolder holder = new EpisodeListHolder(rowView);
        holder.titleText = (TextView) rowView.findViewById(R.id.tv_episode_list_item);
        holder.payBadge = (TextView) rowView.findViewById(R.id.tv_is_pay);
        return holder;
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    public void bindHolder(final EpisodeListHolder holder, final int position) {
        holder.titleText.setText(episodes.get(position).getPorder());
        if (selectedPosition == position) {
            holder.titleText
                    .setTextColor(context.getResources().getColor(R.color.color_2EA2F5));

        } else {
            holder.titleText.setTextColor(context.getResources().getColor(
                    R.color.color_ff444444));
        }

        // For example, porder "12" with an empty subName gives "第12期"; with subName "Finale", the
        // row shows "Finale".
        if (!TextUtils.isEmpty(episodes.get(position).getPorder())) {
            holder.titleText.setText("第" + episodes.get(position).getPorder() + "期");
        }

        if (!TextUtils.isEmpty(episodes.get(position).getSubName())) {
            holder.titleText.setText(episodes.get(position).getSubName());
        }

        // Sets the final color and background for selected and unselected rows. The background
        // goes on the whole itemView here, unlike the grid, which styles only the number.
        if (selectedPosition == position) {
            holder.titleText
                    .setTextColor(context.getResources().getColor(R.color.color_2EA2F5));

            holder.itemView.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.rectangle_round_corner_3_background));
        } else {
            holder.titleText.setTextColor(context.getResources().getColor(
                    R.color.color_666666));

            holder.itemView.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.rectangle_round_corner_3_no_stroke));
        }
        // Paid is checked before dead link; either one greys the title, overriding the selection
        // color.
        if ("1".equals(episodes.get(position).getIsPay())) {
            holder.payBadge.setVisibility(View.VISIBLE);
            holder.titleText.setTextColor(context.getResources().getColor(
                    R.color.color_bebebe));
        } else if ("1".equals(episodes.get(position).getDeadlink())) {
            holder.payBadge.setVisibility(View.GONE);
            holder.titleText.setTextColor(context.getResources().getColor(
                    R.color.color_bebebe));
        } else {
            holder.payBadge.setVisibility(View.GONE);
        }

        // The listener is attached at bind time. Rows bound before setOnEpisodeClickListener stay unclickable
        // until they are rebound.
        if (listener != null) {
            holder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips the tap when the captured position is no longer inside the current
                    // list.
                    if(position < episodes.size()) {
                        listener.onEpisodeClick(holder.itemView, position, episodes.get(position).getPorder());
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the given list reference rather than a copy and redraws every row.
     */
    public void setEpisodes(ArrayList<Episode> episodes) {
        this.episodes = episodes;
        notifyDataSetChanged();
    }

    public ArrayList<Episode> getData() {
        return episodes;
    }

    /**
     * Selecting the already selected position causes no redraw.
     */
    public void setSelected(int position) {
        if (position != selectedPosition) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public void setOnEpisodeClickListener(EpisodeGridAdapter.OnEpisodeClickListener listener) {
        this.listener = listener;
    }
}
