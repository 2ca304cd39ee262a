/*
 * Loads a URL into an ImageView through the Universal Image Loader singleton; size 0 selects the
 * big default drawable, any other value the small one, handed to ImageLoadingBackgroundListener.
 */
package com.caltavex.jushi.utils;

import android.widget.ImageView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.listener.ImageLoadingBackgroundListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageDisplayUtil {
	public static void displayImage2(String url, ImageView image, int size){
		int resId = R.drawable.bg_default_small;
		if (size == 0) {
			resId = R.drawable.bg_default_big;
		}
		ImageLoader.getInstance().displayImage(url, image, new ImageLoadingBackgroundListener(image, resId));
	}
}
