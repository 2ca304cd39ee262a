package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * Raw reply of a request: the code and message the HTTP library reports and the body text.
 */
public class ApiResponse implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String code;
	private String msg;
	private String body;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
