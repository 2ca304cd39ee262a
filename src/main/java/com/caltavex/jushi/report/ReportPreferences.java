/*
 * Holds one Context and reads and writes string values in the private SharedPreferences file named
 * bigdata. init creates the instance, and each later call replaces it; getInstance returns null
 * until init has run.
 */
package com.caltavex.jushi.report;

import android.content.Context;
import android.content.SharedPreferences;

public class ReportPreferences {
	public static final String KEY_MAC = "mac";
	public static final String KEY_AUID = "auid";
	public static final String KEY_CACHE = "cache";
	public static final String KEY_ENV_REPORT_DATE = "env_report_date";
	private static ReportPreferences instance;
	private Context context;
	public static final String PREFS_NAME = "bigdata";

	private ReportPreferences(Context context_) {
		this.context = context_;
	}

	public static void init(Context context_) {
		instance = new ReportPreferences(context_);
	}

	public void putString(String key, String value) {
		checkInitialized();

		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		// commit writes synchronously, so the value is on disk when putString returns.
		editor.putString(key, value).commit();
	}

	public String getString(String key) {
		checkInitialized();

		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Absent keys come back as an empty string rather than null.
		String cache = sp.getString(key, "");
		return cache;
	}

	private void checkInitialized() {
		// Only reachable on an existing instance, so it guards against a null context passed to
		// init.
		if (context == null) {
			throw new IllegalStateException("not yet init, call init(Context context) first.");
		}
	}

	public static ReportPreferences getInstance() {
		return instance;
	}
}
