package com.caltavex.jushi.request;

import com.lvideo.http.bean.BaseResponse;

/**
 * Listener of a request task: onPreRequest before it is sent, then either onRequestSuccess or
 * onRequestFailed, on the main thread.
 */
public interface RequestCallback<T extends BaseResponse> {

    void onPreRequest();

    void onRequestSuccess(int code, T data);

    boolean onRequestFailed();
}
