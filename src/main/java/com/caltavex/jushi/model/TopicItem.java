/*
 * Plain holder for one entry of the topic list: the theme id that identifies the topic, plus its
 * name, sub name, picture and description, each set on its own.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * One topic of the topic list (TopicListParser).
 */
public class TopicItem implements BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a string, exactly as the list reply gives it.
	 */
	private String themeId;
	private String name;
	private String subname;
	private String pic;
	private String description;

	public String getThemeId() {
		return themeId;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public void setDescription(String description) {
		this.description = description;
	}
}
