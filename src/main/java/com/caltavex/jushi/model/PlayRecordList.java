package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Play history kept on the server (PlayRecordParser): the total and one page of records.
 */
public class PlayRecordList implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private int total;
	private List<PlayRecord> playRecordList = new ArrayList<PlayRecord>();

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<PlayRecord> getPlayRecordList() {
		return playRecordList;
	}

	public void setPlayRecordList(List<PlayRecord> playRecordList) {
		this.playRecordList = playRecordList;
	}
}
