/*
 * Stand-in for com.scwang.smartrefresh.layout.a.f of SmartRefreshLayout (not served; obfuscated
 * RefreshInternal, the part shared by header and footer). Names are the obfuscated ones that
 * view/refreshHeader and view/loadMoreFooter override.
 */
package com.scwang.smartrefresh.layout.a;

import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.b.b;
import com.scwang.smartrefresh.layout.b.c_2;

public interface f {

    /** The view the layout places above (header) or below (footer) the content. */
    @NonNull
    View getView();

    /** How the view moves while pulled. */
    c_2 getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** onInitialized: the layout has measured the view (its height, and the extra drag room). */
    void a(g kernel, int height, int extendHeight);

    /** onHorizontalDrag: not used by this layout, which scrolls vertically only. */
    void a(float percentX, int offsetX, int offsetMax);

    /** onStartAnimator: the refresh or load has started. */
    void a(h layout, int height, int extendHeight);

    /** onFinish: the refresh or load is over; returns the milliseconds to wait before closing. */
    int a(h layout, boolean success);

    /** isSupportHorizontalDrag. */
    boolean c();

    /** onStateChanged. */
    void a(h layout, b oldState, b newState);
}
