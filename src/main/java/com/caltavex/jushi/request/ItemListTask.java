/*
 * Fetches one page of album episodes and reports it to an optional RequestCallback. Callers set
 * keyword, sort, region, page, page size, the item list and the listener before starting.
 * doInBackground builds an EpisodeListParser from items, keyword and region, and sends keyword,
 * sort, page and page size through CatHttpApi.requestAlbumVideos. The listener hears onPreRequest
 * before the base pre-check, success after the cast to EpisodeListBean, and onRequestFailed before
 * the base failure handling.
 */
package com.caltavex.jushi.request;

import android.content.Context;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.model.EpisodeListBean;
import com.caltavex.jushi.parser.EpisodeListParser;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

import java.util.ArrayList;

public class ItemListTask extends BaseRequestTask {

    private RequestCallback<EpisodeListBean> listener;
    /**
     * Null until setItems is called, and is given to EpisodeListParser as it stands.
     */
    private ArrayList<Episode> items;
    /**
     * Keyword, sort and region start empty rather than null, so an unconfigured task sends empty
     * strings.
     */
    private String keyword = "";
    private String sort = "";
    private String region = "";
    /**
     * The defaults ask for page 1 with a page size of 100, the same pair the episode task in
     * VideoInfoTask hard-codes.
     */
    private int page = 1;
    private int pageSize = 100;

    @Override
    public void onPostExecute(int responseCode, BaseResponse result) {
        deliverResult(responseCode, (EpisodeListBean) result);
    }

    public ItemListTask(Context context) {
        super(context);
    }

    @Override
    public RequestTask<EpisodeListBean> doInBackground() {
        EpisodeListParser request = new EpisodeListParser(items, keyword, region);
        return CatHttpApi.requestAlbumVideos(request, keyword, sort, page, pageSize);
    }

    public void deliverResult(int responseCode, EpisodeListBean result) {
        if (listener != null) {
            listener.onRequestSuccess(responseCode, result);
        }
    }

    @Override
    public boolean onPreExecute() {
        // onPreRequest fires before the base check and whatever value that check returns.
        if (listener != null) {
            listener.onPreRequest();
        }
        return super.onPreExecute();
    }

    @Override
    public void netNull() {
        // The listener is told of the failure before the base handling runs, the reverse of
        // CategoryTask and of QueryTask's netNull.
        if (listener != null) {
            listener.onRequestFailed();
        }
        super.netNull();
    }

    @Override
    public void netErr(int code, String errorMessage) {
        if (listener != null) {
            listener.onRequestFailed();
        }
        super.netErr(code, errorMessage);
    }

    @Override
    public void dataNull(int code, String errorMessage) {
        if (listener != null) {
            listener.onRequestFailed();
        }
        super.dataNull(code, errorMessage);
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public RequestCallback<EpisodeListBean> getListener() {
        return listener;
    }

    public void setListener(RequestCallback<EpisodeListBean> listener) {
        this.listener = listener;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public ArrayList<Episode> getItems() {
        return items;
    }

    public void setItems(ArrayList<Episode> items) {
        this.items = items;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
