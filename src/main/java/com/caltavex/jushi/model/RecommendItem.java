/*
 * Carries one related album from the reply, each field stored verbatim as the reply's string. The
 * identifying and display fields have getters. Year, category name, score and the episode fields
 * can only be set here.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * One related album (SearchListParser); reid and bucket identify the recommendation request.
 */
public class RecommendItem implements BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Each item keeps its own reid and bucket, so items that came from different requests still
	 * carry their own ids.
	 */
	private String reid;
	private String bucket;
	private String aid;
	private String title;
	private String vt;
	private String pic;
	private String area;
	private String year;
	/**
	 * categoryName and subCategory are separate strings, and only subCategory has a getter.
	 */
	private String categoryName;
	private String subCategory;
	/**
	 * score, episodes, nowEpisode and isEnd stay strings and nothing here parses them, so a
	 * non-numeric score is stored as is.
	 */
	private String score;
	private String episodes;
	private String nowEpisode;
	private String isEnd;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVt() {
		return vt;
	}

	public void setVt(String vt) {
		this.vt = vt;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setEpisodes(String episodes) {
		this.episodes = episodes;
	}

	public void setNowEpisode(String nowEpisode) {
		this.nowEpisode = nowEpisode;
	}

	public void setIsEnd(String isEnd) {
		this.isEnd = isEnd;
	}
}
