/*
 * Reads the "list" array of hot search terms into a HotListBean of AlbumItem entries that hold
 * only aid and name. It returns null when the input is null or the array is missing or empty.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.AlbumItem;
import com.caltavex.jushi.model.HotListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description: 热搜词解析类
 */
public class HotSearchParser extends BaseJsonParser<HotListBean> {
    @Override
    public HotListBean parse(JSONObject obj) throws Exception {
        if (null != obj) {
            list = obj.optJSONArray("list");
            if (null != list && list.length() >= 1) {
                HotListBean bean = new HotListBean();
                List<AlbumItem> lstHot = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    // getJSONObject throws for a non-object entry, and parse does not catch it.
                    JSONObject thisObj = list.getJSONObject(i);
                    if (null != thisObj) {
                        AlbumItem item = new AlbumItem();
                        item.setAid(thisObj.optString(aidKey));
                        item.setName(thisObj.optString(nameKey));
                        lstHot.add(item);
                    }
                }
                bean.setHotList(lstHot);
                return bean;
            }
        }
        return null;
    }
    private static final String nameKey = "name";
    private static final String aidKey = "aid";
    /**
     * Each parse call overwrites this array, and only that call reads it.
     */
    private JSONArray list;
}
