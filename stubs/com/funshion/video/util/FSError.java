/*
 * Stand-in for com.funshion.video.util.FSError of the Funshion SDK (not served): the error the
 * SDK reports when a media cannot be resolved or played.
 */
package com.funshion.video.util;

public class FSError {

    private final int errorCode;

    public FSError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
