/*
 * Small string helpers: blank tests, duration text, Gson parsing of a JSONObject and list joining.
 */
package com.caltavex.jushi.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class StringUtil {

	private static final String TAG="StringUtil";
	public static String SHOW_TAG = "showtag";
	
	public static boolean isBlank(String s) {

		// True for null, empty or whitespace-only text, or the literal text "null".
		return (TextUtils.isEmpty(s)
				|| s != null && "".equals(s.trim())
				|| s != null && "null".equals(s));
	}
	
	/**
	 * 格式化播放时长
	 * @param millSeconds
	 * @return 01:24:50
	 */
	public static String formatDuration(long millSeconds) {
		// Milliseconds are truncated: 5,090,000 ms is 5090 s, giving "01:24:50"; under an hour
		// only "MM:SS" is returned.
		int seconds = (int) (millSeconds / 1000);
		int secondsLeft = seconds % 60;
		int minutesLeft = (seconds / 60) % 60;
		int hours = seconds / 3600;
		if (hours > 0) {
			return String.format("%02d:%02d:%02d", hours, minutesLeft, secondsLeft);
		} else {
			return String.format("%02d:%02d", minutesLeft, secondsLeft);
		}
	}
	
    public static <T> T parseObject(Class<T> clazz, JSONObject jsonObject) {
        Gson mapper = new Gson();
        T result = null;
        try {
            // Goes through the JSON text; any failure, a null jsonObject included, gives null.
            result = mapper.fromJson(jsonObject.toString(), clazz);
        } catch (Exception ignore) {
        }
        return result;
    }

	public static String join(List list, String mark) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i)).append(mark);
		}
		// Drops the final character to remove the trailing mark, so [a, b] with "," gives "a,b".
		return sb.toString().substring(0,sb.toString().length()-1);
	}
}
