package com.caltavex.jushi.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same gap between neighbouring items of a RecyclerView list or grid: half of it on
 * each side of every item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    /** space is the gap in pixels between two items. */
    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = space / 2;
        outRect.set(half, half, space - half, space - half);
    }
}
