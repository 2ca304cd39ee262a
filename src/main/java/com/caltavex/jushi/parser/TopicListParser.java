/*
 * Builds a TopicList of TopicItem entries from a list array, with the total record count read from
 * total, which defaults to 0 when absent.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.TopicItem;
import com.caltavex.jushi.model.TopicList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicListParser extends BaseJsonParser<TopicList> {
	@Override
	public TopicList parse(JSONObject obj) throws Exception {
		TopicList topicList = new TopicList();
		try {
			topicList.setTotalRecords(obj.optInt("total"));
		} catch (Exception e) {

		}

		// A missing list key yields an empty topic list rather than an error; entries that are
		// present but are not objects still throw.
		if (obj.has("list")) {
			JSONArray array = obj.getJSONArray("list");
			for (int j = 0; j < array.length(); j++) {
				TopicItem topic = new TopicItem();
				JSONObject object = array.getJSONObject(j);
				topic.setThemeId(object.optString("themeid"));
				topic.setName(object.optString("name"));
				topic.setSubname(object.optString("subname"));
				topic.setPic(object.optString("pic"));
				topic.setDescription(object.optString("desc"));
				topicList.getTopics().add(topic);
			}
		}
		return topicList;
	}
}
