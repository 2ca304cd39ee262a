/*
 * Holds one album of a channel page as parsed strings and builds the text shown under its poster.
 * getEpisodeInfoInString passes vt, isEnd, episodes, nowepisodes and rating to EpisodeText.build,
 * which picks the wording by video type.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * One album of a channel page (CategoryListParser).
 */
public class ChannelDetail implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String aid;
	private String name;
	private String rating;
	private String pic;
	/**
	 * Only "1" counts as ended in EpisodeText; any other value, null included, is read as still
	 * updating.
	 */
	private String isEnd;
	private String starName;
	private String releaseDate;
	private String episodes;
	private String nowepisodes;
	private String vt;
	private String area;
	private String subcategoryName;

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

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setIsEnd(String isEnd) {
		this.isEnd = isEnd;
	}

	public void setStarName(String starName) {
		this.starName = starName;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public void setEpisodes(String episodes) {
		this.episodes = episodes;
	}

	public void setNowepisodes(String nowepisodes) {
		this.nowepisodes = nowepisodes;
	}

	public String getVt() {
		return vt;
	}

	public void setVt(String vt) {
		this.vt = vt;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setSubcategoryName(String subcategoryName) {
		this.subcategoryName = subcategoryName;
	}

	/**
	 * Episode line for the poster, e.g. "8.5分" for a movie or "更新至12集" for a running series.
	 */
	public String getEpisodeInfoInString() {
		// For vt "1" with isEnd "0" and nowepisodes "12" this gives "更新至12集"; with isEnd "1" and
		// episodes "40" it gives "40集全"; an unknown vt or an empty needed field gives "".
		return EpisodeText.build(vt, isEnd, episodes, nowepisodes, rating);
	}
}
