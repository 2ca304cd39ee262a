/*
 * Fetches the home tab list on a worker thread through CatHttpApi.requestHomeHeader, with a fresh
 * HomeTabsParser, and passes the outcome to a RequestCallback of HeaderListBean on the main
 * thread. onPreExecute signals onPreRequest and always lets the request go ahead. Success goes
 * through deliverResult to onRequestSuccess, and each of the four failure hooks calls
 * onRequestFailed before the base no-op.
 */
package com.caltavex.jushi.request;

import android.content.Context;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.model.HeaderListBean;
import com.caltavex.jushi.parser.HomeTabsParser;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

/**
 * Loads the home tabs (home/header). The parser also caches the raw tab array in prefs.
 */
public class HeaderListTask extends BaseRequestTask {

    private RequestCallback<HeaderListBean> callback;

    @Override
    public void onPostExecute(int responseCode, BaseResponse result) {
        deliverResult(responseCode, (HeaderListBean) result);
    }

    public HeaderListTask(Context context) {
        super(context);
    }

    public void setCallback(RequestCallback<HeaderListBean> callback) {
        this.callback = callback;
    }

    @Override
    public RequestTask<HeaderListBean> doInBackground() {
        HomeTabsParser parser = new HomeTabsParser();
        return CatHttpApi.requestHomeHeader(parser);
    }

    /**
     * Does nothing when no callback is set. The callback is read at delivery time, not at start,
     * so the one present then is the one told.
     */
    public void deliverResult(int responseCode, HeaderListBean result) {
        if (callback != null) {
            callback.onRequestSuccess(responseCode, result);
        }
    }

    @Override
    public boolean onPreExecute() {
        if (callback != null) {
            callback.onPreRequest();
        }
        return super.onPreExecute();
    }

    @Override
    public void netNull() {
        if (callback != null) {
            callback.onRequestFailed();
        }
        super.netNull();
    }

    @Override
    public void netErr(int code, String errorMessage) {
        if (callback != null) {
            callback.onRequestFailed();
        }
        super.netErr(code, errorMessage);
    }

    @Override
    public void dataNull(int code, String errorMessage) {
        if (callback != null) {
            callback.onRequestFailed();
        }
        super.dataNull(code, errorMessage);
    }

    /**
     * The server's error code and message are not passed on: the callback learns only that the
     * request failed, and its boolean return is ignored.
     */
    @Override
    public void codeErr(String errorCode, String errorMessage) {
        if (callback != null) {
            callback.onRequestFailed();
        }
        super.codeErr(errorCode, errorMessage);
    }
}
