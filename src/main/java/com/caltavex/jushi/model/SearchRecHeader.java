package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * Header row above the recommendations in the search result list.
 */
public class SearchRecHeader implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
