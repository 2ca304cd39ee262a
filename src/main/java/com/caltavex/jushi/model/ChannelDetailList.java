/*
 * Collects the albums of one channel page under the page's name, appending each batch to a list
 * created with the object.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a channel (CategoryListParser). channelDetails is never null.
 */
public class ChannelDetailList implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String name;
	private ArrayList<ChannelDetail> channelDetails = new ArrayList<ChannelDetail>();

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list, so any change the caller makes shows up here.
	 */
	public ArrayList<ChannelDetail> getChannelDetails() {
		return channelDetails;
	}

	public void addChannelDetails(List<ChannelDetail> details) {
		// A null batch is skipped, so a page with no albums leaves the list empty instead of
		// throwing.
		if (details != null) {
			channelDetails.addAll(details);
		}
	}
}
