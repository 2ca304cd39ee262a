/*
 * Draws a rectangular border around a RelativeLayout, with color and stroke width taken from the
 * BorderedRelativeLayout styleable. The shorter constructors delegate to the three-argument one,
 * which turns drawing on for this ViewGroup and loads the attributes. Because onDraw runs before
 * children are drawn, children paint over the border.
 */
package com.caltavex.jushi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.caltavex.jushi.R;

public class BorderedRelativeLayout extends RelativeLayout {

    private int borderColor = 0x33000000;

    private float borderWidth = 1.0f;

    public BorderedRelativeLayout(Context context) {
        this(context, null);
    }

    public BorderedRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderedRelativeLayout(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);

        /** 让 onDraw 被调用，以绘制边框 */
        setWillNotDraw(false);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BorderedRelativeLayout);

        // Index 0 is the color and index 1 the width; when an attribute is absent, the color is
        // fully transparent and the width 1 pixel, replacing the field initial values.
        borderColor = ta.getColor(0, 0x00000000);
        borderWidth = ta.getDimension(1, 1.0f);
        ta.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect border = canvas.getClipBounds();
        // Rect right and bottom are exclusive, so pulling them in by one keeps those stroke edges
        // inside the drawn area.
        border.bottom--;
        border.right--;
        Paint paint = new Paint();
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(border, paint);
    }
}
