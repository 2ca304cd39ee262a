package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * Single video info held by the player; it carries no data yet.
 */
public class SingleInfo implements BaseResponse {

	private static final long serialVersionUID = 1L;
}
