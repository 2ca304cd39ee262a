/*
 * Carries the list of header items as a response object; the list is held by reference and stays
 * null until set.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;

public class HeaderListBean implements BaseResponse {

	private ArrayList<HeaderItem> headerList;

	public ArrayList<HeaderItem> getHeaderList() {
		return headerList;
	}

	public void setHeaderList(ArrayList<HeaderItem> headerList) {
		this.headerList = headerList;
	}
}
