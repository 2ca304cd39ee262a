/*
 * Parses an error-report response into a ReportErrorBean: parseContent hands the text to the
 * inherited parseJson, and parseReport copies the report flags and each entry of the errors array
 * into ErrorBean objects.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.ErrorBean;
import com.caltavex.jushi.model.ReportErrorBean;
import com.lvideo.http.bean.BaseResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportErrorParser extends BaseJsonParser {

	public static String shouldReportKey = "shouldReport";
	public static String errorDetailsKey = "errorDetails";
	public static String errorCodeKey = "errorCode";
	public static String errorsKey = "errors";
	public static String codeKey = "code";
	public static String infoKey = "info";
	public static String timesKey = "times";
	public static String typeKey = "type";
	public static String urlKey = "url";
	/**
	 * Compared case-insensitively against errorCode to decide whether any fields are copied.
	 */
	public static String successCode = "0";

	@Override
	protected Object parseContent(String json) throws Exception {

		return parseJson(json);
	}

	@Override
	public BaseResponse parse(Object object) throws Exception {
		return parseReport((JSONObject) object);
	}

	//边界判断
	public ReportErrorBean parseReport(JSONObject jobj)
			throws Exception {

		// Always returned, never null; when the object is null, lacks errorCode or carries another
		// code, nothing is set on it here.
		ReportErrorBean reportErrorBean = new ReportErrorBean();

		if (jobj != null && jobj.has(errorCodeKey) && jobj.optString(errorCodeKey).equalsIgnoreCase(successCode)) {
				reportErrorBean.setShouldReport(jobj.optString(shouldReportKey));
				reportErrorBean.setErrorCode(jobj.optString(errorCodeKey));
				reportErrorBean.setErrorDetails(jobj.optString(errorDetailsKey));
				if (jobj.has(errorsKey)) {
					// getJSONArray throws JSONException if errors is present but not an array.
					JSONArray obj = jobj.getJSONArray(errorsKey);
					for (int i = 0; i < obj.length(); i++) {
						JSONObject mObject = obj.getJSONObject(i);
						ErrorBean erBean = new ErrorBean();
						if (mObject != null) {
							erBean.setCode(mObject.optString(codeKey));
							erBean.setInfo(mObject.optString(infoKey));
							erBean.setTimes(mObject.optString(timesKey));
							erBean.setType(mObject.optString(typeKey));
							erBean.setUrl(mObject.optString(urlKey));
						}
						// Every array element adds one ErrorBean, so the list length matches the
						// errors array.
						reportErrorBean.getErrorBeans().add(erBean);
					}
				}
           }

		return reportErrorBean;
	}

}
