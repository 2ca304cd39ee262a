package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * Sniffer script update (UpdateScriptParser): code is the decoded script, version its version,
 * createtime the reply's "hasNew" flag.
 */
public class UpdateScript implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String code;
	private String version;
	private boolean createtime;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setCreatetime(boolean createtime) {
		this.createtime = createtime;
	}
}
