/*
 * Groups the pop-up reply's status, flag and url with the PopWinInfo that holds its texts. The
 * class only stores them.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * Pop-up window reply (PopWinResponseParser).
 */
public class PopWinResponse implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private int status;
	private String url;
	private int flag;
	/**
	 * Null until setPopWinInfo runs, while status and flag default to 0.
	 */
	private PopWinInfo popWinInfo;

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setPopWinInfo(PopWinInfo popWinInfo) {
		this.popWinInfo = popWinInfo;
	}
}
