/*
 * Fetches more items of one home-feed window on a worker thread and relays the outcome to a
 * RequestCallback of HomePageData. BaseRequestTask sets the order: onPreExecute tells the callback
 * onPreRequest, doInBackground calls CatHttpApi.requestMoreImages with a fresh FeedPageParser, and
 * then one of onPostExecute, netNull, netErr, dataNull or codeErr runs on the main thread. Every
 * failure hook ends in onRequestFailed, and its returned flag is ignored.
 */
package com.caltavex.jushi.request;

import android.content.Context;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.model.HomePageData;
import com.caltavex.jushi.parser.FeedPageParser;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

/**
 * Loads more items of an unlimited home feed (feed/my_more_img), for pull-down and load-more.
 * recId and vt are the feed window's id and video type from the home page.
 */
public class FeedRequestTask extends BaseRequestTask {

    private String recId;
    private String vt;
    private RequestCallback<HomePageData> callback;

    /**
     * BaseRequestTask is extended as a raw type, so data arrives as BaseResponse. The cast holds
     * because doInBackground returns a RequestTask of HomePageData, and deliver calls this only
     * with non-null data.
     */
    @Override
    public void onPostExecute(int responseCode, BaseResponse result) {
        deliverResult(responseCode, (HomePageData) result);
    }

    public FeedRequestTask(Context context, String recId, String vt) {
        super(context);
        this.recId = recId;
        this.vt = vt;
    }

    /**
     * Set this before start(). When start() is called on the main thread, onPreExecute runs inside
     * it and reads the callback at that moment.
     */
    public void setCallback(RequestCallback<HomePageData> callback) {
        this.callback = callback;
    }

    @Override
    public RequestTask<HomePageData> doInBackground() {
        FeedPageParser parser = new FeedPageParser();
        return CatHttpApi.requestMoreImages(parser, recId, vt);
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
