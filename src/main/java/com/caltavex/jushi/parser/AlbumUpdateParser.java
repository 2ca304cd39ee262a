/*
 * Builds an AlbumUpdateList from a JSON object keyed by album id, with one AlbumUpdateInfo per id
 * given at construction, copying episode counts, the end flag and the poster.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.AlbumUpdateInfo;
import com.caltavex.jushi.model.AlbumUpdateList;

import java.util.List;

import org.json.JSONObject;

public class AlbumUpdateParser extends BaseJsonParser<AlbumUpdateList> {
	
	private static final String EPISODES_KEY = "episodes";
    private static final String NOW_EPISODES_KEY = "nowepisodes";
    private static final String IS_END_KEY = "isend";
	
	/**
	 * Ids looked up in parse, in this order; each one must be a key of the parsed object.
	 */
	private List<String> albumIds ;

	public AlbumUpdateParser(List<String> albumIds) {
		this.albumIds = albumIds;
	}

	@Override
	public AlbumUpdateList parse(JSONObject data) throws Exception {
		AlbumUpdateList albumUpdateList = new AlbumUpdateList();
		for (String aid : albumIds) {
			// getJSONObject throws if the id is absent or not an object, which aborts the whole
			// parse, while the opt reads below give empty strings for missing fields.
			JSONObject albumUpdateJObject = data.getJSONObject(aid);
			AlbumUpdateInfo albumUpdateInfo = new AlbumUpdateInfo();
			albumUpdateInfo.setAid(aid);
			albumUpdateInfo.setEpisodeTotal(albumUpdateJObject.optString(EPISODES_KEY));
			albumUpdateInfo.setIsend(albumUpdateJObject.optString(IS_END_KEY));
			albumUpdateInfo.setNowEpisode(albumUpdateJObject.optString(NOW_EPISODES_KEY));
			albumUpdateInfo.setPoster(albumUpdateJObject.optString("poster"));
			albumUpdateList.addAlbumUpdateInfo(albumUpdateInfo);
		}
		return albumUpdateList ;
	}
	
}
