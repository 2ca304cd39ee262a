/*
 * Hands the whole response, turned back into a string, to HotWords.newSearchHotWordTabs, which
 * does the parsing.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.HotWords;

import org.json.JSONObject;

public class SearchHotWordParser extends BaseJsonParser<HotWords> {

    @Override
    public HotWords parse(JSONObject jsonObject) throws Exception {
        return HotWords.newSearchHotWordTabs(jsonObject.toString());
    }
}
