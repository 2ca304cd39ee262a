package com.caltavex.jushi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 图片加载
 */
public class BitmapUtil {

    /**
     * Longest side a loaded picture keeps; larger files are sampled down by powers of two.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Decodes the picture file at path, sampled down so neither side exceeds MAX_SIDE by more
     * than a factor of two.
     *
     * @throws IOException when the file is missing or is not a picture
     */
    public static Bitmap loadBitmap(String path) throws IOException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException("no picture at " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        int longest = Math.max(options.outWidth, options.outHeight);
        while (longest / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return bitmap;
    }
}
