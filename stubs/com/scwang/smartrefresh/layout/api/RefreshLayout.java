/*
 * Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout of SmartRefreshLayout 1.0.x (not
 * served): the layout as its header, footer and listeners see it. The callers use the
 * SmartRefreshLayout class itself, so it has no members.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
