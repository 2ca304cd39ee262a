package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * Reply of the stream repair report (RepairParser). isRepair stays null when the reply has none.
 */
public class RepairResult implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String isRepair;

	public void setIsRepair(String isRepair) {
		this.isRepair = isRepair;
	}
}
