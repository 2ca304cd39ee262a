/*
 * Stand-in for com.scwang.smartrefresh.layout.api.RefreshHeader of SmartRefreshLayout 1.0.x (not
 * served): the view shown above the content while it is pulled down.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {

    /** The finger pulls the header out; percent is offset / headerHeight. */
    void onPullingDown(float percent, int offset, int headerHeight, int extendHeight);

    /** The header moves back on its own after the finger is lifted. */
    void onReleasing(float percent, int offset, int headerHeight, int extendHeight);
}
