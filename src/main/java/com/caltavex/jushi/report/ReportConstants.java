/*
 * String codes shared by the report builders: acode values, action names and event ids, all sent
 * as strings.
 */
package com.caltavex.jushi.report;

public class ReportConstants {
	public static final String ACODE_CLICK = "11";

	/**
	 * ReportHelper sets this acode on the aid, theme and link click reports.
	 */
	public static final String ACODE_ZERO = "0";

	public static final String ACODE_PLAYBACK = "20";

	public static final String ACODE_BROWSE = "24";

	/**
	 * ReportHelper uses this acode for both gather-list and focus-click reports.
	 */
	public static final String ACODE_41 = "41";
	
	public static final String ACODE_51 = "51";

	public static final String PL_RESOURCE = "pl_res";

	public static final String ACTION_PLAY = "play";

	public static final String ACTION_INIT = "init";

	public static final String ACTION_END = "end";
	
	public static final String ACTION_SEARCH = "search";
	
	public static final String ACTION_SEARCH_BUTTON = "search_btn";
	
	public static final String ACTION_SEARCH_HOT = "search_hot";
	
	public static final String ACTION_SEARCH_HISTORY = "search_history";
	
	public static final String ACTION_SEARCH_ASSOCIATION = "search_association";

	public static final String EVENT_530 = "530";

	public static final String EVENT_531 = "531";

	public static final String EVENT_532 = "532";

	public static final String EVENT_533 = "533";

}
