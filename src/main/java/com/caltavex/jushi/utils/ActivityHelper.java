package com.caltavex.jushi.utils;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 页面数据缓存: keeps Serializable objects (such as a detail page's episode list) in files under
 * the app's cache folder, one file per key, so they survive a restart. Every activity shares the
 * one cache.
 */
public class ActivityHelper {

    private static final String CACHE_DIR = "activity_cache";

    private static ActivityHelper instance;

    private final File dir;

    private ActivityHelper(Context context) {
        dir = new File(context.getCacheDir(), CACHE_DIR);
    }

    public static synchronized ActivityHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static ActivityHelper attach(Activity activity) {
        return getInstance(activity);
    }

    public static ActivityHelper get(Activity activity) {
        return getInstance(activity);
    }

    private File fileOf(String key) {
        return new File(dir, HashUtils.md5(key));
    }

    /**
     * Stores value under key, replacing what was there. A null value removes the key.
     */
    public synchronized void save(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
            fileOf(key).delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * The object stored under key, or null when there is none or it cannot be read.
     */
    public synchronized Object getAsObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    public synchronized boolean remove(String key) {
        return fileOf(key).delete();
    }
}
