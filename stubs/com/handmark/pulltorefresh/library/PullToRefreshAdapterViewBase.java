/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase of handmark
 * PullToRefresh (not served): the pull-to-refresh wrapper of a list or grid, passing the adapter
 * and item clicks on to the wrapped view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * The listener gets the positions of the wrapped view; a list's positions count its header
     * row (see PullToRefreshListView).
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
