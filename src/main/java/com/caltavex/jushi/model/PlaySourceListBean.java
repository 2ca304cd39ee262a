/*
 * Holds the list of play sources as a response object; it starts as an empty list, and
 * setPlaySrcList replaces it by reference, which can leave it null.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含数据源list
 * 
 */
public class PlaySourceListBean implements BaseResponse {

	private static final long serialVersionUID = 2111486008205656012L;

	private List<PlaySource> playSrcList = new ArrayList<PlaySource>();

	public List<PlaySource> getPlaySrcList() {
		return playSrcList;
	}

	public void setPlaySrcList(List<PlaySource> playSrcList) {
		this.playSrcList = playSrcList;
	}

}
