package com.caltavex.jushi.model;

import java.util.ArrayList;

/**
 * A channel category of the channel list reply (ChannelListParser): name and pic as a ChannelItem,
 * plus sort, vt and its channel entries.
 */
public class ChannelCategory extends ChannelItem {

	private static final long serialVersionUID = 1L;

	private String sort;
	private String vt;
	private ArrayList<ChannelNewBean> channelNewBeanList;

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setVt(String vt) {
		this.vt = vt;
	}

	public void setChannelNewBeanList(ArrayList<ChannelNewBean> channelNewBeanList) {
		this.channelNewBeanList = channelNewBeanList;
	}
}
