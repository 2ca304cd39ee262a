/*
 * Stand-in for com.scwang.smartrefresh.layout.api.RefreshFooter of SmartRefreshLayout 1.0.x (not
 * served): the view shown below the content while it is pulled up.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {

    /** onPulling: the finger pulls the footer out; percent is offset / footerHeight. */
    void a_(float percent, int offset, int footerHeight, int extendHeight);

    /** onReleasing: the footer moves back on its own after the finger is lifted. */
    void b(float percent, int offset, int footerHeight, int extendHeight);

    /** setLoadmoreFinished: true when there is nothing more to load; returns whether handled. */
    boolean a(boolean finished);
}
