/*
 * Shows recommended albums in a RecyclerView, one card per item with a poster, a title and an
 * "area/sub-category" line. Every position uses the NORMAL view type, so onCreateViewHolder always
 * inflates the same card and onBindViewHolder fills it from the item at that position. The adapter
 * works on the list it was built with, so setCurrentAid removes entries in place and then redraws.
 * Taps go from each holder to the RecommendItemClickListener with the holder's current adapter
 * position, which callers can turn back into an item through getItem.
 */
package com.caltavex.jushi.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.RecommendItem;
import com.caltavex.jushi.model.RecommendList;
import com.caltavex.jushi.utils.ImageDisplayUtil;
import com.caltavex.jushi.view.EqualRatioImageView;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to get a LayoutInflater; while it is null, no holder is created.
     */
    private Activity activity;
    private RecommendList recommendList;
    private RecommendItemClickListener listener;
    private String keyword;

    public RecommendAdapter(Activity activity, RecommendList recommendList, RecommendItemClickListener listener) {
        this.recommendList = recommendList;
        this.activity = activity;
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * The album on show, which is left out of the list. Items are removed from the list the
     * adapter was built with, so a caller holding the same list sees the same positions.
     */
    public void setCurrentAid(String aid) {
        if (recommendList == null || TextUtils.isEmpty(aid)) {
            return;
        }
        boolean removed = false;
        // Walks from the end so that removing index i does not shift indices still to be visited;
        // every entry with the matching aid is dropped, not just the first.
        for (int i = recommendList.size() - 1; i >= 0; i--) {
            RecommendItem item = recommendList.get(i);
            if (item != null && aid.equals(item.getAid())) {
                recommendList.remove(i);
                removed = true;
            }
        }
        // Redraws only when something was removed, so an aid that is not in the list causes no
        // refresh.
        if (removed) {
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns NORMAL for every position, so the null return is reached only
        // with a null activity.
        if (viewType == ViewType.NORMAL.ordinal() && activity != null) {
            return new RecommendViewHolder(LayoutInflater.from(activity).inflate(R.layout.relative_list_view, parent, false), listener);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (recommendList != null && getItemCount() != 0 && holder != null && holder instanceof RecommendViewHolder) {
            RecommendViewHolder recommendHolder = (RecommendViewHolder) holder;
            RecommendItem item = recommendList.get(position);
            if(item != null) {
                String info = "";
                ImageDisplayUtil.displayImage2(item.getPic(), recommendHolder.picView, 0);

                if(!TextUtils.isEmpty(item.getTitle())) {
                    recommendHolder.titleView.setText(item.getTitle());
                } else {
                    // Cleared explicitly because holders are reused; otherwise a recycled card
                    // would keep an earlier item's title.
                    recommendHolder.titleView.setText("");
                }

                // Area "X" and sub-category "Y" give "X/Y", only "Y" gives "Y", and neither gives
                // "".
                if(!TextUtils.isEmpty(item.getArea()))
                    info = item.getArea();

                if(!TextUtils.isEmpty(item.getSubCategory())) {
                    if(!TextUtils.isEmpty(info))
                        info += "/" + item.getSubCategory();
                    else
                        info = item.getSubCategory();
                }

                recommendHolder.descView.setText(info);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return ViewType.NORMAL.ordinal();
    }

    @Override
    public int getItemCount() {
        return recommendList != null ? recommendList.size() : 0;
    }

    public RecommendItem getItem(int position) {
        // A position of -1, which getAdapterPosition reports for a holder no longer in the
        // adapter, yields null instead of throwing.
        return recommendList != null && position >= 0 && recommendList.size() > position ? recommendList.get(position) : null;
    }

    /**
     * View types are passed to RecyclerView as ordinals, so NORMAL is 1; reordering the constants
     * changes that value.
     */
    public enum ViewType {
        AD, NORMAL
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecommendItemClickListener listener;

        private TextView titleView;
        private TextView descView;
        private EqualRatioImageView picView;

        public RecommendViewHolder(View view, RecommendItemClickListener listener) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_reco_title);
            descView = (TextView) view.findViewById(R.id.tv_reco_desc);
            picView = (EqualRatioImageView) view.findViewById(R.id.iv_reco_pic);
            this.listener = listener;
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The position is read at tap time, so it follows removals made by setCurrentAid
                // after the holder was bound.
                listener.onItemClick(view, this.getAdapterPosition());
            }
        }
    }

    public interface RecommendItemClickListener {
        void onItemClick(View view, int pos);
    }
}
