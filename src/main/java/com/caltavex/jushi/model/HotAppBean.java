package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * Hot app reply (HotAppParser). hotAppConfig stays null when the reply has no "hotapp".
 */
public class HotAppBean implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private HotAppConfig hotAppConfig;

	public void setHotAppConfig(HotAppConfig hotAppConfig) {
		this.hotAppConfig = hotAppConfig;
	}
}
