/*
 * Stand-in for com.lvideo.http.request.BaseRequest of the maker's HTTP library (not served):
 * everything RequestExecutor needs to send one request.
 */
package com.lvideo.http.request;

import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.SignatureInfo;
import com.lvideo.http.callback.RequestCallback;

import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * URL, method, query params, post params, body, headers (define map) and signature of a
 * request, and the parser its reply goes to.
 *
 * @param <P> the container of the params (a Bundle for HttpRequest)
 */
public abstract class BaseRequest<T extends BaseResponse, D, P> {
    public static final int METHOD_POST = 8193;

    private final String url;
    private final int method;
    private final RequestCallback<T, D> callback;
    private P params;
    private P postParams;
    private HashMap<String, String> defineMap;
    private SignatureInfo signatureInfo;
    private byte[] body;
    private String contentType;

    protected BaseRequest(String url, P params, int method, RequestCallback<T, D> callback) {
        this.url = url;
        this.params = params;
        this.method = method;
        this.callback = callback;
    }

    /** The params as "k=v&k=v", URL-encoded; null values are left out. */
    protected abstract String encode(P params);

    public String getUrl() {
        return url;
    }

    /** METHOD_POST, or 8194 for GET. */
    public int getMethod() {
        return method;
    }

    public RequestCallback<T, D> getCallback() {
        return callback;
    }

    /** Query params: sent in the URL. */
    public P getParams() {
        return params;
    }

    public void setParams(P params) {
        this.params = params;
    }

    /** Params sent form-encoded as the body of a POST that has no body of its own. */
    public P getPostParams() {
        return postParams;
    }

    public void setPostParams(P postParams) {
        this.postParams = postParams;
    }

    /** Extra request headers. */
    public HashMap<String, String> getDefineMap() {
        return defineMap;
    }

    public void setDefineMap(HashMap<String, String> defineMap) {
        this.defineMap = defineMap;
    }

    public SignatureInfo getSignatureInfo() {
        return signatureInfo;
    }

    public void setSignatureInfo(SignatureInfo signatureInfo) {
        this.signatureInfo = signatureInfo;
    }

    public byte[] getBody() {
        return body;
    }

    /** The body of a POST, sent as UTF-8 text. */
    public void setBody(String body) {
        this.body = body == null ? null : body.getBytes(Charset.forName("UTF-8"));
    }

    /** The body of a POST, sent as these bytes (for example gzip data). */
    public void setBody(byte[] body) {
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /** The query params encoded. */
    public String getEncodedParams() {
        return encode(params);
    }

    /** The post params encoded. */
    public String getEncodedPostParams() {
        return encode(postParams);
    }
}
