package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;

/**
 * Related albums (SearchListParser), in reply order.
 */
public class RecommendList extends ArrayList<RecommendItem> implements BaseResponse {

	private static final long serialVersionUID = 1L;
}
