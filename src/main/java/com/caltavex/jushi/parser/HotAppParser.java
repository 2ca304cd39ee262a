/*
 * Reads the optional hotapp object into a HotAppBean with a HotAppConfig of display, source and
 * url strings.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.HotAppBean;
import com.caltavex.jushi.model.HotAppConfig;

import org.json.JSONObject;

public class HotAppParser extends BaseJsonParser<HotAppBean> {

	@Override
	public HotAppBean parse(JSONObject mJSONObject) throws Exception{
		// Null input returns null; an object without hotapp returns a bean with no config set.
		HotAppBean hotApp = null;
		if (mJSONObject != null) {
			hotApp = new HotAppBean();
			
			JSONObject hotAppJson = mJSONObject.optJSONObject("hotapp");
			if (hotAppJson != null) {
				HotAppConfig config = new HotAppConfig();
				config.setDisplay(hotAppJson.optString("display"));
				config.setSource(hotAppJson.optString("source"));
				config.setUrl(hotAppJson.optString("url"));
				
				hotApp.setHotAppConfig(config);
			}
		}
		
		return hotApp;
	}



}
