package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of search words: the user's history, or the suggestions for searchKey (WordListParser).
 * words is never null until setWords(null).
 */
public class SearchHistory implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String eid;
	private String experiment;
	private String isTrigger;
	private String searchKey;
	private List<String> words = new ArrayList<String>();

	public void setEid(String eid) {
		this.eid = eid;
	}

	public void setExperiment(String experiment) {
		this.experiment = experiment;
	}

	public void setIsTrigger(String isTrigger) {
		this.isTrigger = isTrigger;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public List<String> getWords() {
		return words;
	}

	public void setWords(List<String> words) {
		this.words = words;
	}

	public void addWords(String word) {
		words.add(word);
	}
}
