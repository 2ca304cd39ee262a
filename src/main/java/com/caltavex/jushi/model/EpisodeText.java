package com.caltavex.jushi.model;

import android.text.TextUtils;

/**
 * Builds the short episode line shown under a poster from a video type (vt) and its episode fields:
 * a movie ("2") shows its rating, a series or cartoon ("1", "3") "N集全" or "更新至N集", a variety show
 * ("4", "16") "N期全" or "更新至N期". Any other type, or a missing value, gives "".
 */
final class EpisodeText {

	private EpisodeText() {
	}

	static String build(String vt, String isEnd, String episodes, String nowEpisodes, String rating) {
		boolean ended = "1".equals(isEnd);
		if ("2".equals(vt)) {
			return TextUtils.isEmpty(rating) ? "" : rating + "分";
		} else if ("1".equals(vt) || "3".equals(vt)) {
			if (ended) {
				return TextUtils.isEmpty(episodes) ? "" : episodes + "集全";
			}
			return TextUtils.isEmpty(nowEpisodes) ? "" : "更新至" + nowEpisodes + "集";
		} else if ("4".equals(vt) || "16".equals(vt)) {
			if (ended) {
				return TextUtils.isEmpty(episodes) ? "" : episodes + "期全";
			}
			return TextUtils.isEmpty(nowEpisodes) ? "" : "更新至" + nowEpisodes + "期";
		}
		return "";
	}
}
