/*
 * Converts a play-history response into a PlayRecordList. The total is always read, but PlayRecord
 * entries are only built when the code held by the base parser is "200".
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.PlayRecord;
import com.caltavex.jushi.model.PlayRecordList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayRecordParser extends BaseJsonParser<PlayRecordList> {

	@Override
	public PlayRecordList parse(JSONObject data) throws Exception {
		if(data==null){
			return null;
		}
		
		PlayRecordList playRecordList = new PlayRecordList();
		String code = super.getCode();
		super.getMessage();
		// Total is set before the code check, so a reply with any other code still reports it;
		// optInt gives 0 when the key is absent.
		playRecordList.setTotal(data.optInt("total"));
		
		if(!"200".equals(code)){
			return playRecordList;
		}
		
		JSONArray plrJSONArray = data.optJSONArray("data");
		if (plrJSONArray != null && plrJSONArray.length() > 0) {
			List<PlayRecord> plrList = new ArrayList<PlayRecord>();
			// Entries that are not objects are skipped; an empty or missing array leaves the
			// record list unset.
			for (int j = 0; j < plrJSONArray.length(); j++) {
				JSONObject plrObj = plrJSONArray.optJSONObject(j);
				if (plrObj != null) {
					PlayRecord plr = new PlayRecord();
					plr.setAid(plrObj.optString("aid"));
					plr.setName(plrObj.optString("name"));
					plr.setSite(plrObj.optString("source"));
					plr.setVid(plrObj.optString("vid"));
					// Example: a playTime of 90 becomes a seek history of 90000.
					long time = plrObj.optLong("playTime");
					// seconds to milliseconds
					plr.setSeekHistory(time*1000L);
					plr.setTime(plrObj.optLong("updateTime"));
					plr.setEpisodeName(plrObj.optString("episodes"));
					plr.setPorder(plrObj.optString("episodes"));
					plr.setVt(plrObj.optString("vt"));
					plr.setPoster(plrObj.optString("poster"));
					plr.setIsUpload("1");
					
					plrList.add(plr);
				}
			}
			playRecordList.setPlayRecordList(plrList);
		}

		return playRecordList;
	}
}
