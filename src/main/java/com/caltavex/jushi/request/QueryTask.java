/*
 * Runs one paged query request and reports it to an optional RequestCallback. The query comes from
 * the constructor, and filter, page and listener come from setters. doInBackground passes query,
 * filter and page with a fresh RepairParser to CatHttpApi.requestUpdateStream. onPostExecute casts
 * the result to RepairResult and reports success, and the three failure hooks call the no-argument
 * onRequestFailed.
 */
package com.caltavex.jushi.request;

import android.content.Context;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.model.RepairResult;
import com.caltavex.jushi.parser.RepairParser;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

public class QueryTask extends BaseRequestTask {

    private String query;
    private String filter;
    /**
     * Starts at 0, and filter starts null, unless the setters are called; both are sent as they
     * stand.
     */
    private int page;
    private RequestCallback<RepairResult> listener;

    @Override
    public void onPostExecute(int responseCode, BaseResponse result) {
        deliverResult(responseCode, (RepairResult) result);
    }

    public QueryTask(Context context, String query) {
        super(context);
        this.query = query;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setListener(RequestCallback<RepairResult> listener) {
        this.listener = listener;
    }

    @Override
    public RequestTask<RepairResult> doInBackground() {
        RepairParser request = new RepairParser();
        return CatHttpApi.requestUpdateStream(request, query, filter, page);
    }

    public void deliverResult(int responseCode, RepairResult result) {
        if (listener != null) {
            listener.onRequestSuccess(responseCode, result);
        }
    }

    @Override
    public boolean onPreExecute() {
        return super.onPreExecute();
    }

    @Override
    public void netErr(int code, String errorMessage) {
        // netErr notifies the listener before the base handling, whereas netNull and dataNull
        // below run the base handling first.
        if (listener != null) {
            listener.onRequestFailed();
        }
        super.netErr(code, errorMessage);
    }

    @Override
    public void netNull() {
        super.netNull();
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    @Override
    public void dataNull(int code, String errorMessage) {
        super.dataNull(code, errorMessage);
        if (listener != null) {
            listener.onRequestFailed();
        }
    }
}
