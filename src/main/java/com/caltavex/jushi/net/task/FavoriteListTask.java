package com.caltavex.jushi.net.task;

import android.content.Context;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.model.CollectionResponse;
import com.caltavex.jushi.net.callback.DataCallback;
import com.caltavex.jushi.parser.CollectionParser;
import com.caltavex.jushi.request.BaseRequestTask;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

/**
 * One page of the server-side favorites (collection list), from offset start, at most limit
 * items. The callback gets a CollectionResponse with CatHttpApi.COLLECTION_LIST_PATH.
 */
public class FavoriteListTask extends BaseRequestTask {

    private int start;
    private int limit;
    private DataCallback callback;

    public FavoriteListTask(Context context, int start, int limit) {
        super(context);
        this.start = start;
        this.limit = limit;
    }

    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public RequestTask<CollectionResponse> doInBackground() {
        CollectionParser parser = new CollectionParser();
        return CatHttpApi.requestCollectionList(parser, start, limit);
    }

    @Override
    public void onPostExecute(int responseCode, BaseResponse result) {
        if (callback != null) {
            callback.onResponse(responseCode, (CollectionResponse) result, CatHttpApi.COLLECTION_LIST_PATH);
        }
    }

    @Override
    public void netNull() {
        super.netNull();
        if (callback != null) {
            callback.onNetworkError(CatHttpApi.COLLECTION_LIST_PATH);
        }
    }

    @Override
    public void netErr(int code, String errorMessage) {
        super.netErr(code, errorMessage);
        if (callback != null) {
            callback.onNetworkError(CatHttpApi.COLLECTION_LIST_PATH);
        }
    }

    @Override
    public void dataNull(int code, String errorMessage) {
        super.dataNull(code, errorMessage);
        if (callback != null) {
            callback.onLoadFailed(CatHttpApi.COLLECTION_LIST_PATH);
        }
    }

    @Override
    public void codeErr(String errorCode, String errorMessage) {
        super.codeErr(errorCode, errorMessage);
        if (callback != null) {
            callback.onLoadFailed(CatHttpApi.COLLECTION_LIST_PATH);
        }
    }
}
