/*
 * Extracts the atoken string into a FunshionToken.
 */
package com.caltavex.jushi.parser;

import android.text.TextUtils;

import com.caltavex.jushi.model.FunshionToken;

import org.json.JSONObject;

public class TokenParser extends BaseJsonParser<FunshionToken> {

	private String tokenKey = "atoken";

	@Override
	public FunshionToken parse(JSONObject mJSONObject) throws Exception {
		if (mJSONObject != null) {
			// getString throws JSONException when atoken is absent; null comes back only for null
			// input or an empty token.
			String result = mJSONObject.getString(tokenKey);
			
			if (!TextUtils.isEmpty(result)) {
				FunshionToken token = new FunshionToken();
				token.setToken(result);
				return token;
			}
		}
		
		return null;
	}

}
