package com.caltavex.jushi.net.task;

import android.content.Context;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.model.PlayRecordList;
import com.caltavex.jushi.net.callback.DataCallback;
import com.caltavex.jushi.parser.PlayRecordParser;
import com.caltavex.jushi.request.BaseRequestTask;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

/**
 * One page of the server-side play history (playlist), from offset start, at most limit
 * records. The callback gets a PlayRecordList with CatHttpApi.PLAYLIST_PATH.
 */
public class PlayHistoryTask extends BaseRequestTask {

    private int start;
    private int limit;
    private DataCallback callback;

    public PlayHistoryTask(Context context, int start, int limit) {
        super(context);
        this.start = start;
        this.limit = limit;
    }

    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public RequestTask<PlayRecordList> doInBackground() {
        PlayRecordParser parser = new PlayRecordParser();
        return CatHttpApi.requestPlaylist(parser, start, limit);
    }

    @Override
    public void onPostExecute(int responseCode, BaseResponse result) {
        if (callback != null) {
            callback.onResponse(responseCode, (PlayRecordList) result, CatHttpApi.PLAYLIST_PATH);
        }
    }

    @Override
    public void netNull() {
        super.netNull();
        if (callback != null) {
            callback.onNetworkError(CatHttpApi.PLAYLIST_PATH);
        }
    }

    @Override
    public void netErr(int code, String errorMessage) {
        super.netErr(code, errorMessage);
        if (callback != null) {
            callback.onNetworkError(CatHttpApi.PLAYLIST_PATH);
        }
    }

    @Override
    public void dataNull(int code, String errorMessage) {
        super.dataNull(code, errorMessage);
        if (callback != null) {
            callback.onLoadFailed(CatHttpApi.PLAYLIST_PATH);
        }
    }

    @Override
    public void codeErr(String errorCode, String errorMessage) {
        super.codeErr(errorCode, errorMessage);
        if (callback != null) {
            callback.onLoadFailed(CatHttpApi.PLAYLIST_PATH);
        }
    }
}
