package com.caltavex.jushi.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.model.ApiResponse;
import com.caltavex.jushi.parser.ItemRequest;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Fetches a third-party url for the sniffer script (its bridge_ajax calls) and hands the reply
 * text back as ApiResponse.getBody(). The url, body, method and headers are the script's; the
 * user agent, when set, is sent as the User-Agent header. Site and definition (format) say what
 * the fetch is for and are sent as the request's tag.
 */
public class OutSiteStreamInfoTask extends BaseRequestTask {

    private String url;
    private String site = "";
    private String definition = "";
    private String userAgent;
    private Bundle body;
    private String method;
    private Map<String, String> header;
    private ContentRequestListener<ApiResponse> listener;

    @Override
    public void onPostExecute(int responseCode, BaseResponse result) {
        deliverResult(responseCode, (ApiResponse) result);
    }

    public OutSiteStreamInfoTask(Context context) {
        super(context);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The same as setUrl.
     */
    public void setStreamUrl(String streamUrl) {
        this.url = streamUrl;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    /**
     * The same as setDefinition.
     */
    public void setFormat(String format) {
        this.definition = format;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setBody(Bundle body) {
        this.body = body;
    }

    /**
     * "POST" posts the body as a form; anything else is a GET with the body as query.
     */
    public void setMethod(String method) {
        this.method = method;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public void setListener(ContentRequestListener<ApiResponse> listener) {
        this.listener = listener;
    }

    @Override
    public RequestTask<ApiResponse> doInBackground() {
        HashMap<String, String> headers = new HashMap<String, String>();
        if (header != null) {
            headers.putAll(header);
        }
        if (!TextUtils.isEmpty(userAgent)) {
            headers.put("User-Agent", userAgent);
        }
        Bundle params = body == null ? new Bundle() : new Bundle(body);
        ItemRequest request = new ItemRequest();
        return CatHttpApi.requestByMethod(request, url, site + ":" + definition, headers, params,
                method == null ? null : method.toUpperCase(Locale.US));
    }

    public void deliverResult(int responseCode, ApiResponse result) {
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
            listener.onNoNet();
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

    @Override
    public void codeErr(String errorCode, String errorMessage) {
        if (listener != null) {
            listener.onRequestFailed();
        }
        super.codeErr(errorCode, errorMessage);
    }
}
