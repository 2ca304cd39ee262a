package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * Marks a reply whose status was "200"; it carries no data (StatusParser).
 */
public class ListResponse implements BaseResponse {

	private static final long serialVersionUID = 1L;
}
