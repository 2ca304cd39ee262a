/*
 * Holds the channel home's channels as a list of ChannelItem or a subtype; the wildcard lets a
 * subclass store a list of ChannelCategory.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * List of channels (channel home). Never null until setChannels(null).
 */
public class ChannelList implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private List<? extends ChannelItem> channels = new ArrayList<ChannelItem>();

	public List<? extends ChannelItem> getChannels() {
		return channels;
	}

	public void setChannels(List<? extends ChannelItem> channels) {
		// Stores the given list as is, null included, and getChannels then returns that same
		// value.
		this.channels = channels;
	}
}
