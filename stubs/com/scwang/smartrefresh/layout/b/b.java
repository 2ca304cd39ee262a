/*
 * Stand-in for com.scwang.smartrefresh.layout.b.b of SmartRefreshLayout (not served; obfuscated
 * RefreshState): the states the layout reports to its header and footer.
 */
package com.scwang.smartrefresh.layout.b;

public enum b {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullToUpLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish
}
