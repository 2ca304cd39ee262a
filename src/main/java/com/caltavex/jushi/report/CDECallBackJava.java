/*
 * Turns a JSON report string into an app broadcast, which CDEReportReceiver picks up by this
 * action and extra key.
 */
package com.caltavex.jushi.report;

import android.content.Context;
import android.content.Intent;

import com.common.log.Logger;

public class CDECallBackJava {

	public static final String CDE_REPORT_ACTION = "c.a.t.CDETSREPORT";
	public static final String CDE_DATA_KEY = "cdets";

	/**
	 * Any non-zero result is dropped with no log and no broadcast.
	 */
	public static void reportTs(Context context, int operationResult, String jsonStringData ) {
		// operationResult 为 0 表示成功
		// jsonStringData 表示上报的数据，json 字符串
		if (operationResult == 0) {
			Logger.debug((Object) (CDE_DATA_KEY + jsonStringData));
			Intent mIntent = new Intent();
			// The JSON travels as a raw string extra, and parsing is left to the receiver.
			mIntent.putExtra(CDE_DATA_KEY, jsonStringData);
			mIntent.setAction(CDE_REPORT_ACTION);
			context.sendBroadcast(mIntent);
		}
	}
}
