/*
 * Wraps a single city text value in a response object, with no parsing or checking of its
 * contents.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

public class CityInfoBean implements BaseResponse {

	private static final long serialVersionUID = 1L;
	private String cityinfo;

	public String getCityinfo() {
		return cityinfo;
	}

	public void setCityinfo(String cityinfo) {
		this.cityinfo = cityinfo;
	}
}
