package com.caltavex.jushi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.model.UpdateScript;
import com.caltavex.jushi.parser.UpdateScriptParser;
import com.lvideo.http.bean.RequestTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 嗅探脚本页面: the sniffer script (it defines parse(url, def, mode, host)) is fetched from the
 * server through CatHttpApi.requestJsUpdate, kept with its version in preferences, and wrapped in
 * a local HTML page that the player's hidden WebView loads.
 */
public class JsFileProvider {

    private static final String TAG = "JsFileProvider";
    private static final String PREFS_NAME = "jsfile";
    private static final String KEY_CODE = "code";
    private static final String KEY_VERSION = "version";
    private static final String PAGE_NAME = "sniff.html";
    /**
     * How long the first call waits for the script when none is stored yet, in ms.
     */
    private static final long FIRST_FETCH_WAIT_MS = 3000;

    private static JsFileProvider instance;

    private final Context context;
    private Thread updateThread;
    private boolean checked;

    private JsFileProvider(Context context) {
        this.context = context;
    }

    public static synchronized JsFileProvider getInstance() {
        if (instance == null) {
            instance = new JsFileProvider(CatApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    /**
     * The file URL of the script page. The first call of a process asks the server for a newer
     * script in the background; while no script is stored at all it waits for that answer a
     * little, so the page has something to run.
     */
    public String getScriptUrl() {
        Thread update = startUpdate();
        if (update != null && TextUtils.isEmpty(getPrefs().getString(KEY_CODE, ""))) {
            try {
                update.join(FIRST_FETCH_WAIT_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        File page = writePage(getPrefs().getString(KEY_CODE, ""));
        return Uri.fromFile(page).toString();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private synchronized Thread startUpdate() {
        if (checked) {
            return updateThread;
        }
        checked = true;
        final String version = getPrefs().getString(KEY_VERSION, "");
        updateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestTask<UpdateScript> task = CatHttpApi.requestJsUpdate(new UpdateScriptParser(), version);
                    UpdateScript script = task == null ? null : task.getData();
                    if (script != null && !TextUtils.isEmpty(script.getCode())) {
                        getPrefs().edit().putString(KEY_CODE, script.getCode())
                                .putString(KEY_VERSION, script.getVersion()).commit();
                        writePage(script.getCode());
                        LogUtil.info(TAG, "sniffer script updated to " + script.getVersion());
                    }
                } catch (Exception e) {
                    LogUtil.error(TAG, "sniffer script update failed: " + e.getMessage());
                }
            }
        }, "JsFileUpdate");
        updateThread.start();
        return updateThread;
    }

    /**
     * Writes the page that runs code; the same file is rewritten each time.
     */
    private synchronized File writePage(String code) {
        File page = new File(context.getFilesDir(), PAGE_NAME);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><script type=\"text/javascript\">\n"
                + code + "\n</script></head><body></body></html>";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(page);
            out.write(html.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtil.error(TAG, "cannot write " + page + ": " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
        return page;
    }
}
