/*
 * Decodes a Base64 script from the response into an UpdateScript. The version and the other fields
 * are only filled when the decoded script is not blank; otherwise an empty UpdateScript is
 * returned.
 */
package com.caltavex.jushi.parser;

import android.util.Base64;

import com.caltavex.jushi.model.UpdateScript;
import com.caltavex.jushi.utils.StringUtil;

import org.json.JSONObject;

public class UpdateScriptParser extends BaseJsonParser<UpdateScript> {
	
	private static final String CODE_KEY = "code";
	private static final String SCRIPT_KEY = "script";
	private static final String NEW_VERSION_KEY = "newVersion";
	private static final String HAS_NEW_KEY = "hasNew";
	private static final String CREATE_TIME_KEY = "createtime";
	
	@Override
    public UpdateScript parse(JSONObject data) throws Exception {
		UpdateScript updateScript = new UpdateScript();
		String newVersion = data.optString(NEW_VERSION_KEY);
		
		String script = null;
		try{
			// Invalid Base64 makes decode throw, the exception is printed, and script stays null,
			// so nothing is set below; both byte conversions use the platform default charset.
			script = new String(Base64.decode(data.optString(SCRIPT_KEY).getBytes(), Base64.DEFAULT));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(!StringUtil.isBlank(script)){
			updateScript.setCode(script);
			updateScript.setVersion(newVersion);
			if(data.has(HAS_NEW_KEY)){
				updateScript.setCreatetime(data.optBoolean(HAS_NEW_KEY));
			}
			
		}
		
		return updateScript;
	}

}
