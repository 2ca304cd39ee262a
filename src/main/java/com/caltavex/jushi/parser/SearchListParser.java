/*
 * Builds a RecommendList from the list array, one RecommendItem per entry. Each item is stamped
 * with the response's reid and bucket, and several JSON names differ from the setters, such as
 * rate to score and cat to vt.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.RecommendItem;
import com.caltavex.jushi.model.RecommendList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchListParser extends BaseJsonParser<RecommendList> {
    @Override
    public RecommendList parse(JSONObject jsonObject) throws Exception {
        // getJSONArray throws JSONException when list is absent or not an array.
        JSONArray itemList = jsonObject.getJSONArray("list");
        if (itemList == null) {
            return null;
        }
        String bucket = jsonObject.optString("bucket");
        String reid = jsonObject.optString("reid");
        RecommendList recList = new RecommendList();
        for (int i = 0; i < itemList.length(); i++) {
            // A non-object entry throws JSONException and loses the whole list.
            JSONObject itemObject = itemList.getJSONObject(i);
            RecommendItem item = new RecommendItem();
            item.setReid(reid);
            item.setBucket(bucket);
            item.setNowEpisode(itemObject.optString("newestEpisode"));
            item.setTitle(itemObject.optString("name"));
            item.setArea(itemObject.optString("area"));
            item.setCategoryName(itemObject.optString("category_name"));
            item.setScore(itemObject.optString("rate"));
            item.setVt(itemObject.optString("cat"));
            item.setYear(itemObject.optString("year"));
            item.setAid(itemObject.optString("aid"));
            item.setPic(itemObject.optString("pic"));
            item.setEpisodes(itemObject.optString("episodeCount"));
            item.setSubCategory(itemObject.optString("subCat"));
            item.setIsEnd(itemObject.optString("end"));
            recList.add(item);
        }
        return recList;
    }
}
