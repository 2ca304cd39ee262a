/*
 * Holds shared tags, page key names and paging values as static fields, read through the class
 * without an instance. Most keys are non-final, so any code can reassign them at run time.
 * lastSourcePage starts as null.
 */
package com.caltavex.jushi.application;

public class PageKeys {
	public static final String MORE_FEED_TAG = "morefeed";
	public static final String CATAPP_TAG = "catapp";

	public static String authUidKey = "auid";
	public static String homePageIndexKey = "home_page_index";
	public static String categoryKey = "category";
	public static String topicKey = "topic";
	public static String hotKey = "hot";
	public static String searchKey = "search";
	public static String collectKey = "collect";
	public static String historyKey = "history";
	public static String downloadKey = "download";
	public static String myKey = "my";
	public static String episodesKey = "episodes";
	public static String movieKey = "movie";
	public static String cartoonKey = "cartoon";
	public static String varietyKey = "variety";
	public static String documentaryKey = "documentary";
	public static String detailKey = "detail";
	public static String themeDetailKey = "theme_detail";
	public static String categoryNavigatorKey = "category_navigator";
	public static String lastSourcePage;

	/**
	 * Both are compile-time constants and are inlined into code that reads them, so a changed
	 * value reaches only readers that are recompiled.
	 */
	public static final String channelVersion = "700";
	public static final int pageSize = 50;
}
