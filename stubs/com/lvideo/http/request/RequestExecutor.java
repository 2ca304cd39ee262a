/*
 * Stand-in for com.lvideo.http.request.RequestExecutor of the maker's HTTP library (not served):
 * sends a request over HttpURLConnection and parses the reply, blocking the calling thread.
 */
package com.lvideo.http.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lvideo.http.HttpSettings;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;
import com.lvideo.http.bean.SignatureInfo;
import com.lvideo.http.callback.RequestCallback;
import com.lvideo.http.exception.DataErrorException;
import com.lvideo.http.exception.DataNullException;
import com.lvideo.http.exception.HttpDataException;
import com.lvideo.http.exception.HttpNetException;
import com.lvideo.http.exception.HttpParseException;
import com.lvideo.http.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * execute() is synchronous: it returns when the reply is read and parsed.
 * <ul>
 * <li>No active network: RequestTask.CODE_NET_NULL, nothing is sent.</li>
 * <li>GET: the query params, the signature's sig (as "sig") and an HttpRequest's payload go in
 * the query string.</li>
 * <li>POST: the body is the request's body, else its post params form-encoded, else (no post
 * params either) the query params form-encoded; the query params (unless they are the body)
 * and sig go in the query string.</li>
 * <li>The request's define map and the signature's define map are sent as headers.</li>
 * <li>A non-2xx status gives CODE_HTTP_ERROR and an I/O failure CODE_NET_ERROR. A 2xx reply
 * with no parser gives CODE_NO_PARSER; otherwise the parser's code/msg/body are set and
 * parseString runs: data gives CODE_SUCCESS, null or DataNullException CODE_DATA_NULL, a
 * DataErrorException or HttpDataException CODE_DATA_ERROR, HttpNetException CODE_NET_ERROR and
 * any other failure CODE_PARSE_ERROR.</li>
 * </ul>
 */
public class RequestExecutor<T extends BaseResponse> {
    private static final String TAG = "RequestExecutor";
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public RequestExecutor() {
    }

    public RequestTask<T> execute(BaseRequest<T, ?, ?> request, Context context) {
        RequestTask<T> result = doExecute(request, context);
        if (HttpSettings.isDebug()) {
            Log.d(TAG, (request == null ? "null request" : request.getUrl()) + " -> " + result.getCode()
                    + " " + result.getMessage());
        }
        return result;
    }

    private RequestTask<T> doExecute(BaseRequest<T, ?, ?> request, Context context) {
        if (request == null || request.getUrl() == null) {
            return new RequestTask<>(RequestTask.CODE_NET_ERROR, null, "no request", null);
        }
        if (!isNetworkAvailable(context)) {
            return new RequestTask<>(RequestTask.CODE_NET_NULL, null, "network unavailable", null);
        }

        int status;
        String statusMessage;
        String text;
        HttpURLConnection connection = null;
        try {
            boolean post = request.getMethod() == BaseRequest.METHOD_POST;
            // A POST with neither body nor post params sends its query params as the form body.
            boolean paramsAsBody = post && request.getBody() == null && request.getPostParams() == null;
            connection = (HttpURLConnection) new URL(buildUrl(request, !paramsAsBody)).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod(post ? "POST" : "GET");
            connection.setRequestProperty("Accept-Encoding", "gzip");
            addHeaders(connection, request.getDefineMap());
            SignatureInfo signature = request.getSignatureInfo();
            if (signature != null) {
                addHeaders(connection, signature.getDefineMap());
            }
            if (post) {
                byte[] body = request.getBody();
                String contentType = request.getContentType();
                if (body == null) {
                    String form = request.getPostParams() != null
                            ? request.getEncodedPostParams() : request.getEncodedParams();
                    body = form.getBytes(UTF_8);
                    if (contentType == null) {
                        contentType = "application/x-www-form-urlencoded";
                    }
                }
                if (contentType != null) {
                    connection.setRequestProperty("Content-Type", contentType);
                }
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            } else if (request.getContentType() != null) {
                connection.setRequestProperty("Content-Type", request.getContentType());
            }
            status = connection.getResponseCode();
            statusMessage = connection.getResponseMessage();
            text = readBody(connection, status);
        } catch (IOException | RuntimeException e) {
            return new RequestTask<>(RequestTask.CODE_NET_ERROR, null, String.valueOf(e), null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        if (status < 200 || status >= 300) {
            return new RequestTask<>(RequestTask.CODE_HTTP_ERROR, null, "HTTP " + status, String.valueOf(status));
        }
        RequestCallback<T, ?> callback = request.getCallback();
        if (!(callback instanceof BaseParser)) {
            return new RequestTask<>(RequestTask.CODE_NO_PARSER, null, "", String.valueOf(status));
        }
        BaseParser<T, ?> parser = (BaseParser<T, ?>) callback;
        String code = String.valueOf(status);
        String msg = statusMessage == null ? "" : statusMessage;
        JSONObject root = asJsonObject(text);
        if (root != null && root.has("code")) {
            code = root.optString("code");
        }
        if (root != null && root.has("msg")) {
            msg = root.optString("msg");
        }
        parser.setResponseInfo(code, msg, text);
        try {
            T data = parser.parseString(text);
            if (data == null) {
                return new RequestTask<>(RequestTask.CODE_DATA_NULL, null, "no data", code);
            }
            return new RequestTask<>(RequestTask.CODE_SUCCESS, data, "", code);
        } catch (DataNullException e) {
            return new RequestTask<>(RequestTask.CODE_DATA_NULL, null, e.getMessage(), code);
        } catch (DataErrorException | HttpDataException e) {
            return new RequestTask<>(RequestTask.CODE_DATA_ERROR, null, e.getMessage(), code);
        } catch (HttpNetException e) {
            return new RequestTask<>(RequestTask.CODE_NET_ERROR, null, e.getMessage(), code);
        } catch (HttpParseException | RuntimeException e) {
            return new RequestTask<>(RequestTask.CODE_PARSE_ERROR, null, e.getMessage(), code);
        }
    }

    private static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return true;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return true;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            // Without the network-state permission the state is unknown; try the request.
            return true;
        }
    }

    private static String buildUrl(BaseRequest<?, ?, ?> request, boolean withParams) {
        StringBuilder query = new StringBuilder();
        if (withParams) {
            appendQuery(query, request.getEncodedParams());
        }
        SignatureInfo signature = request.getSignatureInfo();
        if (signature != null && signature.getSig() != null && signature.getSig().length() > 0) {
            appendQuery(query, "sig=" + signature.getSig());
        }
        if (request instanceof HttpRequest) {
            appendQuery(query, ((HttpRequest<?, ?>) request).getPayload());
        }
        String url = request.getUrl();
        if (query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    private static void appendQuery(StringBuilder query, String part) {
        if (part == null || part.length() == 0) {
            return;
        }
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(part);
    }

    private static void addHeaders(HttpURLConnection connection, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    private static String readBody(HttpURLConnection connection, int status) throws IOException {
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return "";
        }
        try {
            if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), charsetOf(connection.getContentType()));
        } finally {
            in.close();
        }
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException e) {
                        break;
                    }
                }
            }
        }
        return UTF_8;
    }

    private static JSONObject asJsonObject(String text) {
        if (text == null || !text.trim().startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
