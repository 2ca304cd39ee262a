/*
 * Turns a channel's filter options into a ChannelFilter holding up to three lists of
 * ChannelSubItem, for subcategory, area and year, added in that order when each array is present.
 * Every item records the filter key it belongs to plus the option's name and id.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.ChannelFilter;
import com.caltavex.jushi.model.ChannelSubItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelFilterParser extends BaseJsonParser<ChannelFilter> {

	@Override
	public ChannelFilter parse(JSONObject data) throws Exception {
		ChannelFilter channelFilter = new ChannelFilter();
		// optJSONArray returns null when the key is missing or not an array, so that group is
		// skipped entirely rather than added as an empty list.
		JSONArray subArray = data.optJSONArray("subcat");
		if (subArray != null) {
			ArrayList<ChannelSubItem> subtypeList = new ArrayList<ChannelSubItem>();
			for (int i = 0; i < subArray.length(); i++) {
				JSONObject subJObject = subArray.optJSONObject(i);
				ChannelSubItem subItem = new ChannelSubItem();
				subItem.setFilterKey("subcategory");
				// getString throws if name or id is missing, failing the whole parse, whereas the
				// year group below uses optString and keeps such entries with empty text.
				subItem.setKey(subJObject.getString("name"));
				subItem.setId(subJObject.getString("id"));
				subtypeList.add(subItem);
			}
			channelFilter.addChannelSubList(subtypeList);
		}

		JSONArray areaArray = data.optJSONArray("area");
		if (areaArray != null) {
			ArrayList<ChannelSubItem> areaList = new ArrayList<ChannelSubItem>();
			for (int i = 0; i < areaArray.length(); i++) {
				JSONObject areaJObject = areaArray.optJSONObject(i);
				ChannelSubItem subItem = new ChannelSubItem();
				subItem.setFilterKey("area");
				subItem.setKey(areaJObject.getString("name"));
				subItem.setId(areaJObject.getString("id"));
				areaList.add(subItem);
			}
			channelFilter.addChannelSubList(areaList);
		}

		JSONArray yearArray = data.optJSONArray("year");
		if (yearArray != null) {
			ArrayList<ChannelSubItem> yearList = new ArrayList<ChannelSubItem>();
			for (int i = 0; i < yearArray.length(); i++) {
				JSONObject yearJObject = yearArray.optJSONObject(i);
				ChannelSubItem subItem = new ChannelSubItem();
				subItem.setFilterKey("year");
				subItem.setKey(yearJObject.optString("name"));
				subItem.setId(yearJObject.optString("id"));
				yearList.add(subItem);
			}
			channelFilter.addChannelSubList(yearList);
		}

		return channelFilter;
	}
}
