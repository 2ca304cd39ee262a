/*
 * Bundles everything one screen passes to the next as a single Serializable object: album, topic,
 * area and category ids, video type, episode order, play url, share text and channel params. No
 * field is checked or given a default, so any field the sender left unset is null for the
 * receiver.
 */
package com.caltavex.jushi.model;

import java.io.Serializable;

/**
 * What a screen hands to the next one (intent extra "channeldata", "album_data", "theme_data"):
 * the album, topic, channel or page to open and where the user came from.
 */
public class ChannelData implements Serializable {

	/**
	 * Fixed so that a ChannelData written into an intent extra reads back as the same class
	 * version.
	 */
	private static final long serialVersionUID = 1L;

	private String aid;
	private String name;
	private String vt;
	private String src;
	private String themeid;
	private String porder;
	private String seid;
	private String bucket;
	private String areaid;
	private String categoryid;
	private String playUrl;
	private String sort;
	private String shareTitle;
	private String shareDesc;
	private String sharePic;
	/**
	 * The channel's filter and target values, carried whole to the next screen; null when the
	 * sender only set the plain fields.
	 */
	private ChannelNewParams channelNewParams;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVt() {
		return vt;
	}

	public void setVt(String vt) {
		this.vt = vt;
	}

	/**
	 * src, seid, bucket, sort and the three share fields have setters only here; they are stored
	 * so they travel with the object.
	 */
	public void setSrc(String src) {
		this.src = src;
	}

	public String getThemeid() {
		return themeid;
	}

	public void setThemeid(String themeid) {
		this.themeid = themeid;
	}

	public String getPorder() {
		return porder;
	}

	public void setPorder(String porder) {
		this.porder = porder;
	}

	public void setSeid(String seid) {
		this.seid = seid;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}

	public void setSharePic(String sharePic) {
		this.sharePic = sharePic;
	}

	public ChannelNewParams getChannelNewParams() {
		return channelNewParams;
	}

	public void setChannelNewParams(ChannelNewParams channelNewParams) {
		this.channelNewParams = channelNewParams;
	}
}
