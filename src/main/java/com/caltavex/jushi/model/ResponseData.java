package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * Reply kept as raw text (RawDataParser): data is the body as received.
 */
public class ResponseData implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String code;
	private String msg;
	private String data;

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
