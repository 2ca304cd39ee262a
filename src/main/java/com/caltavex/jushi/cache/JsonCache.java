package com.caltavex.jushi.cache;

import android.content.Context;
import android.text.TextUtils;

import com.caltavex.jushi.model.HomePageData;
import com.caltavex.jushi.parser.HomePageParser;
import com.caltavex.jushi.utils.HashUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 首页数据缓存: the raw JSON of each home page, one file per page key in the app's files folder.
 * A page's signature is the md5 of its stored JSON, so an unchanged reply keeps its signature.
 */
public class JsonCache {

    private static final String CACHE_DIR = "json_cache";

    private final File dir;

    public JsonCache(Context context) {
        dir = new File(context.getFilesDir(), CACHE_DIR);
    }

    private File fileOf(String key) {
        return new File(dir, HashUtils.md5(String.valueOf(key)));
    }

    /**
     * Stores json under key, replacing the page's earlier JSON.
     */
    public synchronized void save(String json, String key) {
        if (json == null || (!dir.exists() && !dir.mkdirs())) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileOf(key));
            out.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            fileOf(key).delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * The signature of the stored JSON of page, or "" when none is stored.
     */
    public synchronized String getSignature(String page) {
        String json = read(page);
        return json == null ? "" : HashUtils.md5(json);
    }

    /**
     * The stored page parsed as the home page parser does, provided it still has the given
     * signature; otherwise, or when nothing usable is stored, null.
     */
    public HomePageData getPageData(String page, String signature) {
        String json;
        synchronized (this) {
            json = read(page);
        }
        if (json == null || TextUtils.isEmpty(signature) || !signature.equals(HashUtils.md5(json))) {
            return null;
        }
        try {
            return new HomePageParser(page, false).parse(new JSONObject(json));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String read(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
