/*
 * Holds one episode of an album as plain strings copied from the reply, plus int fields for paging
 * and a flag for the pre-roll. Each field starts as null, 0 or false and changes only through its
 * own setter. Nothing here checks a value or derives one from another, so callers keep the fields
 * consistent.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * One episode of an album on one site (VideoDetailParser, EpisodeListParser). porder is its number,
 * position its index over all pages (50 a page), pageIndex and currentPagePosition its page and place
 * on that page. adPlayed tells whether the pre-roll ad of this episode has been played.
 */
public class Episode implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String src;
	private String site;
	private String name;
	private String subName;
	private String vid;
	private String play_url;
	private String displayUr;
	/**
	 * Kept as text, so ordering episodes by it needs a numeric parse: compared as strings, "10"
	 * comes before "9".
	 */
	private String porder;
	private String releaseDate;
	private String pls;
	private String mid;
	private String globaVid;
	private String serialid;
	private String request_site;
	private String cloudId;
	/**
	 * Compared with DownloadUtils.ISDOWNLOAD ("1") to decide whether the episode may be
	 * downloaded; any other value, null included, does not match.
	 */
	private String isdownload;
	private String externalId;
	private String isPay;
	private String deadlink;
	private String playType;
	private String streamSrc;
	private String realUrl;
	/**
	 * Has a setter only; nothing in this class reads it.
	 */
	private int dataType;
	/**
	 * pageIndex, currentPagePosition and position are set one by one, and no setter updates the
	 * others, so code that moves an episode must set all three.
	 */
	private int pageIndex;
	private int currentPagePosition;
	private int position;
	/**
	 * Starts false and changes only through setAdPlayed, so an Episode built from a fresh parse
	 * reports the ad as not played.
	 */
	private boolean adPlayed;

	/**
	 * Log label taken from the simple class name, "Episode".
	 */
	public static final String TAG = Episode.class.getSimpleName();

	public void setSrc(String src) {
		this.src = src;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getPlay_url() {
		return play_url;
	}

	public void setPlay_url(String play_url) {
		this.play_url = play_url;
	}

	public String getDisplayUr() {
		return displayUr;
	}

	public void setDisplayUr(String displayUr) {
		this.displayUr = displayUr;
	}

	public String getPorder() {
		return porder;
	}

	public void setPorder(String porder) {
		this.porder = porder;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getPls() {
		return pls;
	}

	public void setPls(String pls) {
		this.pls = pls;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getGlobaVid() {
		return globaVid;
	}

	public void setGlobaVid(String globaVid) {
		this.globaVid = globaVid;
	}

	public String getSerialid() {
		return serialid;
	}

	public void setSerialid(String serialid) {
		this.serialid = serialid;
	}

	public String getRequest_site() {
		return request_site;
	}

	public void setRequest_site(String request_site) {
		this.request_site = request_site;
	}

	public String getCloudId() {
		return cloudId;
	}

	public void setCloudId(String cloudId) {
		this.cloudId = cloudId;
	}

	public String getIsdownload() {
		return isdownload;
	}

	public void setIsdownload(String isdownload) {
		this.isdownload = isdownload;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getIsPay() {
		return isPay;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	public String getDeadlink() {
		return deadlink;
	}

	public void setDeadlink(String deadlink) {
		this.deadlink = deadlink;
	}

	public String getPlayType() {
		return playType;
	}

	public void setPlayType(String playType) {
		this.playType = playType;
	}

	public String getStreamSrc() {
		return streamSrc;
	}

	public void setStreamSrc(String streamSrc) {
		this.streamSrc = streamSrc;
	}

	public String getRealUrl() {
		return realUrl;
	}

	public void setRealUrl(String realUrl) {
		this.realUrl = realUrl;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getCurrentPagePosition() {
		return currentPagePosition;
	}

	public void setCurrentPagePosition(int currentPagePosition) {
		this.currentPagePosition = currentPagePosition;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setAdPlayed(boolean adPlayed) {
		this.adPlayed = adPlayed;
	}

	public boolean getAdPlayed() {
		return adPlayed;
	}
}
