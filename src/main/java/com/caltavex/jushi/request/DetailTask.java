/*
 * Requests one item's detail: doInBackground hands a fresh ItemRequest parser, the id given to the
 * constructor and the extra value to CatHttpApi.requestWithPayload. onPostExecute casts the result
 * to ApiResponse before passing it to deliverResult, and the failure hooks defer to the base
 * class. The task holds no listener.
 */
package com.caltavex.jushi.request;

import android.content.Context;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.model.ApiResponse;
import com.caltavex.jushi.parser.ItemRequest;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

public class DetailTask extends BaseRequestTask {

    private String itemId;
    private String extra;

    @Override
    public void onPostExecute(int responseCode, BaseResponse result) {
        // A result of any other BaseResponse subtype would throw ClassCastException here, while a
        // null result passes through the cast.
        deliverResult(responseCode, (ApiResponse) result);
    }

    @Override
    public void netNull() {
        super.netNull();
    }

    @Override
    public void netErr(int code, String errorMessage) {
        super.netErr(code, errorMessage);
    }

    @Override
    public void dataNull(int code, String errorMessage) {
        super.dataNull(code, errorMessage);
    }

    public DetailTask(Context context, String itemId) {
        super(context);
        this.itemId = itemId;
    }


    @Override
    public RequestTask<ApiResponse> doInBackground() {
        ItemRequest itemRequest = new ItemRequest();
        return CatHttpApi.requestWithPayload(itemRequest, itemId, extra);
    }

    public void deliverResult(int responseCode, ApiResponse result) {

    }

}
