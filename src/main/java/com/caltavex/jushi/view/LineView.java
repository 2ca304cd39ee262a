package com.caltavex.jushi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin band between two areas: a top-to-bottom gradient from the start colour to the end
 * colour, closed by a one-pixel line in the last colour, so it blends into the area below.
 */
public class LineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int startColor;
    private int endColor;
    private int lastColor;

    public LineView(Context context) {
        super(context);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public void setLastColor(int lastColor) {
        this.lastColor = lastColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        int gradientBottom = height > 1 ? height - 1 : height;
        paint.setShader(new LinearGradient(0, 0, 0, gradientBottom, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, gradientBottom, paint);
        paint.setShader(null);
        if (gradientBottom < height) {
            paint.setColor(lastColor);
            canvas.drawRect(0, gradientBottom, width, height, paint);
        }
    }
}
