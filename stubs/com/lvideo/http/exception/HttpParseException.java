/*
 * Stand-in for com.lvideo.http.exception.HttpParseException of the maker's HTTP library (not served).
 */
package com.lvideo.http.exception;

/**
 * A reply text that cannot be parsed; reported as RequestTask.CODE_PARSE_ERROR.
 */
public class HttpParseException extends Exception {

    public HttpParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
