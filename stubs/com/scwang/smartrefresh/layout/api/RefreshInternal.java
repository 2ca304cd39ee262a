/*
 * Stand-in for com.scwang.smartrefresh.layout.api.RefreshInternal of SmartRefreshLayout 1.0.x (not
 * served): the part shared by header and footer. In the library onStateChanged comes from
 * listener.OnStateChangedListener, which RefreshInternal extends; here it is declared directly.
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

    /** The layout has measured the view (its height, and the extra drag room). */
    void onInitialized(RefreshKernel kernel, int height, int extendHeight);

    /** Not used by this layout, which scrolls vertically only. */
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /** The refresh or load has started. */
    void onStartAnimator(RefreshLayout layout, int height, int extendHeight);

    /** The refresh or load is over; returns the milliseconds to wait before closing. */
    int onFinish(RefreshLayout layout, boolean success);

    boolean isSupportHorizontalDrag();

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);
}
