/*
 * Stand-in for com.lvideo.http.exception.DataException of the maker's HTTP library (not served).
 */
package com.lvideo.http.exception;

/**
 * A reply that is well formed but carries an error status or unusable data; the executor
 * reports it as a server error code.
 */
public class DataException extends Exception {

    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
