/*
 * Turns a home page JSON response into HomePageData whose item list is one flat, mixed-type
 * sequence. The sequence starts with an optional list of FocusItem carousel entries. Then, for
 * each recommendation section, come a RecommendParams header and that section's FeedItem entries,
 * interleaved with PlaceholderBean spacers. parse also records which sections serve as the endless
 * and pull-to-more feeds, the index just after the first section, and the total page count. When
 * caching is on, the raw JSON is saved under the given key once parsing has succeeded. Any
 * exception inside parse is printed and turned into a null result.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.cache.JsonCache;
import com.caltavex.jushi.model.FeedItem;
import com.caltavex.jushi.model.FocusItem;
import com.caltavex.jushi.model.HomePageData;
import com.caltavex.jushi.model.PlaceholderBean;
import com.caltavex.jushi.model.RecommendParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageParser extends BaseJsonParser<HomePageData> {

    /**
     * JsonCache stores the raw response under this key, and only when cacheEnabled is true.
     */
    private String cacheKey;
    private boolean cacheEnabled = true;

    /**
     * Both values come from the caller, so the field's initial value of true is always replaced
     * here.
     */
    public HomePageParser(String cacheKey, boolean cacheEnabled) {
        this.cacheKey = cacheKey;
        this.cacheEnabled = cacheEnabled;
    }

    private final String focusKey = "focus";
    private final String listKey = "list";

    @Override
    public HomePageData parse(JSONObject jsonObject) throws Exception {
        // The whole body runs inside this try, so a failure anywhere, including the cache write,
        // makes parse return null rather than partial data.
        try {
            if (jsonObject != null) {
                HomePageData pageData = new HomePageData();
                List<Object> items = new ArrayList<>();

                // 总页数
                String totalPages = jsonObject.optString("total");
                // A missing or non-numeric "total" makes parseInt throw. The exception is
                // swallowed and the total page count keeps its default.
                try {
                    pageData.setTotalpages(Integer.parseInt(totalPages));
                } catch (Exception e) {
                }

                //1. 轮播
                JSONArray focusArray = jsonObject.optJSONArray(focusKey);

                // The carousel entries go into items as a single ArrayList element. So
                // items.get(0) is that list when a focus array exists, and a section header
                // otherwise.
                if (focusArray != null && focusArray.length() > 0) {
                    int focusSize = focusArray.length();
                    ArrayList<Object> focusItemList = new ArrayList<>();
                    for (int i = 0; i < focusSize; i++) {
                        FocusItem item = new FocusItem();
                        // optJSONObject returns null for a non-object entry, and parseFocusItem
                        // then throws; the outer catch turns that into a null result.
                        JSONObject object = focusArray.optJSONObject(i);
                        parseFocusItem(object, item);
                        focusItemList.add(item);
                    }
                    items.add(focusItemList);
                }

                //2. 列表
                JSONArray listArray = jsonObject.optJSONArray(listKey);
                if (listArray != null && listArray.length() > 0) {
                    int listSize = listArray.length();
                    for (int i = 0; i < listSize; i++) {
                        // Sections behave the same way: a non-object entry throws on the first
                        // optString call, and parse returns null.
                        JSONObject object = listArray.optJSONObject(i);
                        RecommendParams params = new RecommendParams();
                        params.setRecid(object.optString("recid"));
                        params.setRecname(object.optString("recname"));
                        params.setVt(object.optString("vtype"));
                        params.setCategoryid(object.optString("categoryid"));
                        params.setAreaid(object.optString("areaid"));
                        params.setStyle(object.optString("style"));
                        params.setUnLimit(object.optString("unlimit"));
                        params.setIsPull(object.optString("is_pull"));
                        params.setJumpname(object.optString("jumpname"));
                        params.setJumplink(object.optString("jumplink"));

                        if (object.has("bucket")) {
                            params.setBucket(object.getString("bucket"));
                        }

                        // Style "4" with unlimit "1" marks the endless feed. When several sections
                        // match, the last one wins because each match overwrites the stored id and
                        // vt.
                        if ("4".equals(params.getStyle()) && "1".equals(params.getUnLimit())) {
                            pageData.setUnlimitFeedId(params.getRecid());
                            pageData.setUnlimitFeedVt(params.getVt());
                        }

                        // The pull-to-more feed follows the same rule, keyed on is_pull instead of
                        // unlimit, and one section can set both.
                        if ("4".equals(params.getStyle()) && "1".equals(params.getIsPull())) {
                            pageData.setPullToMoreFeedId(params.getRecid());
                            pageData.setPullToMoreFeedVt(params.getVt());
                        }

                        // The header is added before its items, so each run of feed entries
                        // follows its own RecommendParams.
                        items.add(params);


                        JSONArray list = object.optJSONArray("list");
                        if (list != null && list.length() > 0) {
                            int size = list.length();
                            for (int j = 0; j < size; j++) {
                                JSONObject jsonObject1 = list.optJSONObject(j);
                                FeedItem item = new FeedItem();
                                // Each item carries its section's recid, recname and bucket. j is
                                // its position within that section, not within items.
                                item.setRecid(params.getRecid());
                                item.setRecname(params.getRecname());
                                item.setBucket(params.getBucket());
                                // 本窗口内的item位置
                                item.setCurrentShowIndex(j);

                                parseListItem(jsonObject1, item);
                                // The style decides the item type and where spacers go. Style 1
                                // wraps every item as placeholder, item, placeholder, so two items
                                // add six elements.
                                if ("1".equals(params.getStyle())) {
                                    item.setType(1);
                                    PlaceholderBean second = new PlaceholderBean();
                                    items.add(second);     //第一个占位
                                    items.add(item);
                                    PlaceholderBean third = new PlaceholderBean();
                                    items.add(third);      //第二个占位
                                } else if ("2".equals(params.getStyle())) {
                                    item.setType(2);
                                    if (j % 2 == 0) {
                                        PlaceholderBean second = new PlaceholderBean();
                                        items.add(second); //第一个占位
                                    }
                                    items.add(item);
                                    PlaceholderBean third = new PlaceholderBean();
                                    items.add(third);     //第二个占位
                                } else if ("3".equals(params.getStyle())) {
                                    item.setType(3);
                                    if (j % 3 == 0) {
                                        PlaceholderBean second = new PlaceholderBean();
                                        items.add(second);     //第一个占位
                                    }
                                    items.add(item);
                                    PlaceholderBean third = new PlaceholderBean();
                                    items.add(third);         //第二个占位
                                } else if ("4".equals(params.getStyle())) {
                                    item.setType(4);
                                    PlaceholderBean second = new PlaceholderBean();
                                    items.add(second);     //第一个占位
                                    items.add(item);
                                    PlaceholderBean third = new PlaceholderBean();
                                    items.add(third);     //第二个占位
                                } else if ("5".equals(params.getStyle())) {
                                    if (j == 0) {
                                        item.setType(9);
                                        PlaceholderBean second = new PlaceholderBean();
                                        items.add(second);     //第一个占位
                                        items.add(item);
                                        PlaceholderBean third = new PlaceholderBean();
                                        items.add(third);     //第二个占位
                                    } else {
                                        item.setType(2);
                                        if ((j - 1) % 2 == 0) {
                                            PlaceholderBean second = new PlaceholderBean();
                                            items.add(second); //第一个占位
                                        }
                                        items.add(item);
                                        PlaceholderBean third = new PlaceholderBean();
                                        items.add(third);     //第二个占位
                                    }

                                } else if ("6".equals(params.getStyle())) {
                                    if (j == 0) {
                                        item.setType(9);
                                        PlaceholderBean second = new PlaceholderBean();
                                        items.add(second);     //第一个占位
                                        items.add(item);
                                        PlaceholderBean third = new PlaceholderBean();
                                        items.add(third);     //第二个占位
                                    } else {
                                        item.setType(3);
                                        if ((j - 1) % 3 == 0) {
                                            PlaceholderBean second = new PlaceholderBean();
                                            items.add(second);     //第一个占位
                                        }
                                        items.add(item);
                                        PlaceholderBean third = new PlaceholderBean();
                                        items.add(third);         //第二个占位
                                    }

                                }
                            }
                        }

                        //第一个推荐窗口, 后面就是广告Bean
                        if (i == 0) {
                            // The index is taken right after the first section's entries are
                            // added. For example, carousel list (1) plus header (1) plus two style
                            // 1 items (6) gives 8.
                            pageData.setHomeBannerAdIndex(items.size());
                        }
                    }
                }

                pageData.setPageItemList(items);

                // 写入数据缓存
                if (cacheEnabled) {
                    // Saves the full response text rather than the parsed model, using the
                    // application instance as the cache's context.
                    JsonCache jsonCache = new JsonCache(CatApplication.getInstance());
                    jsonCache.save(jsonObject.toString(), cacheKey);
                }
                return pageData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Copies the flat carousel fields. optString yields an empty string for any missing key
     * instead of throwing.
     */
    private void parseFocusItem(JSONObject object, FocusItem item) {
        item.setName(object.optString("name"));
        item.setAid(object.optString("aid"));
        item.setThemeid(object.optString("themeid"));
        item.setPlayurl(object.optString("playurl"));
        item.setDisplay(object.optString("display"));
        item.setSubname(object.optString("subname"));
        item.setPic(object.optString("pic"));
        item.setVt(object.optString("vtype"));
        item.setShowtime(object.optString("showtime"));
        item.setCornerColor(object.optString("corcolor"));
        item.setCornerTitle(object.optString("cortitle"));
    }

    /**
     * Works like parseFocusItem, except that pic is a nested object: its stu value goes to pic and
     * its htu value to pich. When pic is absent or not an object, both stay unset.
     */
    private void parseListItem(JSONObject object, FeedItem item) {
        item.setName(object.optString("name"));
        item.setAid(object.optString("aid"));
        item.setThemeid(object.optString("themeid"));
        item.setPlayurl(object.optString("playurl"));
        item.setDisplay(object.optString("display"));
        item.setSubname(object.optString("subname"));
        JSONObject jsonObject = null;
        if (object.has("pic")) {
            jsonObject = object.optJSONObject("pic");
        }
        if (jsonObject != null) {
            item.setPic(jsonObject.optString("stu"));
            item.setPich(jsonObject.optString("htu"));
        }
        item.setVt(object.optString("vtype"));
        item.setShowtime(object.optString("showtime"));
        item.setNowepisodes(object.optString("nowepisodes"));
        item.setPicsize(object.optString("picsize"));
        item.setEpisodes(object.optString("episodes"));
        item.setIsend(object.optString("isend"));
        item.setRating(object.optString("rating"));
        item.setCategoryname(object.optString("category_name"));
        item.setDescription(object.optString("description"));
        item.setPlaycount(object.optString("play_count"));
        item.setInfo(object.optString("info"));
        item.setLink_type(object.optString("ltype"));
        item.setLink_videoid(object.optString("link_vid"));
        item.setCornerColor(object.optString("corcolor"));
        item.setCornerTitle(object.optString("cortitle"));

        // Derived last, after every other field of the item has been filled in.
        String episodesInfo = item.getEpisodeInfoInString();
        item.setEposidesInfo(episodesInfo);
    }
}
