/*
 * Fetches the albums related to one album on a worker thread via CatHttpApi.requestRelatedAlbums,
 * parses them with a SearchListParser into a RecommendList, and relays the outcome to a
 * RequestCallback on the main thread. setParams must run before start, because doInBackground
 * reads cat, aid and cid on the worker thread and passes them as they are, null if unset. Success
 * reaches onRequestSuccess through deliverResult. Every failure hook reports onRequestFailed
 * without its code or message.
 */
package com.caltavex.jushi.request;

import android.content.Context;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.model.RecommendList;
import com.caltavex.jushi.parser.SearchListParser;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

/**
 * Loads the albums related to one album (rec/related) for the detail screen. The callback may be
 * set to null before cancelling, so a late result reaches nobody.
 */
public class RecommendRequestTask extends BaseRequestTask {

    private String cat;
    private String aid;
    private String cid;
    private RequestCallback<RecommendList> callback;

    @Override
    public void onPostExecute(int responseCode, BaseResponse result) {
        deliverResult(responseCode, (RecommendList) result);
    }

    public RecommendRequestTask(Context context) {
        super(context);
    }

    /**
     * cat is the album's category (its vt), aid the album; cid is passed on but rec/related does
     * not send it.
     */
    public void setParams(String cat, String aid, String cid) {
        this.cat = cat;
        this.aid = aid;
        this.cid = cid;
    }

    public void setCallback(RequestCallback<RecommendList> callback) {
        this.callback = callback;
    }

    @Override
    public RequestTask<RecommendList> doInBackground() {
        SearchListParser parser = new SearchListParser();
        return CatHttpApi.requestRelatedAlbums(parser, cat, cid, aid);
    }

    /**
     * The callback is read here at delivery time, so clearing it after start leaves the result
     * undelivered even when the task was not cancelled.
     */
    public void deliverResult(int responseCode, RecommendList result) {
        if (callback != null) {
            callback.onRequestSuccess(responseCode, result);
        }
    }

    /**
     * Returning the base class's true always lets the request run; the callback cannot stop it.
     */
    @Override
    public boolean onPreExecute() {
        if (callback != null) {
            callback.onPreRequest();
        }
        return super.onPreExecute();
    }

    /**
     * Here no network is treated like any other failure, since RequestCallback has no separate
     * no-network signal.
     */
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
