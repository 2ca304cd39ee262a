/*
 * Thin wrappers over android.util.Log that print only while the static debugEnabled flag is true;
 * with it false every call here does nothing, and nothing is ever written to a file. The Throwable
 * overloads hand the throwable to Log, so logcat shows its stack trace.
 */
package com.caltavex.jushi.utils;

import android.util.Log;

public class LogUtil {
	public static final String LOG_TAG = "LogUtil";
	@SuppressWarnings("unused")
	public static boolean debugEnabled = false;

	public static void verbose(String TAG, String content) {
		if(debugEnabled){
			Log.v(TAG, content);
		}
	}

	public static void verbose(String TAG, String content, Throwable tr) {
		if (debugEnabled) {
			Log.v(TAG, content, tr);
		}
	}

	public static void debug(String TAG, String content) {
		if(debugEnabled){
			Log.d(TAG, content);
		}
	}

	public static void debug(String TAG, String content, Throwable tr) {
		if(debugEnabled){
			Log.d(TAG, content, tr);
		}
	}

	public static void info(String TAG, String content) {
		if(debugEnabled){
			Log.i(TAG, content);
		}
	}

	public static void info(String TAG, String content, Throwable tr) {
		if(debugEnabled){
			Log.i(TAG, content, tr);
		}
	}

	public static void warn(String TAG, String content) {
		if(debugEnabled){
			Log.w(TAG, content);
		}
	}

	public static void warn(String TAG, String content, Throwable tr) {
		if(debugEnabled){
			Log.w(TAG, content, tr);
		}
	}

	public static void error(String TAG, String content) {
		if(debugEnabled){
			Log.e(TAG, content);
		}
	}

	public static void error(String TAG, String content, Throwable tr) {
		if(debugEnabled){
			Log.e(TAG, content, tr);
		}
	}

	/**
	 * Logs the operation and the milliseconds since startTime under the tag "UserTime Event":
	 * startTime 1500 ms ago gives "load User Time is 1500". A null startTime throws only while
	 * debugging is on, since it is unboxed inside the check.
	 */
	public static void logUserTime(String operation, Long startTime) {
		if (debugEnabled) {
			String olog = operation;
			Long end = System.currentTimeMillis();
			olog += " User Time is ";
			Long userTime = end - startTime;
			olog += userTime;
			Log.e("UserTime Event", olog);
		}
	}
}
