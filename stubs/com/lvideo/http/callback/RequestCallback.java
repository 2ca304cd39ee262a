/*
 * Stand-in for com.lvideo.http.callback.RequestCallback of the maker's HTTP library (not served):
 * what a request hands its reply to. Every caller passes a parser (or null).
 */
package com.lvideo.http.callback;

import com.lvideo.http.bean.BaseResponse;

/**
 * Marker for the reply handler of a request; BaseParser implements it.
 *
 * @param <T> the parsed result
 * @param <D> what the reply text is turned into before parsing
 */
public interface RequestCallback<T extends BaseResponse, D> {
}
