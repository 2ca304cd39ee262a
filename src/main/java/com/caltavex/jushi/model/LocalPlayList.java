/*
 * Plain holder for one downloaded episode handed to playback. Every field is set and read through
 * its accessor with no checks, so any of them can be null.
 */
package com.caltavex.jushi.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A downloaded (local) episode to play: download id, album, episode order, download type
 * ("m3u8" or a file type) and the local paths of its parts.
 */
public class LocalPlayList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String aid;
	private String name;
	private String vt;
	private String site;
	private String porder;
	/**
	 * No check against "m3u8" happens here; the string is returned exactly as set.
	 */
	private String downType;
	/**
	 * setPlay_url keeps the caller's list itself and getPlay_url returns that same list, so a
	 * change made on either side shows on the other. It is null until set.
	 */
	private ArrayList<String> play_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getPorder() {
		return porder;
	}

	public void setPorder(String porder) {
		this.porder = porder;
	}

	public String getDownType() {
		return downType;
	}

	public void setDownType(String downType) {
		this.downType = downType;
	}

	public ArrayList<String> getPlay_url() {
		return play_url;
	}

	public void setPlay_url(ArrayList<String> play_url) {
		this.play_url = play_url;
	}
}
