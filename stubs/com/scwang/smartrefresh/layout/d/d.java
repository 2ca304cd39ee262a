/*
 * Stand-in for com.scwang.smartrefresh.layout.d.d of SmartRefreshLayout (not served; obfuscated
 * OnRefreshListener): a_ is called when the user has pulled the header far enough and let go.
 */
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.h;

public interface d {
    void a_(h refreshLayout);
}
