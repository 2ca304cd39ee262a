package com.caltavex.jushi.net.callback;

/**
 * Outcome of a net/ task, on the main thread. path is the CatHttpApi *_PATH constant of the
 * request, so one listener can tell several requests apart.
 */
public interface DataCallback {

    /**
     * The request succeeded; response is the parsed result of the request's parser.
     */
    void onResponse(int requestCode, Object response, String path);

    /**
     * The server answered but gave no usable data (empty reply, error code, unreadable reply).
     */
    void onLoadFailed(String path);

    /**
     * No network, or the request could not reach the server.
     */
    void onNetworkError(String path);
}
