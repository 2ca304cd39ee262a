/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshGridView of handmark
 * PullToRefresh (not served): a GridView that can be pulled at both ends. footerSize() is this
 * app's addition (ChannelActivity scrolls the grid by it after appending a page).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // The XML attributes (numColumns, spacings, ...) apply to the inner grid.
        GridView gridView = new GridView(context, attrs);
        gridView.setId(android.R.id.list);
        return gridView;
    }

    /** Height in pixels of the footer row that a pull up reveals. */
    public int footerSize() {
        return getFooterSize();
    }
}
