/*
 * Marker FrameLayout: only a view whose parent is of this type can carry tips, and TipsHolder
 * wraps any other view in one before it adds a tip.
 */
package com.caltavex.jushi.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 这个ViewGroup是一个标识，因为并不是所有的GroupView都应该支持显示div tip的。所以需要找一个ViewGroup标示一下。
 */
public class TipsContainer extends FrameLayout {

    public TipsContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TipsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipsContainer(Context context) {
        super(context);
    }
}
