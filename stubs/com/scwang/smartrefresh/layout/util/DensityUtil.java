/*
 * Stand-in for com.scwang.smartrefresh.layout.util.DensityUtil of SmartRefreshLayout 1.0.x (not
 * served): dp to pixels with the screen's density.
 */
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {

    /** dp to pixels, rounded. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
