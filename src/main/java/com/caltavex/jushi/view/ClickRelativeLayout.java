/*
 * A RelativeLayout that records where the last touch went down and came up, in coordinates
 * relative to this view. The values sit in public fields that other code, such as a click
 * listener, can read. All actual touch handling is still left to RelativeLayout.
 */
package com.caltavex.jushi.view;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ClickRelativeLayout extends RelativeLayout {

    public float downX = 0, downY = 0, upX = 0, upY = 0;

    public ClickRelativeLayout(Context context) {
        super(context);
    }

    public ClickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public ClickRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN and ACTION_UP are matched; moves and cancels leave the fields
        // unchanged, so after a cancelled gesture the up values still belong to an earlier touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                break;
        }
        return super.onTouchEvent(event);
    }
}
