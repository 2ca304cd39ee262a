/*
 * RecyclerView scroll listener that asks the subclass for more data, page by page, as the user
 * nears the end of the list. Each scroll event first arms a load once the item count reaches
 * pageSize times currentPage and has grown since the last load. It then fires onLoadMore once the
 * end of the list is on screen. The subclass supplies item counts and the first visible position,
 * and scroll state changes are forwarded to onScrollIdle and onScrollDragging.
 */
package com.caltavex.jushi.listener;

import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int visibleCount;
    private int totalItemCount;
    private int previousTotal = 0;
    private boolean ready = true;
    private int firstVisibleItem;
    private int currentPage = 1;
    private int pageSize = 10;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        visibleCount = recyclerView.getChildCount();
        totalItemCount = getTotalItemCount();
        firstVisibleItem = getFirstVisible();
        // Example with pageSize 10: at page 1 the threshold is 10, and 10 items, more than
        // previousTotal 0, arm a load and record 10. A later load that brings the list only to 15
        // stays below the page 2 threshold of 20, so no further load is ever armed.
        if (ready && (totalItemCount >= getPageThreshold())) {
            if (totalItemCount > previousTotal) {
                ready = false;
                previousTotal = totalItemCount;
            }
        }
        // The end is reached when the first visible position plus the visible child count reaches
        // the total; with 10 items, 5 children shown from position 5 gives 10 - 5 <= 5.
        if (!ready && (totalItemCount - visibleCount <= firstVisibleItem)) {
            onLoadMore();
            // The page count rises as soon as the request is made, not when data arrives, so the
            // next arm already needs a full extra page.
            currentPage++;
            ready = true;
        }
    }

    private int getPageThreshold() {
        return this.pageSize * this.currentPage;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // SETTLING and any other state are ignored.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                onScrollIdle();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                onScrollDragging();
                break;
            default:
                break;
        }
    }

    public abstract void onScrollIdle();

    public abstract void onScrollDragging();

    public abstract void onLoadMore();

    public abstract int getTotalItemCount();

    public abstract int getFirstVisible();

    /**
     * Without this, previousTotal and the page threshold keep their old values, and a reloaded
     * shorter list would never arm a load.
     */
    public void reset() {
        previousTotal = 0;
        ready = true;
        currentPage = 1;
    }
}
