/*
 * Universal Image Loader callback that sets a fixed placeholder drawable as the background of one
 * ImageView while a load starts, fails or is cancelled. It always acts on the ImageView given to
 * the constructor, never on the view passed to the callbacks.
 */
package com.caltavex.jushi.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 加载开始、失败或取消时设置占位背景
 */
public class ImageLoadingBackgroundListener implements ImageLoadingListener {


    private ImageView imageView;
    private int placeholderRes;

    public ImageLoadingBackgroundListener(ImageView imageView, int placeholderRes) {
        this.imageView = imageView;
        this.placeholderRes = placeholderRes;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        imageView.setBackgroundResource(placeholderRes);
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        imageView.setBackgroundResource(placeholderRes);
    }

    /**
     * Success changes nothing here, so the background set at start is left in place.
     */
    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        imageView.setBackgroundResource(placeholderRes);
    }
}
