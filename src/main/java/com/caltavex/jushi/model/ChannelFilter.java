package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;

/**
 * Filter rows of a channel (ChannelFilterParser), one option list per row in the order added.
 */
public class ChannelFilter implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private ArrayList<ArrayList<ChannelSubItem>> channelSubLists = new ArrayList<ArrayList<ChannelSubItem>>();

	public void addChannelSubList(ArrayList<ChannelSubItem> subList) {
		channelSubLists.add(subList);
	}

	/**
	 * The options of row index, or null for an index outside the rows.
	 */
	public ArrayList<ChannelSubItem> getChannelSubList(int index) {
		if (index < 0 || index >= channelSubLists.size()) {
			return null;
		}
		return channelSubLists.get(index);
	}

	public int getCount() {
		return channelSubLists.size();
	}
}
