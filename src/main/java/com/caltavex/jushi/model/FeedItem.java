/*
 * Holds one home feed card. Almost every field keeps the reply's string verbatim, with no parsing
 * or defaulting, so a value the reply lacked reads back as null. Only type, currentShowIndex and
 * inScreen are primitives, so when never set they read back as 0 or false rather than null. The
 * single computed member, getEpisodeInfoInString, passes five of the stored strings to
 * EpisodeText.build on each call.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * One album or link card of the home feed (HomePageParser, FeedPageParser). type is the card layout
 * (1 to 4, 9), currentShowIndex its place in its window, inScreen whether it has been on screen.
 */
public class FeedItem implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String recid;
	private String recname;
	private String reid;
	private String bucket;
	private String aid;
	private String name;
	private String themeid;
	private String playurl;
	private String display;
	private String subname;
	/**
	 * pic and pich are two separate picture urls, and neither falls back to the other. A card with
	 * only one of them set gets null from the other getter.
	 */
	private String pic;
	private String pich;
	private String vt;
	private String showtime;
	private String nowepisodes;
	private String picsize;
	private String episodes;
	private String isend;
	private String rating;
	private String categoryname;
	private String description;
	private String playcount;
	private String info;
	private String link_type;
	private String link_videoid;
	/**
	 * The corner label's colour and text are stored as raw strings with no format check here, so
	 * whatever parses cornerColor sees the reply's text as is.
	 */
	private String cornerColor;
	private String cornerTitle;
	/**
	 * eposidesInfo is stored text that getEpisodeInfoInString never reads, so setting one does not
	 * change the other and the two can disagree.
	 */
	private String eposidesInfo;
	private String shareTitle;
	private String shareDesc;
	private String sharePic;
	/**
	 * Defaults to 0 when setType is never called. That value is outside the layouts 1 to 4 and 9,
	 * so such a card matches none of them.
	 */
	private int type;
	/**
	 * Also defaults to 0, which cannot be told apart from a card really placed first in its
	 * window.
	 */
	private int currentShowIndex;
	/**
	 * Starts false and changes only through setInScreen, so an instance keeps the last value set
	 * until it is set again.
	 */
	private boolean inScreen;

	public String getRecid() {
		return recid;
	}

	public void setRecid(String recid) {
		this.recid = recid;
	}

	public void setRecname(String recname) {
		this.recname = recname;
	}

	public String getReid() {
		return reid;
	}

	public void setReid(String reid) {
		this.reid = reid;
	}

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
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

	public String getThemeid() {
		return themeid;
	}

	public void setThemeid(String themeid) {
		this.themeid = themeid;
	}

	public String getPlayurl() {
		return playurl;
	}

	public void setPlayurl(String playurl) {
		this.playurl = playurl;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getSubname() {
		return subname;
	}

	public void setSubname(String subname) {
		this.subname = subname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPich() {
		return pich;
	}

	public void setPich(String pich) {
		this.pich = pich;
	}

	public String getVt() {
		return vt;
	}

	public void setVt(String vt) {
		this.vt = vt;
	}

	public void setShowtime(String showtime) {
		this.showtime = showtime;
	}

	public void setNowepisodes(String nowepisodes) {
		this.nowepisodes = nowepisodes;
	}

	public void setPicsize(String picsize) {
		this.picsize = picsize;
	}

	public void setEpisodes(String episodes) {
		this.episodes = episodes;
	}

	public void setIsend(String isend) {
		this.isend = isend;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPlaycount(String playcount) {
		this.playcount = playcount;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getLink_type() {
		return link_type;
	}

	public void setLink_type(String link_type) {
		this.link_type = link_type;
	}

	public void setLink_videoid(String link_videoid) {
		this.link_videoid = link_videoid;
	}

	public String getCornerColor() {
		return cornerColor;
	}

	public void setCornerColor(String cornerColor) {
		this.cornerColor = cornerColor;
	}

	public String getCornerTitle() {
		return cornerTitle;
	}

	public void setCornerTitle(String cornerTitle) {
		this.cornerTitle = cornerTitle;
	}

	public String getEposidesInfo() {
		return eposidesInfo;
	}

	public void setEposidesInfo(String eposidesInfo) {
		this.eposidesInfo = eposidesInfo;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	public String getSharePic() {
		return sharePic;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCurrentShowIndex() {
		return currentShowIndex;
	}

	public void setCurrentShowIndex(int currentShowIndex) {
		this.currentShowIndex = currentShowIndex;
	}

	public boolean isInScreen() {
		return inScreen;
	}

	public void setInScreen(boolean inScreen) {
		this.inScreen = inScreen;
	}

	/**
	 * Episode line for the card, e.g. "8.5分" for a movie or "更新至12集" for a running series.
	 */
	public String getEpisodeInfoInString() {
		// Nothing is cached: the text is rebuilt from the current vt, isend, episodes, nowepisodes
		// and rating on every call. A setter called later therefore changes the next result, and
		// null fields reach EpisodeText.build as null.
		return EpisodeText.build(vt, isend, episodes, nowepisodes, rating);
	}
}
