/*
 * Stand-in for com.scwang.smartrefresh.layout.constant.RefreshState of SmartRefreshLayout 1.0.x
 * (not served): the states the layout reports to its header and footer.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullToUpLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish
}
