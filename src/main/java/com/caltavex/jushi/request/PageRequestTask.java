package com.caltavex.jushi.request;

import android.content.Context;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.model.HomePageData;
import com.caltavex.jushi.parser.HomePageParser;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

/**
 * Loads one page of a home tab (home/page). page is the tab's page key; it is also the key the
 * parser caches the reply under. Only the first page is cached, because the home screen compares
 * the cached first page with a fresh one to skip redrawing an unchanged tab.
 */
public class PageRequestTask extends BaseRequestTask {

    private String page;
    private int pageIndex = 1;
    private RequestCallback<HomePageData> callback;

    @Override
    public void onPostExecute(int responseCode, BaseResponse result) {
        deliverResult(responseCode, (HomePageData) result);
    }

    public PageRequestTask(Context context, String page) {
        super(context);
        this.page = page;
    }

    /**
     * The 1-based page index within the tab.
     */
    public void setPage(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setCallback(RequestCallback<HomePageData> callback) {
        this.callback = callback;
    }

    @Override
    public RequestTask<HomePageData> doInBackground() {
        HomePageParser parser = new HomePageParser(page, pageIndex == 1);
        // The only number home/page takes is "ps"; the page index goes there.
        return CatHttpApi.requestHomePage(parser, page, pageIndex);
    }

    public void deliverResult(int responseCode, HomePageData result) {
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

    @Override
    public void codeErr(String errorCode, String errorMessage) {
        if (callback != null) {
            callback.onRequestFailed();
        }
        super.codeErr(errorCode, errorMessage);
    }
}
