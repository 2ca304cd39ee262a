/*
 * Splits a pull-to-refresh event into a header or footer refresh, according to which end the view
 * reports as showing. The header wins if both are showing, and nothing is called if neither is.
 */
package com.caltavex.jushi.listener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class PullToRefreshListener implements PullToRefreshBase.OnRefreshListener{
    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        if(pullToRefreshBase.isHeadShowed()){
            onHeaderRefresh();
        } else if (pullToRefreshBase.isFooterShowed()) {
            onFooterRefresh();
        }
    }

    protected abstract void  onFooterRefresh();

    protected abstract void onHeaderRefresh();
}
