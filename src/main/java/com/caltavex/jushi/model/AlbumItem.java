/*
 * Holds one hot-search album as a plain bean: its id and name, written by the setters and read
 * back by the getters.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * 热搜专辑, only aid and name are filled (HotSearchParser).
 */
public class AlbumItem implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String aid;
	private String name;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
