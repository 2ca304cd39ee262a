/*
 * Requests playback information for a cloud-disk stream and reports it to an optional
 * CloudRequestListener. The request parameters arrive as a Bundle through setParams and go to
 * CatHttpApi.requestStreamCloud with a fresh PlayInfoRequest parser. The listener hears
 * onPreRequest before the base pre-check and a CloudDiskResult on success. Three of the four
 * failure hooks pass an error code and message before the base handling, while netErr calls the
 * no-argument onRequestFailed.
 */
package com.caltavex.jushi.request;

import android.content.Context;
import android.os.Bundle;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.model.CloudDiskResult;
import com.caltavex.jushi.parser.PlayInfoRequest;
import com.caltavex.jushi.utils.AppConfig;
import com.caltavex.jushi.utils.LogUtil;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

public class PlaybackTask extends BaseRequestTask {

    private CloudRequestListener<CloudDiskResult> listener;
    /**
     * Null until setParams is called; doInBackground passes it on as it stands.
     */
    private Bundle params;

    @Override
    public void onPostExecute(int responseCode, BaseResponse result) {
        deliverResult(responseCode, (CloudDiskResult) result);
    }

    public CloudRequestListener<CloudDiskResult> getListener() {
        return listener;
    }

    public void setListener(CloudRequestListener<CloudDiskResult> listener) {
        this.listener = listener;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public PlaybackTask(Context context) {
        super(context);
    }

    @Override
    public RequestTask<CloudDiskResult> doInBackground() {
        PlayInfoRequest request = new PlayInfoRequest();
        return CatHttpApi.requestStreamCloud(request, params);
    }

    public void deliverResult(int responseCode, CloudDiskResult result) {
        if (listener != null) {
            listener.onRequestSuccess(responseCode, result);
        }
    }

    @Override
    public boolean onPreExecute() {
        if (listener != null) {
            listener.onPreRequest();
        }
        return super.onPreExecute();
    }

    @Override
    public void netNull() {
        if (listener != null) {
            LogUtil.error("PlayMediaController", "request lvideo data netNull and reason is net is unavailable");
            // No-network failures report AppConfig.ERROR_CODE_NET_NULL with an empty message, so
            // listeners can tell them apart by code.
            listener.onRequestFailed(AppConfig.ERROR_CODE_NET_NULL, "");
        }
        super.netNull();
    }

    @Override
    public void netErr(int code, String errorMessage) {
        if (listener != null) {
            LogUtil.error("PlayMediaController", "request lvideo data netErr and reason is request exception");
            listener.onRequestFailed();
        }
        super.netErr(code, errorMessage);
    }

    @Override
    public void dataNull(int code, String errorMessage) {
        if (listener != null) {
            // The server's errorMessage is forwarded here, unlike in netNull, and the int code
            // argument is not passed on.
            listener.onRequestFailed(AppConfig.ERROR_CODE_DATA_NULL, errorMessage);
            LogUtil.error("PlayMediaController", "request lvideo data dataNull and reason is data is null");
        }
        super.dataNull(code, errorMessage);
    }

    @Override
    public void codeErr(String errorCode, String errorMessage) {
        if (listener != null) {
            // Of the tasks here, only this one handles codeErr, forwarding the server's own code
            // string and message.
            listener.onRequestFailed(errorCode, errorMessage);
        }
        super.codeErr(errorCode, errorMessage);
    }
}
