package com.caltavex.jushi.request;

import com.lvideo.http.bean.BaseResponse;

/**
 * A RequestCallback that is also told the error code and message of a failure.
 */
public interface CloudRequestListener<T extends BaseResponse> extends RequestCallback<T> {

    boolean onRequestFailed(String code, String msg);
}
