/*
 * Parses the home tab list. parseJson keeps the response array in categories and returns a
 * placeholder object. parse builds one HeaderItem per category, with a list of channel filter
 * params when the category has channels, and then stores the raw array in preferences under
 * homeTabJson. setCategories lets a caller supply the array directly instead. Because parse reads
 * only the categories field, parseJson or setCategories must run before it.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.model.ChannelNewParams;
import com.caltavex.jushi.model.HeaderItem;
import com.caltavex.jushi.model.HeaderListBean;
import com.caltavex.jushi.utils.CommonPrefs;
import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTabsParser extends BaseJsonParser {
    /**
     * Shared between parseJson, setCategories and parse; the latest write wins.
     */
    private JSONArray categories;

    @Override
    public BaseResponse parse(Object data) throws Exception {
        // Bridges the raw-typed base signature; a non-JSONObject argument throws
        // ClassCastException.
        return parse((JSONObject) data);
    }

    @Override
    protected Object parseContent(String content) throws Exception {
        return this.parseJson(content);
    }

    public HeaderListBean parse(JSONObject jsonObject) throws Exception {
        HeaderListBean homeTabTabs = new HeaderListBean();
        // With no categories the result is an empty HeaderListBean whose header list is never set,
        // and nothing is saved.
        if (categories != null && categories.length() > 0) {
            ArrayList<HeaderItem> itemList = new ArrayList<>();
            for (int i = 0; i < categories.length(); i++) {
                // getJSONObject throws JSONException for a non-object entry, which ends parse.
                JSONObject categoryInfo = categories.getJSONObject(i);
                if (categoryInfo != null) {
                    HeaderItem headerItems = new HeaderItem();
                    headerItems.setName(categoryInfo.optString("name"));
                    headerItems.setPage(categoryInfo.optString("page"));
                    headerItems.setVt(categoryInfo.optString("vtype"));
                    headerItems.setCornerIcon(categoryInfo.optString("coricon"));
                    headerItems.setIcon(categoryInfo.optString("icon"));
                    headerItems.setIsDefault(categoryInfo.optString("isdefault"));
                    headerItems.setSearchQuery(categoryInfo.optString("search_str"));
                    JSONArray channelList = categoryInfo.optJSONArray("channel");
                    // Only categories with a non-empty channel array get a params list; for the
                    // others setParamsList is not called.
                    if (channelList != null && channelList.length() > 0) {
                        List<ChannelNewParams> parmList = new ArrayList<>();
                        for (int j = 0; j < channelList.length(); j++) {
                            JSONObject channelJSONObject = channelList.optJSONObject(j);
                            // Non-object channel entries are skipped without error.
                            if (channelJSONObject != null) {
                                ChannelNewParams params = new ChannelNewParams();
                                params.setId(channelJSONObject.optString("id"));
                                params.setName(channelJSONObject.optString("name"));
                                params.setOrderby(channelJSONObject.optString("orderby"));
                                params.setArea(channelJSONObject.optString("area"));
                                params.setSubcategory(channelJSONObject.optString("subcategory"));
                                params.setYear(channelJSONObject.optString("year"));
                                parmList.add(params);
                            }
                        }
                        headerItems.setParamsList(parmList);
                    }
                    itemList.add(headerItems);
                }
            }
            homeTabTabs.setHeaderList(itemList);
            // Reached only after every category parsed, so a failing entry leaves the stored copy
            // unchanged.
            CommonPrefs.saveString(CatApplication.getInstance(), "homeTabJson", categories.toString());
        }
        return homeTabTabs;

    }

    @Override
    protected JSONObject parseJson(String content) throws JSONException {
        // The response is a bare array; keep it and hand a placeholder object to the base parser
        categories = new JSONArray(content);
        return super.parseJson("{\"data\":\"data\"}");
    }

    /**
     * Replaces the array parse reads, so parse can run without a content string.
     */
    public void setCategories(JSONArray categories) {
        this.categories = categories;
    }
}
