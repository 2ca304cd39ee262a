package com.caltavex.jushi.model;

import java.util.ArrayList;

/**
 * Channel list reply (ChannelListParser); its categories are the channels of the ChannelList.
 */
public class ChannelListBean extends ChannelList {

	private static final long serialVersionUID = 1L;

	public void setChannel(ArrayList<ChannelCategory> channel) {
		setChannels(channel);
	}
}
