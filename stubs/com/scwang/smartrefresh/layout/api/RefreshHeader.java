/*
 * Stand-in for com.scwang.smartrefresh.layout.api.RefreshHeader of SmartRefreshLayout 1.0.x (not
 * served): the view shown above the content while it is pulled down.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {

    /** onPulling: the finger pulls the header out; percent is offset / headerHeight. */
    void a(float percent, int offset, int headerHeight, int extendHeight);

    /** onReleasing: the header moves back on its own after the finger is lifted. */
    void b_(float percent, int offset, int headerHeight, int extendHeight);
}
