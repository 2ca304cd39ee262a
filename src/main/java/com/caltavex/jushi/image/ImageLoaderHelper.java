package com.caltavex.jushi.image;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A second image loader beside ImageLoader.getInstance(), with its own configuration (the
 * application gives it a single-thread one through init). Used for small icons such as play
 * source logos.
 */
public class ImageLoaderHelper extends ImageLoader {

    private static volatile ImageLoaderHelper instance;

    protected ImageLoaderHelper() {
    }

    public static ImageLoaderHelper getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderHelper.class) {
                if (instance == null) {
                    instance = new ImageLoaderHelper();
                }
            }
        }
        return instance;
    }

    public static ImageLoaderHelper getImageLoader() {
        return getInstance();
    }
}
