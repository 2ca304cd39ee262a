/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView of handmark
 * PullToRefresh (not served): a ListView that can be pulled at both ends. Like the library, the
 * list carries one header row of its own before the adapter's rows, so item click positions are
 * one higher than adapter positions (the screens subtract 1).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The XML attributes (divider, selector, ...) apply to the inner list as well.
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        FrameLayout headerRow = new FrameLayout(context);
        headerRow.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(headerRow, null, false);
        return listView;
    }
}
