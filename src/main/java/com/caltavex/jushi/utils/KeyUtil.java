/*
 * Exposes two native string functions from a library loaded at class initialization.
 */
package com.caltavex.jushi.utils;

import android.content.Context;

public class KeyUtil {

    static {
        System.loadLibrary("KeyUtil");//加载 libKeyUtil.so
    }

    public static native String getCode(Context context);

    /**
     * Also passes postData into the native code.
     */
    public static native String getToken(Context context, String postData);
}
