package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * Parameters of one channel entry: filter values (orderby, area, subcategory, year) and the target
 * (vt, title, themeId, url, aid). Filled by HomeTabsParser and ChannelListParser (as ChannelParam).
 */
public class ChannelNewParams implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String orderby;
	private String area;
	private String subcategory;
	private String year;
	private String vt;
	private String title;
	private String themeId;
	private String url;
	private String aid;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderby() {
		return orderby;
	}

	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getSubcategory() {
		return subcategory;
	}

	public void setSubcategory(String subcategory) {
		this.subcategory = subcategory;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getVt() {
		return vt;
	}

	public void setVt(String vt) {
		this.vt = vt;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThemeId() {
		return themeId;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	/**
	 * Joins every field, so two params with the same values give the same text (HeaderItem compares
	 * tabs by this text).
	 */
	@Override
	public String toString() {
		return "ChannelNewParams{id=" + id + ", name=" + name + ", orderby=" + orderby + ", area=" + area
				+ ", subcategory=" + subcategory + ", year=" + year + ", vt=" + vt + ", title=" + title
				+ ", themeId=" + themeId + ", url=" + url + ", aid=" + aid + "}";
	}
}
