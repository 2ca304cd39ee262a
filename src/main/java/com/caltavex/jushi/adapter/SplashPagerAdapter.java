/*
 * Pages through a fixed list of ImageViews in a ViewPager, mapping each page index onto the list
 * by remainder. instantiateItem attaches the chosen view and returns that same view, which
 * isViewFromObject compares by identity.
 */
package com.caltavex.jushi.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.caltavex.jushi.utils.LogUtil;

import java.util.ArrayList;

public class SplashPagerAdapter extends PagerAdapter {

    private static final String TAG = "SplashViewPagerAdapter";

    public SplashPagerAdapter(ArrayList<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    private ArrayList<ImageView> imageViews;

    @Override
    public int getCount() {
        // Reports no pages when the image list is null or empty.
        return imageViews != null ? imageViews.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Works because instantiateItem returns the page view itself as the page key.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
    }

    @Override
    public Object instantiateItem(View arg0, int arg1) {
        try {
            // Removing first moves an already attached view to index 0 instead of adding it a
            // second time, which ViewGroup.addView rejects for a view that already has a parent.
            // With 3 images, page 4 shows image 1.
            LogUtil.error(TAG, "!!!!!instantiateItem!!!!!"+arg1 % imageViews.size());
            ((ViewPager) arg0).removeView(imageViews.get(arg1 % imageViews.size()));
            ((ViewPager) arg0).addView(imageViews.get(arg1 % imageViews.size()), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageViews.get(arg1 % imageViews.size());
    }
}
