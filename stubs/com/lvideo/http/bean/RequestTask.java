/*
 * Stand-in for com.lvideo.http.bean.RequestTask of the maker's HTTP library (not served):
 * the outcome of one blocking request, as RequestExecutor.execute returns it.
 */
package com.lvideo.http.bean;

/**
 * Result code, parsed data and message of one request. getCode() and getStatus() read the
 * same code; the codes are the constants below.
 */
public class RequestTask<T extends BaseResponse> {
    /** HTTP 2xx, the parser returned data; getData() is set. */
    public static final int CODE_SUCCESS = 259;
    /** The server answered with a status other than 2xx. */
    public static final int CODE_HTTP_ERROR = 260;
    /** The connection failed (I/O error, timeout, unknown host) or the parser threw HttpNetException. */
    public static final int CODE_NET_ERROR = 261;
    /** HTTP 2xx and the request had no parser, so there is nothing to parse. */
    public static final int CODE_NO_PARSER = 262;
    /** HTTP 2xx but the reply was empty, the parser returned null or threw DataNullException. */
    public static final int CODE_DATA_NULL = 263;
    /** HTTP 2xx but the text could not be parsed (JSON error, HttpParseException, other failure). */
    public static final int CODE_PARSE_ERROR = 264;
    /** The parser rejected the reply by its error code (DataException, DataErrorException,
     * HttpDataException); getErrorCode() holds the code the parser read. */
    public static final int CODE_DATA_ERROR = 265;
    /** No active network; nothing was sent. */
    public static final int CODE_NET_NULL = 266;

    private final int code;
    private final T data;
    private final String message;
    private final String errorCode;

    public RequestTask(int code, T data, String message, String errorCode) {
        this.code = code;
        this.data = data;
        this.message = message == null ? "" : message;
        this.errorCode = errorCode == null ? "" : errorCode;
    }

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return code;
    }

    public T getData() {
        return data;
    }

    /** Why the request did not succeed; "" on success. */
    public String getMessage() {
        return message;
    }

    /** The code the parser read from the reply (its "code" member, else the HTTP status). */
    public String getErrorCode() {
        return errorCode;
    }
}
