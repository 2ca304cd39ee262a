/*
 * Stand-in for com.scwang.smartrefresh.layout.api.RefreshKernel of SmartRefreshLayout 1.0.x (not
 * served): handed to header and footer when they are measured. Nothing in this app calls it, so
 * it has no members.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
