package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * One option of a channel filter row: the shown key, the id sent to the server and the filter it
 * belongs to (filterKey: "subcategory", "area", "year" or "orderby"). keyReplace is another filter key
 * that the option also answers to; it stays null unless set.
 */
public class ChannelSubItem implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String filterKey;
	private String key;
	private String id;
	private String keyReplace;

	public ChannelSubItem() {
	}

	public ChannelSubItem(String key, String id, String filterKey) {
		this.key = key;
		this.id = id;
		this.filterKey = filterKey;
	}

	public String getFilterKey() {
		return filterKey;
	}

	public void setFilterKey(String filterKey) {
		this.filterKey = filterKey;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKeyReplace() {
		return keyReplace;
	}
}
