/*
 * Collects a topic's header (name, sub name, description, picture) and its album list. Albums are
 * appended through addTopics, so one instance can hold several pages in arrival order.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic with one page of its albums (TopicDetailParser). topics is never null.
 */
public class TopicDetail implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String name;
	private String subName;
	private String desc;
	private String pic;
	/**
	 * Created eagerly so getTopics does not return null and addTopics can append at once.
	 */
	private ArrayList<Topic> topics = new ArrayList<Topic>();

	public void setName(String name) {
		this.name = name;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * Returns the field itself, so changes made by callers show up here.
	 */
	public ArrayList<Topic> getTopics() {
		return topics;
	}

	public void addTopics(List<Topic> more) {
		// A null batch is ignored and leaves the list as it was.
		if (more != null) {
			topics.addAll(more);
		}
	}
}
