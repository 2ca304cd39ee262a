/*
 * Stand-in for com.scwang.smartrefresh.layout.api.RefreshFooter of SmartRefreshLayout 1.0.x (not
 * served): the view shown below the content while it is pulled up.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {

    /** The finger pulls the footer out; percent is offset / footerHeight. */
    void onPullingUp(float percent, int offset, int footerHeight, int extendHeight);

    /** The footer moves back on its own after the finger is lifted. */
    void onPullReleasing(float percent, int offset, int footerHeight, int extendHeight);

    /** True when there is nothing more to load; returns whether handled. */
    boolean setLoadmoreFinished(boolean finished);
}
