/*
 * Stand-in for com.scwang.smartrefresh.layout.a.g of SmartRefreshLayout (not served; obfuscated
 * RefreshKernel): handed to header and footer when they are measured. Nothing in this app calls
 * it, so it has no members.
 */
package com.scwang.smartrefresh.layout.a;

public interface g {
}
