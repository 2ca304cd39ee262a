/*
 * Stand-in for com.lvideo.http.exception.HttpDataException of the maker's HTTP library (not served).
 */
package com.lvideo.http.exception;

/**
 * A reply whose data the server marks as failed; reported as a server error code.
 */
public class HttpDataException extends Exception {
}
