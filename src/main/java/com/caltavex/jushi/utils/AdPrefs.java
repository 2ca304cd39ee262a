/*
 * Keeps named long counters in the private SharedPreferences file "addata", keyed by the string
 * constants here for splash, exit and other ad events. incrementCount reads the value through
 * getCount, adds one and writes it back with saveLongPref. A missing key counts as zero.
 */
package com.caltavex.jushi.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPrefs{
	/**
	 * Each constant is a key under which one long counter is stored.
	 */
	public final static String BAIDU_SPLASH_AD_RESPONSE = "baidusplashadresponse";
	public final static String BAIDU_SPLASH_AD_REQUEST = "baidusplashadrequest";
	public final static String BAIDU_SPLASH_AD_SUCCESS = "baidusplashadsuccess";
	public final static String BAIDU_SPLASH_AD_ERROR = "baidusplashaderror";
	public final static String BAIDU_SPLASH_AD_SHOW = "baidusplashadshow";

	//退出广告统计
	public final static String BAIDU_EXIT_AD_RESPONSE = "baiduexitadresponse";
	public final static String BAIDU_EXIT_AD_REQUEST = "baiduexitadrequest";
	public final static String BAIDU_EXIT_AD_SUCCESS = "baiduexitadsuccess";
	public final static String BAIDU_EXIT_AD_ERROR = "baiduexitaderror";
	public final static String BAIDU_EXIT_AD_SHOW = "baiduexitadshow";

	//广点通广告统计
	public final static String GDT_SPLASH_AD_REQUEST = "gdtsplashadrequest";
	public final static String GDT_SPLASH_AD_SUCCESS = "gdtsplashadsuccess";
	public final static String GDT_SPLASH_AD_ERROR = "gdtsplashaderror";
	/**
	 * The numeric suffix is part of the key, so each of these error codes has its own counter.
	 */
	public final static String GDT_SPLASH_AD_ERROR_600 = "gdtsplashaderror600";
	public final static String GDT_SPLASH_AD_ERROR_601 = "gdtsplashaderror601";
	public final static String GDT_SPLASH_AD_ERROR_404 = "gdtsplashaderror404";
    
    private static final String AD_PREFS_NAME = "addata";
    
    public static void saveLongPref(Context mContext, String key, long value) {
		SharedPreferences prefs = mContext.getSharedPreferences(AD_PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		// commit writes on the calling thread before returning; its boolean result is ignored.
		editor.commit();
	}
    
    public static long getCount(Context mContext, String key) {
		long count = 0;
		count = readLongPref(mContext, key, 0);
		return count;
	}
    
    private static long readLongPref(Context mContext, String key, long defValue) {
		long value = 0;
		try {
			SharedPreferences prefs = mContext.getSharedPreferences(
					AD_PREFS_NAME, Context.MODE_PRIVATE);
			// getLong throws if the key holds a non-long value; the catch then returns 0, not
			// defValue.
			value = prefs.getLong(key, defValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
    
    /**
	 * 累加计数
	 */
	public static void incrementCount(Context mContext, String key) {
		// Example: a stored 4 becomes 5; a missing key is read as 0 and written as 1.
		long count = getCount(mContext, key);
		count++;
		saveLongPref(mContext, key, count);
	}
}
