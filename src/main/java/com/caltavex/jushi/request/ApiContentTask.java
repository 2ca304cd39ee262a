package com.caltavex.jushi.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.model.ContentInfo;
import com.caltavex.jushi.parser.HtmlParser;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Fetches a page or api content of a third-party site for the sniffer script and hands the reply
 * text back as ContentInfo.getHtmlData(). The url, body, method and headers are the script's; the
 * referer (the page being sniffed), when set, is sent as the Referer header.
 */
public class ApiContentTask extends BaseRequestTask {

    private String url;
    private Bundle body;
    private String method;
    private Map<String, String> header;
    private String referer;
    private ContentRequestListener<ContentInfo> listener;

    @Override
    public void onPostExecute(int responseCode, BaseResponse result) {
        deliverResult(responseCode, (ContentInfo) result);
    }

    public ApiContentTask(Context context) {
        super(context);
    }

    public void setUrl(String url) {
        this.url = url;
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

    public void setReferer(String referer) {
        this.referer = referer;
    }

    /**
     * The same as setReferer: the page being sniffed.
     */
    public void setSnifferUrl(String snifferUrl) {
        this.referer = snifferUrl;
    }

    public void setListener(ContentRequestListener<ContentInfo> listener) {
        this.listener = listener;
    }

    @Override
    public RequestTask<ContentInfo> doInBackground() {
        HashMap<String, String> headers = new HashMap<String, String>();
        if (header != null) {
            headers.putAll(header);
        }
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
        Bundle params = body == null ? new Bundle() : new Bundle(body);
        HtmlParser parser = new HtmlParser();
        return CatHttpApi.requestByMethod(parser, url, referer, headers, params,
                method == null ? null : method.toUpperCase(Locale.US));
    }

    public void deliverResult(int responseCode, ContentInfo result) {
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
