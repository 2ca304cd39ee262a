package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;

/**
 * One page of topics and the total number of topics (TopicListParser). topics is never null.
 */
public class TopicList implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private int totalRecords;
	private ArrayList<TopicItem> topics = new ArrayList<TopicItem>();

	public int getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	public ArrayList<TopicItem> getTopics() {
		return topics;
	}
}
