/*
 * Builds a SearchHistory from the eid, experiment and trigger strings plus every string in the
 * optional list array, added in array order.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.SearchHistory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * simple word list parser, collects the strings of the words array
 * into a SearchHistory
 */
public class WordListParser extends BaseJsonParser<SearchHistory> {
    private static final String LIST_KEY = "list";
    private static final String NAME_KEY = "name";

    @Override
    public SearchHistory parse(JSONObject jsonObject) throws Exception {
        SearchHistory searchHistory = new SearchHistory();
        searchHistory.setEid(jsonObject.optString("eid"));
        searchHistory.setExperiment(jsonObject.optString("experiment"));
        searchHistory.setIsTrigger(jsonObject.optString("trigger"));
        // has guards only against absence; a list value that is not an array still makes
        // getJSONArray throw JSONException.
        if (jsonObject.has(LIST_KEY)) {
            JSONArray hotWordsArray = jsonObject.getJSONArray(LIST_KEY);
            for (int i = 0; i < hotWordsArray.length(); i++) {
                // getString coerces non-string values, such as numbers, to text.
                searchHistory.addWords(hotWordsArray.getString(i));
            }
        }
        return searchHistory;
    }
}
