/*
 * Stand-in for com.lvideo.http.bean.BaseResponse of the maker's HTTP library (not served):
 * the marker type of every parsed reply.
 */
package com.lvideo.http.bean;

import java.io.Serializable;

public interface BaseResponse extends Serializable {
}
