/*
 * Turns a feed page response into HomePageData. Each object in the data array becomes a FeedItem
 * filled from its fields and stamped with the response-level reid and bucket, type 4 and recname
 * morefeed. Any exception during parsing is printed and swallowed, so parse returns null, as it
 * also does for a null object.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.FeedItem;
import com.caltavex.jushi.model.HomePageData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedPageParser extends BaseJsonParser<HomePageData> {

    @Override
    public HomePageData parse(JSONObject json) throws Exception {
        try {
            if (json != null) {
                HomePageData itemTab = new HomePageData();
                ArrayList<FeedItem> pageItemList = new ArrayList<>();
                JSONArray itemJsonArray = json.optJSONArray("data");
                String reid = json.optString("reid");
                String bucket = json.optString("bucket");
                // A missing or empty data array still yields a HomePageData with an empty list
                // rather than null.
                if (itemJsonArray != null && itemJsonArray.length() > 0) {
                    for (int i = 0; i < itemJsonArray.length(); i++) {
                        // optJSONObject returns null for a non-object entry; fillFeedItem then
                        // throws NullPointerException, caught below, and the whole page becomes
                        // null.
                        JSONObject itOb = itemJsonArray.optJSONObject(i);
                        FeedItem item = new FeedItem();
                        fillFeedItem(itOb, item, reid, bucket);
                        item.setType(4);
                        item.setRecname("morefeed");
                        pageItemList.add(item);
                    }
                }
                itemTab.setPageItemList(pageItemList);
                return itemTab;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies per-item strings, with empty strings for absent keys. The episodes info is set last,
     * from the item's own getEpisodeInfoInString, after every other field has been copied.
     */
    private void fillFeedItem(JSONObject itOb, FeedItem item, String reid, String bucket) {
        item.setReid(reid);
        item.setBucket(bucket);
        item.setName(itOb.optString("name"));
        item.setAid(itOb.optString("aid"));
        item.setThemeid(itOb.optString("themeid"));
        item.setPlayurl(itOb.optString("playurl"));
        item.setDisplay(itOb.optString("display"));
        item.setSubname(itOb.optString("subname"));
        item.setPic(itOb.optString("pic"));
        item.setPich(itOb.optString("pich"));
        item.setVt(itOb.optString("vt"));
        item.setShowtime(itOb.optString("showtime"));
        item.setNowepisodes(itOb.optString("nowepisodes"));
        item.setPicsize(itOb.optString("picsize"));
        item.setEpisodes(itOb.optString("episodes"));
        item.setIsend(itOb.optString("isend"));
        item.setRating(itOb.optString("rating"));
        item.setCategoryname(itOb.optString("category_name"));
        item.setDescription(itOb.optString("description"));
        item.setPlaycount(itOb.optString("play_count"));
        item.setInfo(itOb.optString("info"));
        item.setCornerColor(itOb.optString("cornerColor"));
        item.setCornerTitle(itOb.optString("cornerTitle"));
        item.setEposidesInfo(item.getEpisodeInfoInString());
    }
}
