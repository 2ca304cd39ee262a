/*
 * Shows episode numbers in a RecyclerView, highlights one selected position and greys out paid or
 * dead-link episodes. onCreateViewHolder and onBindViewHolder pass straight to createHolder and
 * bindHolder. setSelected and setData redraw every item with notifyDataSetChanged. A tap on a
 * number goes to the OnEpisodeClickListener with the position and that episode's porder.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.Episode;

import java.util.ArrayList;

public class EpisodeGridAdapter  extends RecyclerView.Adapter{
    private Context context;
    private ArrayList<Episode> episodes;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first item shows as selected until setSelected is called.
     */
    private int selectedPosition;
    private OnEpisodeClickListener listener;
    private boolean hasFlag;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast relies on onCreateViewHolder always returning an EpisodeGridHolder from
        // createHolder.
        bindHolder((EpisodeGridHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public interface OnEpisodeClickListener {
        /**
         * view is the item's root view and mOrder is the tapped episode's porder.
         */
        void onEpisodeClick(View view, int position, String mOrder);
    }

    public EpisodeGridAdapter(Context context, ArrayList<Episode> episodes, boolean hasFlag) {
        this.context = context;
        this.episodes = episodes;
        this.hasFlag = hasFlag;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    public class EpisodeGridHolder extends RecyclerView.ViewHolder {
        TextView numText;
        TextView payBadge;

        public EpisodeGridHolder(View itemView) {
            super(itemView);
            numText = (TextView) itemView.findViewById(R.id.tv_episode_item_num);
            payBadge = (TextView) itemView.findViewById(R.id.tv_is_pay);
        }
    }

    public EpisodeGridHolder createHolder(ViewGroup parent, int viewType) {
        View rowView = inflater.inflate(R.layout.episode_grid_item_view,
                parent, false);
        return new EpisodeGridHolder(rowView);
    }

    public void bindHolder(final EpisodeGridHolder holder, final int position) {
        holder.numText.setText(episodes.get(position).getPorder());
        // Both branches set the color, background and bold state, so a recycled holder never keeps
        // the previous item's selection styling.
        if (selectedPosition == position) {
            holder.numText.setTextColor(context.getResources().getColor(
                    R.color.color_2EA2F5));
            holder.numText.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.rectangle_round_corner_3_background));
            holder.numText.getPaint().setFakeBoldText(true);
        } else {
            holder.numText.setTextColor(context.getResources().getColor(
                    R.color.color_666666));

            holder.numText.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.rectangle_round_corner_3_no_stroke));
            holder.numText.getPaint().setFakeBoldText(false);
        }
        // Paid is checked before dead link, so an episode marked "1" for both shows the badge.
        // Either flag greys the number, which overrides the selection color set above.
        if ("1".equals(episodes.get(position).getIsPay())) {
            holder.payBadge.setVisibility(View.VISIBLE);
            holder.numText.setTextColor(context.getResources().getColor(
                    R.color.color_bebebe));
        } else if("1".equals(episodes.get(position).getDeadlink())){
            holder.payBadge.setVisibility(View.GONE);
            holder.numText.setTextColor(context.getResources().getColor(
                    R.color.color_bebebe));
        } else {
            holder.payBadge.setVisibility(View.GONE);
        }

        // The listener is attached at bind time. Rows bound before setOnEpisodeClickListener get no click
        // handler until they are rebound.
        if (listener != null) {
            holder.numText.setOnClickListener(new View.OnClickListener() {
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
        // Ids equal positions, so they change whenever the list is replaced.
        return position;
    }

    /**
     * Keeps the given list reference rather than a copy and redraws every item.
     */
    public void setData(ArrayList<Episode> episodes) {
        this.episodes = episodes;
        notifyDataSetChanged();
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

    public ArrayList<Episode> getEpisodes() {
        return episodes;
    }

    public void setOnEpisodeClickListener(OnEpisodeClickListener listener) {
        this.listener = listener;
    }

}
