/*
 * Parses a combined search response into a SearchResult with two parts. The search block holds the
 * count, experiment, trigger, seid, movie list and channel tags. The rec block holds reid, bucket
 * and recommended items. Each helper returns an empty, non-null object when its block is absent,
 * so callers always get both parts. Key names are grouped in RecKeys and SearchKeys, and RecKeys
 * reuses SearchKeys values where both blocks use the same field name.
 */
package com.caltavex.jushi.parser;

import android.support.annotation.NonNull;

import com.caltavex.jushi.model.SearchResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRecParser extends BaseJsonParser<SearchResult> {
    private static final String SEARCH_KEY = "search";
    private static final String REC_KEY = "rec";

    @Override
    public SearchResult parse(JSONObject jsonObject) throws Exception {
        SearchResult searchResult = new SearchResult();
        // optJSONObject gives null for a missing or non-object block, which the helpers turn into
        // empty results rather than failures.
        JSONObject search = jsonObject.optJSONObject(SEARCH_KEY);
        JSONObject rec = jsonObject.optJSONObject(REC_KEY);
        searchResult.setSearch(parseSearch(search));
        searchResult.setRec(parseRec(rec));
        return searchResult;
    }

    /**
     * Fills a MovieResults from the search block: scalar fields first, then the movie list and the
     * channel tags, which are set together at the end.
     */
    private
    @NonNull
    SearchResult.MovieResults parseSearch(JSONObject searchObject) throws JSONException {
        SearchResult.MovieResults result = new SearchResult.MovieResults();
        if (searchObject == null) {
            return result;
        }
        // optInt gives 0 when cnt is absent or not numeric.
        result.setCount(searchObject.optInt(SearchKeys.CNT_KEY));
        result.setExperiment(searchObject.optString(SearchKeys.EXPERIMENT_KEY));
        result.setTrigger(searchObject.optString(SearchKeys.TRIGGER_KEY));
        result.setSeid(searchObject.optString(SearchKeys.SEID_KEY));


        JSONArray listArray = searchObject.optJSONArray(SearchKeys.LIST_KEY);
        List<SearchResult.MovieResults.MovieResult> movieResultList = new ArrayList<>();
        // The null test sits in the loop condition, so a missing list gives an empty item list.
        for (int i = 0; listArray != null && listArray.length() > i; i++) {
            SearchResult.MovieResults.MovieResult movieResult = new SearchResult.MovieResults.MovieResult();
            // getJSONObject throws JSONException on a non-object entry, ending the whole parse.
            JSONObject movieResultObj = listArray.getJSONObject(i);
            movieResult.setPic(movieResultObj.optString(SearchKeys.PIC_KEY));
            movieResult.setName(movieResultObj.optString(SearchKeys.NAME_KEY));
            movieResult.setYear(movieResultObj.optString(SearchKeys.YEAR_KEY));
            movieResult.setStar(movieResultObj.optString(SearchKeys.STAR_KEY));
            movieResult.setDirector(movieResultObj.optString(SearchKeys.DIRECTOR_KEY));
            // cat is read as an int here, while channel tags and rec items read it as a string.
            movieResult.setCat(movieResultObj.optInt(SearchKeys.CAT_KEY));
            movieResult.setCatName(movieResultObj.optString(SearchKeys.CAT_NAME_KEY));
            movieResult.setSubCatName(movieResultObj.optString(SearchKeys.SUB_CAT_NAME_KEY));
            movieResult.setArea(movieResultObj.optString(SearchKeys.AREA_KEY));
            movieResult.setAid(movieResultObj.optString(SearchKeys.AID_KEY));
            movieResult.setNewestEpisode(movieResultObj.optString(SearchKeys.NEWEST_EPISODE_KEY));
            movieResultList.add(movieResult);
        }

        // Unlike list, chl is read with getJSONArray, so a search block without chl throws
        // JSONException and the whole SearchResult fails.
        JSONArray chlArray = searchObject.getJSONArray(SearchKeys.CHANNEL_LIST_KEY);
        List<SearchResult.MovieResults.ChannelTag> chlTagList = new ArrayList<>();
        for (int i = 0; chlArray != null && chlArray.length() > i; i++) {
            JSONObject channelTagObj = chlArray.getJSONObject(i);
            SearchResult.MovieResults.ChannelTag channelTag = new SearchResult.MovieResults.ChannelTag();
            channelTag.setName(channelTagObj.optString(SearchKeys.NAME_KEY));
            channelTag.setCat(channelTagObj.optString(SearchKeys.CAT_KEY));
            chlTagList.add(channelTag);
        }
        result.setChannels(chlTagList);
        result.setItems(movieResultList);
        return result;
    }

    /**
     * Mirrors parseSearch for the rec block; its list is optional and each entry becomes a
     * RecItem.
     */
    private
    @NonNull
    SearchResult.RecBlock parseRec(JSONObject recObject) throws JSONException {
        SearchResult.RecBlock recBlock = new SearchResult.RecBlock();
        if (recObject == null) {
            return recBlock;
        }
        // bucket and reid become empty strings when absent.
        recBlock.setBucket(recObject.optString(RecKeys.BUCKET_KEY));
        recBlock.setReid(recObject.optString(RecKeys.REID_KEY));
        JSONArray listArray = recObject.optJSONArray(RecKeys.LIST_KEY);
        List<SearchResult.RecBlock.RecItem> itemList = new ArrayList<>();
        for (int i = 0; listArray != null && listArray.length() > i; i++) {
            SearchResult.RecBlock.RecItem recItem = new SearchResult.RecBlock.RecItem();
            // A non-object entry throws JSONException and ends the whole parse.
            JSONObject recItemObj = listArray.getJSONObject(i);
            recItem.setName(recItemObj.optString(RecKeys.NAME_KEY));
            recItem.setCat(recItemObj.optString(RecKeys.CAT_KEY));
            recItem.setCatName(recItemObj.optString(RecKeys.CAT_NAME_KEY));
            recItem.setSubCatName(recItemObj.optString(RecKeys.SUB_CAT_NAME_KEY));
            recItem.setArea(recItemObj.optString(RecKeys.AREA_KEY));
            recItem.setPic(recItemObj.optString(RecKeys.PIC_KEY));
            recItem.setIsEnd(recItemObj.optString(RecKeys.END_KEY));
            recItem.setEpisodeCount(recItemObj.optString(RecKeys.EPISODE_COUNT_KEY));
            recItem.setNewestEpisode(recItemObj.optString(RecKeys.NEWEST_EPISODE_KEY));
            recItem.setRate(recItemObj.optString(RecKeys.RATE_KEY));
            recItem.setYear(recItemObj.optString(RecKeys.YEAR_KEY));
            recItem.setAid(recItemObj.optString(RecKeys.AID_KEY));
            itemList.add(recItem);
        }
        recBlock.setItems(itemList);
        return recBlock;
    }

    /**
     * Keys for the rec block. Entries aliased to SearchKeys share the JSON name used in the search
     * block, while end, episodeCount and rate appear only here.
     */
    private static class RecKeys {

        private static final String LIST_KEY = "list";
        private static final String NAME_KEY = "name";
        private static final String CAT_KEY = SearchKeys.CAT_KEY;
        private static final String CAT_NAME_KEY = SearchKeys.CAT_NAME_KEY;
        private static final String SUB_CAT_NAME_KEY = SearchKeys.SUB_CAT_NAME_KEY;
        private static final String AREA_KEY = SearchKeys.AREA_KEY;
        private static final String PIC_KEY = SearchKeys.PIC_KEY;
        private static final String END_KEY = "end";
        private static final String EPISODE_COUNT_KEY = "episodeCount";
        private static final String YEAR_KEY = SearchKeys.YEAR_KEY;
        private static final String NEWEST_EPISODE_KEY = SearchKeys.NEWEST_EPISODE_KEY;
        private static final String RATE_KEY = "rate";
        private static final String AID_KEY = SearchKeys.AID_KEY;
        private static final String REID_KEY = "reid";
        private static final String BUCKET_KEY = "bucket";
    }

    /**
     * Keys for the search block; NAME_KEY and CAT_KEY also serve the channel tag entries under
     * chl.
     */
    private static class SearchKeys {
        private static final String CNT_KEY = "cnt";
        private static final String LIST_KEY = "list";
        private static final String PIC_KEY = "pic";
        private static final String NAME_KEY = "name";
        private static final String YEAR_KEY = "year";
        private static final String STAR_KEY = "star";
        private static final String DIRECTOR_KEY = "director";
        private static final String CAT_NAME_KEY = "catName";
        private static final String SUB_CAT_NAME_KEY = "subCatName";
        private static final String AREA_KEY = "area";
        private static final String AID_KEY = "aid";
        private static final String NEWEST_EPISODE_KEY = "newestEpisode";
        private static final String EXPERIMENT_KEY = "experiment";
        private static final String SEID_KEY = "seid";
        private static final String TRIGGER_KEY = "trigger";
        private static final String CHANNEL_LIST_KEY = "chl";
        private static final String CAT_KEY = "cat";
    }
}
