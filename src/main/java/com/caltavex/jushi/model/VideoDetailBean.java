/*
 * Holds an album's detail as parsed strings, together with the state of episode browsing: the play
 * sources, the selected source, the episodes loaded so far, and their paging. Scalar fields are
 * set one by one from the parsed reply and read back unchanged. The collection fields start as
 * empty instances, so readers can iterate them before any episodes arrive. The page tags, the
 * per-page map and the episode-number list are separate collections that nothing here ties
 * together, so whoever fills one keeps the others consistent.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Album detail (album/detail, then VideoDetailParser for each page of episodes): the album fields, its
 * play sources (srcList), the chosen one (playSrcBean), the loaded episodes (episodeList), the page tags
 * (episodePageList, e.g. "1-50"), the episodes of each page keyed by page - 1 (pageEpisodeList) and the
 * episode numbers (mPorderLists).
 */
public class VideoDetailBean implements BaseResponse {

	/**
	 * Fixed at 1; serialized copies stay readable only while the field set matches.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * VideoRequest rejects any reply without this key, so a parsed bean always has it set, though
	 * possibly empty.
	 */
	private String aid;
	private String name;
	private String vt;
	private String poster;
	private String rating;
	private String releasedate;
	private String year;
	private String description;
	private String shortdesc;
	private String directoryname;
	private String starringname;
	private String category;
	private String categoryname;
	private String subcategoryname;
	private String areaname;
	private String src;
	private String subsrc;
	private String sitename;
	private String logo;
	/**
	 * nowepisodes, episodes and isend are kept as strings; VideoRequest fills them with optString,
	 * so a missing key arrives as an empty string, not null.
	 */
	private String nowepisodes;
	private String episodes;
	private String isend;
	private String isDownload;
	private String openway;
	private String themeId;
	private String externalId;
	private String videoId;
	private String url;
	/**
	 * Starts as an empty list of sources; VideoRequest replaces it with a new one holding every
	 * site of the reply.
	 */
	private PlaySourceListBean srcList = new PlaySourceListBean();
	/**
	 * Stays null until a source is chosen; VideoRequest picks the first site, so an album with no
	 * sites leaves it null and callers must check.
	 */
	private PlaySource playSrcBean;
	/**
	 * Starts empty and grows as pages of episodes are loaded.
	 */
	private ArrayList<Episode> episodeList = new ArrayList<Episode>();
	/**
	 * One tag per page, such as "1-50".
	 */
	private ArrayList<String> episodePageList = new ArrayList<String>();
	/**
	 * Keyed by page - 1 as a string, so the first page is "0"; with 50 per page, the tag "51-100"
	 * is page 2 and its episodes sit under "1".
	 */
	private HashMap<String, ArrayList<Episode>> pageEpisodeList = new HashMap<String, ArrayList<Episode>>();
	/**
	 * Episode numbers kept as strings.
	 */
	private ArrayList<String> mPorderLists = new ArrayList<String>();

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

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getReleasedate() {
		return releasedate;
	}

	public void setReleasedate(String releasedate) {
		this.releasedate = releasedate;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getShortdesc() {
		return shortdesc;
	}

	public void setShortdesc(String shortdesc) {
		this.shortdesc = shortdesc;
	}

	public String getDirectoryname() {
		return directoryname;
	}

	public void setDirectoryname(String directoryname) {
		this.directoryname = directoryname;
	}

	public String getStarringname() {
		return starringname;
	}

	public void setStarringname(String starringname) {
		this.starringname = starringname;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public String getSubcategoryname() {
		return subcategoryname;
	}

	public void setSubcategoryname(String subcategoryname) {
		this.subcategoryname = subcategoryname;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getSubsrc() {
		return subsrc;
	}

	public void setSubsrc(String subsrc) {
		this.subsrc = subsrc;
	}

	public String getSitename() {
		return sitename;
	}

	public void setSitename(String sitename) {
		this.sitename = sitename;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getNowepisodes() {
		return nowepisodes;
	}

	public void setNowepisodes(String nowepisodes) {
		this.nowepisodes = nowepisodes;
	}

	public String getEpisodes() {
		return episodes;
	}

	public void setEpisodes(String episodes) {
		this.episodes = episodes;
	}

	public String getIsend() {
		return isend;
	}

	public void setIsend(String isend) {
		this.isend = isend;
	}

	public String getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}

	public String getOpenway() {
		return openway;
	}

	public void setOpenway(String openway) {
		this.openway = openway;
	}

	public String getThemeId() {
		return themeId;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public PlaySourceListBean getSrcList() {
		return srcList;
	}

	/**
	 * Replaces the whole object; passing null would make getSrcList return null despite the eager
	 * default.
	 */
	public void setSrcList(PlaySourceListBean srcList) {
		this.srcList = srcList;
	}

	public PlaySource getPlaySrcBean() {
		return playSrcBean;
	}

	public void setPlaySrcBean(PlaySource playSrcBean) {
		this.playSrcBean = playSrcBean;
	}

	public ArrayList<Episode> getEpisodeList() {
		return episodeList;
	}

	/**
	 * Replaces the list object, so references obtained earlier from getEpisodeList no longer see
	 * later changes.
	 */
	public void setEpisodeList(ArrayList<Episode> episodeList) {
		this.episodeList = episodeList;
	}

	public ArrayList<String> getEpisodePageList() {
		return episodePageList;
	}

	public void setEpisodePageList(ArrayList<String> episodePageList) {
		this.episodePageList = episodePageList;
	}

	/**
	 * Has no setter; callers fill the returned live map directly.
	 */
	public HashMap<String, ArrayList<Episode>> getPageEpisodeList() {
		return pageEpisodeList;
	}

	public ArrayList<String> getmPorderLists() {
		return mPorderLists;
	}

	public void setmPorderLists(ArrayList<String> mPorderLists) {
		this.mPorderLists = mPorderLists;
	}
}
