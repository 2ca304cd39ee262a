/*
 * Carries the favourites total and one page of favourite items as a plain bean.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourites kept on the server (CollectionParser): the total and one page of items.
 */
public class CollectionResponse implements BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Set separately from collectionList, so it need not match the list's size.
	 */
	private int total;
	private List<FavoriteItem> collectionList = new ArrayList<FavoriteItem>();

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<FavoriteItem> getCollectionList() {
		return collectionList;
	}

	public void setCollectionList(List<FavoriteItem> collectionList) {
		// Replaces the list, null included; the empty starting list only stands when this is never
		// called.
		this.collectionList = collectionList;
	}
}
