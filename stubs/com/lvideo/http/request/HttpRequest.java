/*
 * Stand-in for com.lvideo.http.request.HttpRequest of the maker's HTTP library (not served):
 * a request whose params are a Bundle.
 */
package com.lvideo.http.request;

import android.os.Bundle;

import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.callback.RequestCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * An HTTP request with Bundle params. method is BaseRequest.METHOD_POST (8193) or 8194 for
 * GET.
 */
public class HttpRequest<T extends BaseResponse, D> extends BaseRequest<T, D, Bundle> {
    /** The fifth constructor argument; callers always pass -1 and the stand-in does not use it. */
    private final int option;
    private String tag;
    private int requestCode;
    private String payload;

    public HttpRequest(String url, Bundle params, int method, RequestCallback<T, D> callback, int option) {
        super(url, params, method, callback);
        this.option = option;
    }

    @Override
    protected String encode(Bundle params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(urlEncode(key)).append('=').append(urlEncode(String.valueOf(value)));
        }
        return sb.toString();
    }

    private static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A name of the request for logs. */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /** A number the caller gives the request (1001 for stream requests); for logs. */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /** Text appended to the query string as it is (already encoded by the caller). */
    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
