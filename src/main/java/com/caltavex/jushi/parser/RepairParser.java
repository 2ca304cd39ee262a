/*
 * Reads a repair flag from a response and returns null unless status equals "200", ignoring case.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.RepairResult;

import org.json.JSONObject;

public class RepairParser extends BaseJsonParser<RepairResult> {
	private static String STATUS_KEY = "status";

	private static String REPAIR_KEY = "isRepair";
	
	private static String SUCCESS_CODE = "200";

	@Override
	public RepairResult parse(JSONObject data) throws Exception {

		if (data == null || !data.has(STATUS_KEY) || !SUCCESS_CODE.equalsIgnoreCase(data.getString(STATUS_KEY))) {
			return null;
		}
		
		RepairResult result = new RepairResult();
		
		// Without isRepair the result is still returned, with that field left at its default.
		if(data.has(REPAIR_KEY)){
			result.setIsRepair(data.getString(REPAIR_KEY));
		}
		
		return result;

	}

}
