/*
 * Holds the hot list of album items as a response object; the list stays null until setHotList is
 * called.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.List;

public class HotListBean implements BaseResponse {
	
	private List<AlbumItem> hotList;

	public List<AlbumItem> getHotList() {
		return hotList;
	}

	public void setHotList(List<AlbumItem> hotList) {
		this.hotList = hotList;
	}
	

}
