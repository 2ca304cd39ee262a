/*
 * Reads an upgrade check response into UpgradeInfo, copying version, type, url and description
 * only when upgrade is true.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.utils.UpgradeInfo;

import org.json.JSONObject;

public class UpgradeParser extends BaseJsonParser<UpgradeInfo> {
	
	private static final String UPGRADE_KEY = "upgrade";
	private static final String UPGRADE_DATA_KEY = "upgradeData";	
	private static final String VERSION_KEY = "version" ;
	private static final String URL_KEY = "url" ;
	private static final String TYPE_KEY = "type" ;
	private static final String DESC_KEY = "desc" ;
	
	@Override
    public UpgradeInfo parse(JSONObject data) throws Exception {
		com.logging.util.LogPrinter.debug((Object) ("upgrade parser data is " + data));
		
		UpgradeInfo info = new UpgradeInfo();
		
		// optBoolean yields false when the key is missing or not boolean-like, so such responses
		// report no upgrade.
		boolean upgrade = data.optBoolean(UPGRADE_KEY);
		info.setUpgrade(upgrade);
		
		if(upgrade){
			JSONObject upgradeJson = data.optJSONObject(UPGRADE_DATA_KEY);
			// If upgrade is true but upgradeData is absent, the info reports an upgrade with its
			// detail fields left unset.
			if(upgradeJson != null){
				info.setVersion(upgradeJson.optString(VERSION_KEY));
				info.setType(upgradeJson.optString(TYPE_KEY));
				info.setLink(upgradeJson.optString(URL_KEY));
				info.setDesc(upgradeJson.optString(DESC_KEY));
			}
		}
		
		return info ;
	}
	
}
