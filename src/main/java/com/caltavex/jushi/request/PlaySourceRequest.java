package com.caltavex.jushi.request;

import android.content.Context;
import android.text.TextUtils;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.model.VideoDetailBean;
import com.caltavex.jushi.parser.VideoDetailParser;
import com.caltavex.jushi.parser.VideoRequest;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

/**
 * Loads an album with the episodes of one play source: album/detail, then the first page of
 * album/video for that site (the album's first source when no site is given). The callback gets
 * the VideoDetailBean whose play source holds the episodes.
 * <p>
 * No caller sets the album yet: the history screen builds this task but opens the detail screen
 * instead of starting it, so aid and site stay unset.
 */
public class PlaySourceRequest extends BaseRequestTask {

    private static final int FIRST_PAGE = 1;
    private static final int PAGE_SIZE = 100;

    private String aid;
    private String site;
    private RequestCallback<VideoDetailBean> callback;

    @Override
    public void onPostExecute(int responseCode, BaseResponse result) {
        deliverResult(responseCode, (VideoDetailBean) result);
    }

    public PlaySourceRequest(Context context) {
        super(context);
    }

    public void setCallback(RequestCallback<VideoDetailBean> callback) {
        this.callback = callback;
    }

    @Override
    public RequestTask<VideoDetailBean> doInBackground() {
        RequestTask<VideoDetailBean> detailTask = CatHttpApi.requestAlbumDetail(new VideoRequest(), aid, "");
        if (detailTask.getCode() != RequestTask.CODE_SUCCESS || detailTask.getData() == null) {
            return detailTask;
        }
        VideoDetailBean detail = detailTask.getData();
        String src = site;
        if (TextUtils.isEmpty(src) && detail.getPlaySrcBean() != null) {
            src = detail.getPlaySrcBean().getSite();
        }
        return CatHttpApi.requestAlbumVideos(new VideoDetailParser(src, detail, FIRST_PAGE), src,
                detail.getAid(), FIRST_PAGE, PAGE_SIZE);
    }

    public void deliverResult(int responseCode, VideoDetailBean result) {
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
