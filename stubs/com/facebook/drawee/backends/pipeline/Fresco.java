/*
 * Stand-in for com.facebook.drawee.backends.pipeline.Fresco (Fresco image pipeline, not served):
 * CatApplication initializes it at start, but no view of the app uses Fresco (images are loaded
 * with Universal-Image-Loader), so there is no pipeline to set up.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public final class Fresco {

    private Fresco() {
    }

    public static void initialize(Context context) {
    }
}
