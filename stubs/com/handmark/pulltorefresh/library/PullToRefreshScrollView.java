/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshScrollView of handmark
 * PullToRefresh (not served): a ScrollView that can be pulled at both ends. The child written
 * inside it in XML goes into the inner ScrollView, so it must be a single container.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs);
        // The XML id stays with the outer layout.
        scrollView.setId(NO_ID);
        return scrollView;
    }
}
