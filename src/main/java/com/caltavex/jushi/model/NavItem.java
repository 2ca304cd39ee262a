/*
 * Describes one channel of the channel navigation as set by its parser. id and icon can only be
 * set here, while name, type and param can also be read back.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * One channel entry of the channel navigation: id, name, icon, type and its params.
 */
public class NavItem implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String icon;
	private String type;
	/**
	 * Held by reference and null until setParam runs, so readers must handle a channel without
	 * params.
	 */
	private ChannelNewParams param;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ChannelNewParams getParam() {
		return param;
	}

	public void setParam(ChannelNewParams param) {
		this.param = param;
	}
}
