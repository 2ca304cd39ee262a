/*
 * Stand-in for com.scwang.smartrefresh.layout.d.b of SmartRefreshLayout (not served; obfuscated
 * OnLoadmoreListener): a is called when the user has pulled the footer far enough and let go.
 */
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.h;

public interface b {
    void a(h refreshLayout);
}
