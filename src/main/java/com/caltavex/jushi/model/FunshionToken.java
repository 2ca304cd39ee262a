package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * Access token of the funshion source (TokenParser).
 */
public class FunshionToken implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
