package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;

/**
 * Album update entries in the order of the requested album ids.
 */
public class AlbumUpdateList implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private ArrayList<AlbumUpdateInfo> albumUpdateInfos = new ArrayList<AlbumUpdateInfo>();

	public void addAlbumUpdateInfo(AlbumUpdateInfo info) {
		albumUpdateInfos.add(info);
	}
}
