/*
 * Stand-in for com.scwang.smartrefresh.layout.e.c_2 of SmartRefreshLayout (not served;
 * obfuscated DensityUtil): dp to pixels with the screen's density.
 */
package com.scwang.smartrefresh.layout.e;

import android.content.res.Resources;

public class c_2 {

    /** dp to pixels, rounded. */
    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
