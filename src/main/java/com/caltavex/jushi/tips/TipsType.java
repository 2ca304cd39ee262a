/*
 * Maps each tip kind to its layout and builds holders that hide the target view. Each constant's
 * ordinal is used as the tip view's id, so reordering constants changes the ids.
 */
package com.caltavex.jushi.tips;

import android.content.Context;

import com.caltavex.jushi.R;

/**
 * Tips Type
 */
public enum TipsType {
    LOADING(R.layout.tip_loading_view),
    LOADING_FAILED(R.layout.tip_loading_failed_view),
    EMPTY(R.layout.tip_empty_view);

    protected int layoutRes;

    TipsType(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    protected TipsHolder createHolder(Context context) {
        return new TipsHolder(context, layoutRes);
    }
}
