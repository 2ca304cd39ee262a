package com.caltavex.jushi.view;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.caltavex.jushi.model.FeedItem;
import com.caltavex.jushi.model.RecommendParams;

import java.util.List;

/**
 * Compares the home feed before and after a reload, so that only rows that changed are redrawn.
 * Rows are the feed's entries: the banner (a List of focus items), block headers
 * (RecommendParams), cards (FeedItem) and spacers.
 */
public class FeedDiffCallback extends DiffUtil.Callback {

    private final List oldList;
    private final List newList;

    public FeedDiffCallback(List oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    /**
     * The same row: cards with the same aid, type and name; headers with the same recid and
     * name; otherwise two rows of the same kind (the banner, spacers).
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = oldList.get(oldItemPosition);
        Object newItem = newList.get(newItemPosition);
        if (oldItem instanceof FeedItem && newItem instanceof FeedItem) {
            FeedItem oldFeed = (FeedItem) oldItem;
            FeedItem newFeed = (FeedItem) newItem;
            return oldFeed.getType() == newFeed.getType()
                    && TextUtils.equals(oldFeed.getAid(), newFeed.getAid())
                    && TextUtils.equals(oldFeed.getName(), newFeed.getName());
        }
        if (oldItem instanceof RecommendParams && newItem instanceof RecommendParams) {
            RecommendParams oldHeader = (RecommendParams) oldItem;
            RecommendParams newHeader = (RecommendParams) newItem;
            return TextUtils.equals(oldHeader.getRecid(), newHeader.getRecid())
                    && TextUtils.equals(oldHeader.getRecname(), newHeader.getRecname());
        }
        if (oldItem instanceof List || newItem instanceof List) {
            return oldItem instanceof List && newItem instanceof List;
        }
        return oldItem != null && newItem != null && oldItem.getClass() == newItem.getClass();
    }

    /**
     * Unchanged looks: a card with the same pictures and texts, a header with the same texts. A
     * banner is always redrawn, since its slides may have changed.
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = oldList.get(oldItemPosition);
        Object newItem = newList.get(newItemPosition);
        if (oldItem instanceof FeedItem && newItem instanceof FeedItem) {
            FeedItem oldFeed = (FeedItem) oldItem;
            FeedItem newFeed = (FeedItem) newItem;
            return TextUtils.equals(oldFeed.getPic(), newFeed.getPic())
                    && TextUtils.equals(oldFeed.getPich(), newFeed.getPich())
                    && TextUtils.equals(oldFeed.getEposidesInfo(), newFeed.getEposidesInfo())
                    && TextUtils.equals(oldFeed.getCornerTitle(), newFeed.getCornerTitle())
                    && TextUtils.equals(oldFeed.getCornerColor(), newFeed.getCornerColor());
        }
        if (oldItem instanceof RecommendParams && newItem instanceof RecommendParams) {
            RecommendParams oldHeader = (RecommendParams) oldItem;
            RecommendParams newHeader = (RecommendParams) newItem;
            return TextUtils.equals(oldHeader.getJumpname(), newHeader.getJumpname())
                    && TextUtils.equals(oldHeader.getVt(), newHeader.getVt());
        }
        if (oldItem instanceof List) {
            return false;
        }
        return true;
    }
}
