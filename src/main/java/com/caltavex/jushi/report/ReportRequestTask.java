/*
 * Request task that posts a list of report objects through CatHttpApi.requestGzipJson, parsed by
 * BaseResponseParser, and reports the outcome to an optional RequestCallback. Each of the three
 * failure hooks (no network, network error and empty data) calls onRequestFailed before the base
 * class handling. A completed request is cast to ApiResponse and passed to onRequestSuccess, which
 * ReportQueue uses to read the response code.
 */
package com.caltavex.jushi.report;

import android.content.Context;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.parser.BaseResponseParser;
import com.caltavex.jushi.model.ApiResponse;
import com.caltavex.jushi.request.BaseRequestTask;
import com.caltavex.jushi.request.RequestCallback;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

import java.util.List;

public class ReportRequestTask extends BaseRequestTask {

    private RequestCallback<ApiResponse> callback;

    private List items;

    public RequestCallback<ApiResponse> getCallback() {
        return callback;
    }

    public void setCallback(RequestCallback<ApiResponse> callback) {
        this.callback = callback;
    }

    @Override
    public void netNull() {
        if (callback != null) {
            callback.onRequestFailed();
        }
        super.netNull();
    }

    @Override
    public void netErr(int requestCode, String msg) {
        if (callback != null) {
            callback.onRequestFailed();
        }
        super.netErr(requestCode, msg);
    }

    @Override
    public void dataNull(int requestCode, String msg) {
        if (callback != null) {
            callback.onRequestFailed();
        }
        super.dataNull(requestCode, msg);
    }

    public ReportRequestTask(Context context, List items) {
        super(context);
        this.items = items;
    }

    @Override
    public RequestTask<ApiResponse> doInBackground() {
        // The items are serialised by requestGzipJson; this task does not inspect them.
        return CatHttpApi.requestGzipJson(new BaseResponseParser(), items);
    }

    @Override
    public void onPostExecute(int requestCode, BaseResponse response) {
        // The cast relies on BaseResponseParser having produced an ApiResponse.
        notifySuccess(requestCode, (ApiResponse) response);
    }

    public void notifySuccess(int requestCode, ApiResponse response) {
        // With no callback set, a success is ignored.
        if (callback != null)
            callback.onRequestSuccess(requestCode, response);
    }

}
