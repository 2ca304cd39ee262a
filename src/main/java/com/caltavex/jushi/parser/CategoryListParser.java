/*
 * Turns a JSON object holding a "list" array into a ChannelDetailList. Each array element becomes
 * one ChannelDetail, and each field is copied only when its key is present, so absent keys leave
 * the bean's defaults in place. The rate is formatted to one decimal in the default locale, e.g.
 * 7.86 becomes "7.9".
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.ChannelDetail;
import com.caltavex.jushi.model.ChannelDetailList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListParser extends BaseJsonParser<ChannelDetailList> {

	private static final String catNameKey = "catName";
	private static final String nameKey = "name";
	private static final String rateKey = "rate";
	private static final String picKey = "pic";
	private static final String endKey = "end";
	private static final String starKey = "star";
	private static final String yearKey = "year";
	private static final String episodesKey = "newestEpisode";
	private static final String catKey = "cat";
	private static final String areaKey = "area";
	/**
	 * Same key string as episodesKey, so setEpisodes and setNowepisodes receive the same value.
	 */
	private static final String nowEpisodesKey = "newestEpisode";
	private static final String aidKey = "aid";
	private static final String subCatNameKey = "subCatName";
	private static final String directorKey = "director";

	@Override
	public ChannelDetailList parse(JSONObject mJSONObject)
			throws Exception {
		ChannelDetailList channelDetailList = new ChannelDetailList();
		// getJSONArray throws JSONException when "list" is missing or not an array, so a response
		// without it fails the whole parse.
		JSONArray itemArray = mJSONObject.getJSONArray("list");

		for (int j = 0; j < itemArray.length(); j++) {
			JSONObject mJSONObject1 = itemArray.getJSONObject(j);
			ChannelDetail channelDetail = new ChannelDetail();

			// Written once per item, so the last item's catName wins. optString gives an empty
			// string when the key is absent, and an empty list leaves the name unset.
			channelDetailList.setName(mJSONObject1.optString(catNameKey));
			// 名称
			if (mJSONObject1.has(nameKey))
				channelDetail.setName(mJSONObject1.getString(nameKey));
			// 评分
			if (mJSONObject1.has(rateKey))
				channelDetail.setRating(String.format("%.1f", mJSONObject1
						.optDouble(rateKey)));
			// 图片
			if (mJSONObject1.has(picKey))
				channelDetail.setPic(mJSONObject1.getString(picKey));
			// 是否完结
			if (mJSONObject1.has(endKey))
				channelDetail.setIsEnd(mJSONObject1.getString(endKey));
			if (mJSONObject1.has(starKey))
				channelDetail.setStarName(mJSONObject1.getString(starKey));
			if (mJSONObject1.has(yearKey))
				channelDetail.setReleaseDate(mJSONObject1.getString(yearKey));
			if (mJSONObject1.has(episodesKey)) {
				channelDetail.setEpisodes(mJSONObject1.getString(episodesKey));
			}
			if (mJSONObject1.has(catKey)) {
				channelDetail.setVt(mJSONObject1.getString(catKey));
			}
			if (mJSONObject1.has(areaKey))
				channelDetail.setArea(mJSONObject1.getString(areaKey));
			if (mJSONObject1.has(nowEpisodesKey)) {
				channelDetail.setNowepisodes(mJSONObject1.getString(nowEpisodesKey));// 当前集数
			}
			if (mJSONObject1.has(aidKey))
				channelDetail.setAid(mJSONObject1.getString(aidKey));
			if (mJSONObject1.has(subCatNameKey)) {
				channelDetail.setSubcategoryName(mJSONObject1.getString(subCatNameKey));
			}

			channelDetailList.getChannelDetails().add(channelDetail);

		}
		return channelDetailList;

	}

}
