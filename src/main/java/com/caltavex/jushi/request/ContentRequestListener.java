package com.caltavex.jushi.request;

/**
 * Listener of a content fetch: onNoNet without network, onPreRequest before it is sent, then
 * either onRequestSuccess or onRequestFailed, on the main thread.
 */
public interface ContentRequestListener<T> {

    boolean onNoNet();

    void onPreRequest();

    boolean onRequestFailed();

    void onRequestSuccess(int code, T data);
}
