/*
 * Image loader displayer that sets the bitmap at once and then fades its view in, but only for the
 * load sources enabled in the constructor. display checks the source against those flags and hands
 * the wrapped view to the static fadeIn, which other code can also call directly.
 */
package com.caltavex.jushi.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class FadeInBitmapDisplayer implements BitmapDisplayer {

    /**
     * Fade length in milliseconds, passed unchanged to the animation.
     */
    private final int fadeDuration;

    private final boolean fadeFromNetwork;
    private final boolean fadeFromDisc;
    private final boolean fadeFromMemory;

    public FadeInBitmapDisplayer(int fadeDuration) {
        // Fades images from network, disc cache and memory cache alike.
        this(fadeDuration, true, true, true);
    }

    public FadeInBitmapDisplayer(int fadeDuration, boolean fadeFromNetwork, boolean fadeFromDisc, boolean fadeFromMemory) {
        this.fadeDuration = fadeDuration;

        this.fadeFromNetwork = fadeFromNetwork;
        this.fadeFromDisc = fadeFromDisc;
        this.fadeFromMemory = fadeFromMemory;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(bitmap);

        // With only fadeFromNetwork true, a network load fades while a cached image appears
        // instantly.
        if ((fadeFromNetwork && loadedFrom == LoadedFrom.NETWORK) || (fadeFromDisc && loadedFrom == LoadedFrom.DISC_CACHE)
                || (fadeFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
            fadeIn(imageAware.getWrappedView(), fadeDuration);
        }
    }

    /**
     * 渐入效果
     *
     * @param imageView
     * @param duration
     */
    public static void fadeIn(View imageView, int duration) {
        if (imageView != null) {
            // Starts at 30% opacity rather than zero, so the image is visible from the first
            // frame; with duration 500 the alpha rises from 0.3 to 1.0 over half a second, fast at
            // first and slowing near the end.
            AlphaAnimation fadeImage = new AlphaAnimation(0.3f, 1.0f);
            fadeImage.setDuration(duration);
            fadeImage.setInterpolator(new DecelerateInterpolator());
            imageView.startAnimation(fadeImage);
        }
    }
}
