/*
 * Describes one candidate stream and ranks it against the others. The parser fills the fields and
 * sets priority, and compareTo lets a list of these be sorted so the best-ranked stream comes
 * first. The fetch data (segment or api urls, headers, user agent, js rule) is stored without
 * copying or checks. The size list starts empty, while every other list and map starts null.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One stream of an out-site video (StreamInfoParser): its os type and format, the segment urls or api
 * urls, the headers and js rule to fetch them with, durations and sizes. priority is the ordinal of the
 * matching PlayPriority or DownloadPriority, -1 when none matches.
 */
public class OutSiteStreamEntity implements BaseResponse, Comparable<OutSiteStreamEntity> {

	private static final long serialVersionUID = 1L;

	private String osType;
	private String requestFormat;
	private List<String> allowFormats;
	/**
	 * Defaults to 0 when setPriority is never called. compareTo then ranks the stream the same as
	 * the first PlayPriority ordinal, not last with the unmatched streams.
	 */
	private int priority;
	private String eid;
	private String stream_report;
	private String clientParseType;
	private String isDownload;
	private String streamType;
	private List<String> stream_list;
	private List<String> api_list;
	private Map<String, String> headerMap;
	private String user_agent;
	/**
	 * isHasRule and rule are set separately: storing a rule map does not raise the flag, and
	 * readers see whatever the parser set for each.
	 */
	private boolean isHasRule;
	private Map<String, String> rule;
	private String totalDuration;
	private List<String> durationList;
	/**
	 * totalSize is 0 until set. fSizeList starts as an empty list, but setfSizeList(null) makes
	 * getfSizeList return null.
	 */
	private double totalSize;
	private List<Double> fSizeList = new ArrayList<Double>();

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public String getRequestFormat() {
		return requestFormat;
	}

	public void setRequestFormat(String requestFormat) {
		this.requestFormat = requestFormat;
	}

	public List<String> getAllowFormats() {
		return allowFormats;
	}

	public void setAllowFormats(List<String> allowFormats) {
		this.allowFormats = allowFormats;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public void setStream_report(String stream_report) {
		this.stream_report = stream_report;
	}

	public String getClientParseType() {
		return clientParseType;
	}

	public void setClientParseType(String clientParseType) {
		this.clientParseType = clientParseType;
	}

	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}

	public String getStreamType() {
		return streamType;
	}

	public void setStreamType(String streamType) {
		this.streamType = streamType;
	}

	public List<String> getStream_list() {
		return stream_list;
	}

	public void setStream_list(List<String> stream_list) {
		this.stream_list = stream_list;
	}

	public List<String> getApi_list() {
		return api_list;
	}

	public void setApi_list(List<String> api_list) {
		this.api_list = api_list;
	}

	public Map<String, String> getHeaderMap() {
		return headerMap;
	}

	public void setHeaderMap(Map<String, String> headerMap) {
		this.headerMap = headerMap;
	}

	public String getUser_agent() {
		return user_agent;
	}

	public void setUser_agent(String user_agent) {
		this.user_agent = user_agent;
	}

	public void setIsHasRule(boolean isHasRule) {
		this.isHasRule = isHasRule;
	}

	public Map<String, String> getRule() {
		return rule;
	}

	public void setRule(Map<String, String> rule) {
		this.rule = rule;
	}

	public String getTotalDuration() {
		return totalDuration;
	}

	public void setTotalDuration(String totalDuration) {
		this.totalDuration = totalDuration;
	}

	public List<String> getDurationList() {
		return durationList;
	}

	public void setDurationList(List<String> durationList) {
		this.durationList = durationList;
	}

	public double getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(double totalSize) {
		this.totalSize = totalSize;
	}

	public List<Double> getfSizeList() {
		return fSizeList;
	}

	public void setfSizeList(List<Double> fSizeList) {
		this.fSizeList = fSizeList;
	}

	public boolean isHasRule() {
		return isHasRule;
	}

	/**
	 * Lower priority first; streams without a priority (-1) go last.
	 */
	@Override
	public int compareTo(OutSiteStreamEntity another) {
		// Any negative priority, not only -1, is mapped to Integer.MAX_VALUE so it sorts after
		// every real ordinal; another must not be null. Example: priorities 2, -1, 0 sort as 0, 2,
		// -1.
		int mine = priority < 0 ? Integer.MAX_VALUE : priority;
		int other = another.priority < 0 ? Integer.MAX_VALUE : another.priority;
		// Two unmatched streams compare equal, so a stable sort such as Collections.sort keeps
		// them in reply order.
		return mine < other ? -1 : (mine == other ? 0 : 1);
	}

	@Override
	public String toString() {
		// Only six fields appear in the text; headers, user agent, rule, durations and sizes are
		// left out.
		return "OutSiteStreamEntity{osType=" + osType + ", requestFormat=" + requestFormat + ", priority=" + priority
				+ ", clientParseType=" + clientParseType + ", stream_list=" + stream_list + ", api_list=" + api_list + "}";
	}
}
