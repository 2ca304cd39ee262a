/*
 * Wraps the text of one fetched page in a single field with a getter and setter.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * Page text fetched as is (HtmlParser).
 */
public class ContentInfo implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String htmlData;

	public String getHtmlData() {
		return htmlData;
	}

	public void setHtmlData(String htmlData) {
		this.htmlData = htmlData;
	}
}
