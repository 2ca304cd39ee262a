/*
 * Checks only that a response's status is "200", ignoring case; success yields an empty
 * ListResponse, and anything else, including null data, yields null.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.ListResponse;

import org.json.JSONObject;

public class StatusParser extends BaseJsonParser<ListResponse> {
	private static String STATUS_KEY = "status";

	private static String SUCCESS_CODE = "200";

	@Override
	public ListResponse parse(JSONObject data) throws Exception {

		if (data == null || !data.has(STATUS_KEY) || !SUCCESS_CODE.equalsIgnoreCase(data.getString(STATUS_KEY))) {
			return null;
		}

		return new ListResponse();
	}
}
