/*
 * Stand-in for com.lvideo.http.exception.DataNullException of the maker's HTTP library (not served).
 */
package com.lvideo.http.exception;

/**
 * A reply with no data (empty text or nothing to parse); the executor reports it as
 * RequestTask.CODE_DATA_NULL.
 */
public class DataNullException extends DataException {

    public DataNullException(String message) {
        super(message);
    }
}
