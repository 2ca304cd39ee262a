package com.caltavex.jushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView for one row of filter options. Once given the screen width, it is never
 * wider than the screen, even where its parent would let it grow to the full row of options, so
 * the row stays scrollable.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    private int screenWidth;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (screenWidth > 0) {
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            int size = MeasureSpec.getSize(widthMeasureSpec);
            // For example, 900 px of options in an unbounded parent on a 720 px screen: 720 px.
            if (mode == MeasureSpec.UNSPECIFIED) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST);
            } else if (size > screenWidth) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(screenWidth, mode);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
