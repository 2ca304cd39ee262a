/*
 * An ImageView that, when given a bitmap, sets its own layout params so the image fills the screen
 * width at its aspect ratio. The height is capped at 80% of the screen height. setImageBitmap
 * stores the bitmap, reads its size through updateImageSize and then calls resizeToFit. The
 * layoutReady and pendingResize flags postpone the size read if a bitmap arrives before a
 * constructor has finished.
 */
package com.caltavex.jushi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class FitImageView extends ImageView {
    private boolean layoutReady;
    private Bitmap image;
    private boolean pendingResize;
    private int imageHeight;
    private int imageWidth;

    public FitImageView(Context context) {
        super(context);
        markReady();
    }

    public FitImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        markReady();
    }

    private void markReady() {
        layoutReady = true;
        if (pendingResize) {
            updateImageSize();
            pendingResize = false;
        }
    }

    // 按屏幕宽度等比缩放，高度不超过屏幕高度的 80%
    private void resizeToFit() {
        final int width = getResources().getDisplayMetrics().widthPixels;
        final int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
        final int originalHeight = this.imageHeight;
        final int originalWidth = this.imageWidth;

        // On a 1080x1920 screen the cap is 1536: a 1000x500 image scales by 1.08 to 1080x540,
        // while a 500x1000 image would reach 2160 high, so the factor drops to 1.536, giving
        // 768x1536.
        double factor = width * 1.0 / originalWidth;
        if (originalHeight * factor > maxHeight) {
            factor = maxHeight * 1.0 / originalHeight;
        }
        int h = (int) (originalHeight * factor);
        int w = (int) (originalWidth * factor);

        ViewGroup.LayoutParams old = getLayoutParams();
        // Without existing params, new ViewGroup.LayoutParams are created with the computed size.
        if (old == null) {
            setLayoutParams(new ViewGroup.LayoutParams(w, h));
            return;
        }
        old.width = w;
        old.height = h;
        setLayoutParams(old);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.image = bm;
        updateImageSize();
        resizeToFit();
    }


    private void updateImageSize() {
        if (!layoutReady) {

            pendingResize = true;
        } else {
            if (image != null) {
                imageHeight = image.getHeight();
                imageWidth = image.getWidth();
                this.invalidate();
            }
        }
    }
}
