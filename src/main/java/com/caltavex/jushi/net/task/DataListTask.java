/*
 * Base for paged list requests. Subclasses build the request in doInBackground from start and
 * limit, and this class routes each outcome to a DataCallback tagged with the list's path. A
 * parsed result goes to onResponse; no network and network errors go to onNetworkError; empty data
 * and error codes go to onLoadFailed. Without a callback, outcomes reach only the base handlers.
 */
package com.caltavex.jushi.net.task;

import android.content.Context;

import com.caltavex.jushi.net.callback.DataCallback;
import com.caltavex.jushi.request.BaseRequestTask;
import com.lvideo.http.bean.BaseResponse;

/**
 * One page of a server-side list, from offset start, at most limit items. The callback gets the
 * result or the failure together with the list's path.
 */
public abstract class DataListTask extends BaseRequestTask {

    /**
     * Final and read by subclasses when they build the request.
     */
    protected final int start;
    protected final int limit;
    private final String path;
    /**
     * May stay null; every handler checks it before use.
     */
    private DataCallback callback;

    protected DataListTask(Context context, int start, int limit, String path) {
        super(context);
        this.start = start;
        this.limit = limit;
        this.path = path;
    }

    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPostExecute(int responseCode, BaseResponse result) {
        // The result is passed on as a plain BaseResponse; receivers use the path to choose the
        // cast.
        if (callback != null) {
            callback.onResponse(responseCode, result, path);
        }
    }

    @Override
    public void netNull() {
        // Base handling runs first, then the callback.
        super.netNull();
        if (callback != null) {
            callback.onNetworkError(path);
        }
    }

    @Override
    public void netErr(int code, String errorMessage) {
        // To the listener a network error looks the same as having no network; the code and
        // message are not passed on.
        super.netErr(code, errorMessage);
        if (callback != null) {
            callback.onNetworkError(path);
        }
    }

    @Override
    public void dataNull(int code, String errorMessage) {
        super.dataNull(code, errorMessage);
        if (callback != null) {
            callback.onLoadFailed(path);
        }
    }

    @Override
    public void codeErr(String errorCode, String errorMessage) {
        super.codeErr(errorCode, errorMessage);
        if (callback != null) {
            callback.onLoadFailed(path);
        }
    }
}
