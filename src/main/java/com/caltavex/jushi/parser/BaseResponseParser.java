/*
 * Builds a ResponseBean from the code, message and body that the superclass getters return;
 * neither the received JSON text nor the object passed to parseResponse is read here.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.ResponseBean;
import com.lvideo.http.bean.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponseParser extends BaseJsonParser {

	@Override
	protected Object parseContent(String json) throws Exception {
		return parseJson(json);
	}

	@Override
	protected JSONObject parseJson(String json) throws JSONException {
		// The argument is ignored; the superclass always receives this constant object string.
		return super.parseJson("{\"data\":\"data\"}");
	};

	@Override
	public BaseResponse parse(Object object) throws Exception {
		return parseResponse((JSONObject) object);
	}

	public ResponseBean parseResponse(JSONObject jobj) throws Exception {

		ResponseBean response = new ResponseBean();

		response.setCode(super.getCode());
		response.setMsg(super.getMsg());
		response.setBody(super.getBody());

		return response;
	}

}
