/*
 * Typed read and write helpers over one private SharedPreferences file named by COMMON_SP_NAME,
 * plus the key names callers pass to them. Every save method commits synchronously, so the value
 * is on disk when the call returns. Reads catch any exception, print it and return a fallback
 * instead of throwing. The page-requested pair stores one boolean per page name in the same file,
 * so page names share one key space with the constants here.
 */
package com.caltavex.jushi.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonPrefs {
	
	public static final String LOCATION_LAT_LON = "location_lat_lon";	
	public static final String SHARE_GUIDE_FLAG = "shareguideflag";	
	public static final String SHARE_GUIDE_SHOWN = "shareguideflag";	
	public static final String EXIT_AD_ID = "exitAdId";	
	public static final String EXIT_AD_TYPE = "exitAdType";
	public static final String OWN_INFO = "owninfo";
	public static final String HOME_TAB_JSON = "homeTabJson";
	public static final String LDID128 = "ldid128";
	public static final String PRIME_PLAY_TYPE = "primeplaytype";
	public static final String FAILOVER_PLAY_TYPE = "failoverplaytype";
	public static final String LETV_DOWNLOAD = "letvdownload";
	public static final String SEARCH_HOT = "search_hot";
	public static final String DOWNLOAD_HOT = "download_hot";
	public static final String IS_ROOTED = "isrooted";
	public static final String BROWSER_UA = "browser_ua";
	public static final String GAME_URL = "gameUrl";
	public static final String GAME_ICON = "GameIcon";
	/**
	 * Every method here passes this name to getSharedPreferences; changing it leaves all values
	 * stored so far unread.
	 */
	private static final String COMMON_SP_NAME = "commonsp";
	public static final String RED_TIME = "redTime";
	public static final String LITE_APP_MD5 = "liteappmd5";

	public static void saveString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(COMMON_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit() blocks for the disk write, and its boolean result is not returned to the
		// caller.
		editor.commit();
	}
	
	public static void saveBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(COMMON_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static void saveInt(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(COMMON_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static boolean getBoolean2(Context context, String key) {
		return readBoolean(context, key, false);
	}
	
	/**
	 * On an exception this returns false, not defValue, because value starts as false; getBoolean2
	 * passes false anyway, so its callers see no difference.
	 */
	private static boolean readBoolean(Context context, String key, boolean defValue) {
		boolean value = false;
		try {
			SharedPreferences sp = context.getSharedPreferences(COMMON_SP_NAME, Context.MODE_PRIVATE);
			value = sp.getBoolean(key, defValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * defValue doubles as the result: it is replaced by the stored string when the read succeeds
	 * and returned as given otherwise.
	 */
	public static String getString3(Context context, String key,
			String defValue) {
		try {
			SharedPreferences sp = context.getSharedPreferences(COMMON_SP_NAME, Context.MODE_PRIVATE);
			defValue = sp.getString(key, defValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defValue;
	}
	
	public static String getString(Context context, String key, String defValue) { return getString3(context, key, defValue); }

	/**
	 * Same fallback pattern as getString3: a missing key or a failed read returns defValue.
	 */
	public static int getInt2(Context context, String key, int defValue) {
		try {
			SharedPreferences sp = context.getSharedPreferences(COMMON_SP_NAME, Context.MODE_PRIVATE);
			defValue = sp.getInt(key, defValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defValue;
	}

	/**
	 * Home pages already fetched, stored under the page name; HomeFragment.setupTabs resets them
	 * with saveBoolean(context, page, false).
	 */
	public static boolean isPageRequested(Context context, String page) {
		return getBoolean2(context, page);
	}

	public static void setPageRequested(Context context, String page, boolean requested) {
		saveBoolean(context, page, requested);
	}
}
