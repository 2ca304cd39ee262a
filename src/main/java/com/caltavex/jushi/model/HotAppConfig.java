package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * Hot app entry: whether to show it, its source and link.
 */
public class HotAppConfig implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String display;
	private String source;
	private String url;

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
