/*
 * Stand-in for com.lvideo.http.exception.DataErrorException of the maker's HTTP library (not served).
 */
package com.lvideo.http.exception;

/**
 * A reply whose data is wrong (a server error code); reported like DataException.
 */
public class DataErrorException extends DataException {

    public DataErrorException(String message) {
        super(message);
    }

    public DataErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
