/*
 * Converts the hot search tabs between HotTab objects and the cached JSON text.
 * newSearchHotWordTabs parses the text into tabs in array order, and toJsonStr writes the same
 * shape back. The round trip is not exact, because reading turns missing strings into empty ones
 * and drops empty words.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hot search words in tabs (search/hot, cached as text under "search_hot"). The text is
 * {"list":[{"title":"...","vt":"...","words":["...", ...]}, ...]}.
 */
public class HotWords implements BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Created empty and never replaced, since there is no setter. getTabs hands out this live
	 * list, and the parser fills it through that getter.
	 */
	private List<HotTab> tabs = new ArrayList<HotTab>();

	private static final String LIST_KEY = "list";
	private static final String TITLE_KEY = "title";
	private static final String VT_KEY = "vt";
	private static final String WORDS_KEY = "words";

	public List<HotTab> getTabs() {
		return tabs;
	}

	/**
	 * Reads the tabs from the text; a tab without words keeps an empty list.
	 */
	public static HotWords newSearchHotWordTabs(String json) throws JSONException {
		HotWords hotWords = new HotWords();
		// Malformed text throws JSONException here. A well-formed root with no array under "list"
		// makes optJSONArray return null, and the loop condition then yields a HotWords with no
		// tabs.
		JSONObject root = new JSONObject(json);
		JSONArray list = root.optJSONArray(LIST_KEY);
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject tabObject = list.optJSONObject(i);
			// Entries that are not objects are skipped, so the tab count can be lower than the
			// array length.
			if (tabObject == null) {
				continue;
			}
			HotTab tab = new HotTab();
			tab.setTitle(tabObject.optString(TITLE_KEY));
			tab.setVt(tabObject.optString(VT_KEY));
			JSONArray words = tabObject.optJSONArray(WORDS_KEY);
			for (int j = 0; words != null && j < words.length(); j++) {
				// optString turns non-string elements into text, e.g. 5 becomes "5". Empty words
				// are not added.
				String word = words.optString(j);
				if (word != null && word.length() > 0) {
					tab.getWords().add(word);
				}
			}
			hotWords.getTabs().add(tab);
		}
		return hotWords;
	}

	/**
	 * The text newSearchHotWordTabs reads back.
	 */
	public String toJsonStr() throws JSONException {
		JSONArray list = new JSONArray();
		for (HotTab tab : tabs) {
			JSONObject tabObject = new JSONObject();
			// A null title or vt is written as an empty string, and newSearchHotWordTabs reads it
			// back as empty, not null.
			tabObject.put(TITLE_KEY, tab.getTitle() == null ? "" : tab.getTitle());
			tabObject.put(VT_KEY, tab.getVt() == null ? "" : tab.getVt());
			JSONArray words = new JSONArray();
			if (tab.getWords() != null) {
				// Empty words added directly to a tab are written here but dropped when read back,
				// so a tab with ["", "a"] returns as ["a"].
				for (String word : tab.getWords()) {
					words.put(word);
				}
			}
			tabObject.put(WORDS_KEY, words);
			list.put(tabObject);
		}
		JSONObject root = new JSONObject();
		root.put(LIST_KEY, list);
		return root.toString();
	}

	/**
	 * One tab of hot words: its title, the video type it belongs to and its words.
	 */
	public static class HotTab implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title;
		private String vt;
		private List<String> words = new ArrayList<String>();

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

		public List<String> getWords() {
			return words;
		}

		/**
		 * Same list as getWords().
		 */
		public List<String> getItems() {
			return words;
		}
	}
}
