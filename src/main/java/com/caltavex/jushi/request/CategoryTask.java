/*
 * Runs one category listing request and reports its outcome to an optional RequestCallback. The
 * constructor fixes ids, type, sort and region, while tags and the listener come from setters and
 * are read only when doInBackground and the hooks run, so they must be set before the task starts.
 * doInBackground pairs a fresh StatusParser with all five filters in
 * CatHttpApi.requestUploadLocalStream. onPostExecute casts the result to ListResponse and reports
 * success, and each failure hook runs the base handling before calling onRequestFailed.
 */
package com.caltavex.jushi.request;

import android.content.Context;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.model.ListResponse;
import com.caltavex.jushi.parser.StatusParser;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

import java.util.List;

public class CategoryTask extends BaseRequestTask {

    private List<String> ids;
    private String type;
    private String sort;
    private String region;
    /**
     * Stays null unless setTags is called, and is passed to the API as it stands.
     */
    private List<String> tags;
    private RequestCallback<ListResponse> listener;

    @Override
    public void onPostExecute(int responseCode, BaseResponse result) {
        deliverResult(responseCode, (ListResponse) result);
    }

    public CategoryTask(Context context, List<String> ids, String type, String sort, String region) {
        super(context);
        this.ids = ids;
        this.type = type;
        this.sort = sort;
        this.region = region;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setListener(RequestCallback<ListResponse> listener) {
        this.listener = listener;
    }

    @Override
    public RequestTask<ListResponse> doInBackground() {
        StatusParser request = new StatusParser();
        return CatHttpApi.requestUploadLocalStream(request, ids, type, tags, sort, region);
    }

    public void deliverResult(int responseCode, ListResponse result) {
        if (listener != null) {
            listener.onRequestSuccess(responseCode, result);
        }
    }

    @Override
    public boolean onPreExecute() {
        // Adds nothing to the base check and, unlike the list and playback tasks, sends no
        // onPreRequest.
        return super.onPreExecute();
    }

    @Override
    public void netNull() {
        super.netNull();
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    @Override
    public void netErr(int code, String errorMessage) {
        super.netErr(code, errorMessage);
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
