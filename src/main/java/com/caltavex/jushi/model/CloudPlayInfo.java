package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Play info of a cloud-disk video: the clarity chosen (currClarity), its play urls in the order to try
 * (mPlayUrls) and the urls of every clarity the video has, keyed by clarity code (supportVideoListObj).
 */
public class CloudPlayInfo implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String currClarity;
	private ArrayList<String> mPlayUrls;
	private LinkedHashMap<String, ArrayList<String>> supportVideoListObj = new LinkedHashMap<String, ArrayList<String>>();

	public String getCurrClarity() {
		return currClarity;
	}

	public void setCurrClarity(String currClarity) {
		this.currClarity = currClarity;
	}

	public ArrayList<String> getmPlayUrls() {
		return mPlayUrls;
	}

	public void setmPlayUrls(ArrayList<String> mPlayUrls) {
		this.mPlayUrls = mPlayUrls;
	}

	public LinkedHashMap<String, ArrayList<String>> getSupportVideoListObj() {
		return supportVideoListObj;
	}
}
