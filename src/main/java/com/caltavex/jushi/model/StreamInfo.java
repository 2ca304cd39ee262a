/*
 * Carries the stream choices for playback: a list of format codes, a list of outside-site stream
 * entities and a retry flag.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class StreamInfo implements BaseResponse {
	private ArrayList<String> allFormatsList;
	private List<OutSiteStreamEntity> streamEntityQueue;
	private boolean isRetry;
	
	public ArrayList<String> getAllFormatsList() {
		return allFormatsList;
	}
	/**
	 * Maps stream names to codes in a fixed order, whatever the input order is: NORMAL 0, HIGH 1,
	 * SUPER 2, SUPER2 3, REAL 4. For example, ["REAL", "HIGH"] gives ["1", "4"]. Unknown names are
	 * dropped, a repeated name adds its code once, and a null list throws NullPointerException.
	 */
	public void setAllFormatsList(List<String> streams) {
		this.allFormatsList = new ArrayList<String>();
		if(streams.contains("NORMAL"))
			allFormatsList.add("0");  //正常
		if(streams.contains("HIGH"))
			allFormatsList.add("1");  //高清
		if(streams.contains("SUPER"))
			allFormatsList.add("2");  //超清
		if(streams.contains("SUPER2"))
			allFormatsList.add("3");
		if(streams.contains("REAL"))
			allFormatsList.add("4");
	}
	public List<OutSiteStreamEntity> getStreamEntityQueue() {
		return streamEntityQueue;
	}
	public void setStreamEntityQueue(List<OutSiteStreamEntity> streamEntityQueue) {
		this.streamEntityQueue = streamEntityQueue;
	}
	public boolean isRetry() {
		return isRetry;
	}
	public void setIsRetry(boolean isRetry) {
		this.isRetry = isRetry;
	}

}
