/*
 * Stand-in for com.lvideo.http.exception.HttpNetException of the maker's HTTP library (not served).
 */
package com.lvideo.http.exception;

/**
 * A failure of the connection itself; reported as RequestTask.CODE_NET_ERROR.
 */
public class HttpNetException extends Exception {
}
