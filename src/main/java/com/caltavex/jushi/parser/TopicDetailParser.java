/*
 * Builds a TopicDetail from a topic's header fields and its list array, appending one Topic per
 * entry to the detail's own topic list.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.Topic;
import com.caltavex.jushi.model.TopicDetail;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicDetailParser extends BaseJsonParser<TopicDetail> {
	@Override
	public TopicDetail parse(JSONObject obj) throws Exception {
		TopicDetail topicDetail = new TopicDetail();
		topicDetail.setDesc(obj.optString("desc"));
		topicDetail.setPic(obj.optString("pic"));
		topicDetail.setName(obj.optString("name"));
		topicDetail.setSubName(obj.optString("subname"));
		
		// getJSONArray and getJSONObject throw if list is missing or an entry is not an object, so
		// malformed input fails the whole parse.
		JSONArray array = obj.getJSONArray("list");
		for (int j = 0; j < array.length(); j++) {
			Topic topic = new Topic();
			JSONObject object = array.getJSONObject(j);
			topic.setAlbumId(object.optString("albumid"));
			topic.setName(object.optString("name"));
			topic.setSubName(object.optString("subname"));
			topic.setPoster(object.optString("pic"));
			topic.setPlayUrl(object.optString("playlink"));
			// Rating is set only when the key is present and is formatted to one decimal in the
			// default locale, so 8.66 becomes "8.7"; a non-numeric value becomes "0.0".
			if (object.has("rating")) {
				topic.setRating(String.format("%.1f", object.optDouble("rating", 0)));
			}
			topic.setIsEnd(object.optString("isend"));
			topic.setNowepisodes(object.optString("nowepisodes"));
			topic.setEpisodes(object.optString("episodes"));
			topic.setVideoId(object.optInt("videoid"));
			topic.setVideotype(object.optString("vtype"));
			topicDetail.getTopics().add(topic);
		}
		return topicDetail;
	}
}
