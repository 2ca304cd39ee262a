/*
 * Holds one error entry's code, info, times, type and url as strings. The class has setters only,
 * so nothing in it reads the values back.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * One error entry of the error report reply.
 */
public class ErrorBean implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String code;
	private String info;
	private String times;
	private String type;
	private String url;

	public void setCode(String code) {
		this.code = code;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
