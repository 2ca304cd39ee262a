/*
 * Stand-in for com.scwang.smartrefresh.layout.a.h of SmartRefreshLayout (not served; obfuscated
 * RefreshLayout): the layout as its header, footer and listeners see it. The callers use the
 * SmartRefreshLayout class itself, so it has no members.
 */
package com.scwang.smartrefresh.layout.a;

public interface h {
}
