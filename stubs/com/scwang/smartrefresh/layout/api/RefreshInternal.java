/*
 * Stand-in for com.scwang.smartrefresh.layout.api.RefreshInternal of SmartRefreshLayout 1.0.x (not
 * served): the part shared by header and footer. Names are the obfuscated ones that
 * view/refreshHeader and view/loadMoreFooter override.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshInternal {

    /** The view the layout places above (header) or below (footer) the content. */
    @NonNull
    View getView();

    /** How the view moves while pulled. */
    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** onInitialized: the layout has measured the view (its height, and the extra drag room). */
    void a(RefreshKernel kernel, int height, int extendHeight);

    /** onHorizontalDrag: not used by this layout, which scrolls vertically only. */
    void a(float percentX, int offsetX, int offsetMax);

    /** onStartAnimator: the refresh or load has started. */
    void a(RefreshLayout layout, int height, int extendHeight);

    /** onFinish: the refresh or load is over; returns the milliseconds to wait before closing. */
    int a(RefreshLayout layout, boolean success);

    /** isSupportHorizontalDrag. */
    boolean c();

    /** onStateChanged. */
    void a(RefreshLayout layout, RefreshState oldState, RefreshState newState);
}
