package com.caltavex.jushi.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.caltavex.jushi.application.CatApplication;

/**
 * String settings of the settings screens (for example "canUseNetCode"), kept in the same
 * preference file as the other download settings. Needs no context: it uses the application.
 */
public class PreferenceHelper {

	private static final String PREFS_NAME = "setting_relative_sharepreference";

	private static SharedPreferences getPrefs() {
		return CatApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns the stored value, or null when the key was never set.
	 */
	public static String getString(String key) {
		return getPrefs().getString(key, null);
	}

	public static void putString(String key, String value) {
		getPrefs().edit().putString(key, value).commit();
	}
}
