/*
 * Parses a top-level JSON array of categories into a ChannelListBean of ChannelCategory entries,
 * each with a list of ChannelNewBean channels and their ChannelParam settings. parseJson keeps the
 * raw text as a JSONArray in a field, and parseChannels later walks that field rather than its own
 * argument, so parseJson must have run on the same instance first. Missing string fields become
 * empty strings through optString.
 */
package com.caltavex.jushi.parser;

import java.util.ArrayList;

import com.caltavex.jushi.model.ChannelCategory;
import com.caltavex.jushi.model.ChannelListBean;
import com.caltavex.jushi.model.ChannelNewBean;
import com.caltavex.jushi.model.ChannelParam;
import com.lvideo.http.bean.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListParser extends BaseJsonParser {

	/**
	 * Set by parseJson and read by parseChannels; holds the whole response, which must be a JSON
	 * array at its top level.
	 */
	private JSONArray channelArray;

	@Override
	protected JSONObject parseJson(String json) throws JSONException {
		// new JSONArray throws JSONException when the text is not an array, and channelArray then
		// keeps its previous value.
		channelArray = new JSONArray(json);
		return super.parseJson("{\"data\":\"data\"}");
	};

	@Override
	protected Object parseContent(String json) throws Exception {
		return parseJson(json);
	};

	@Override
	public BaseResponse parse(Object object) throws Exception {
		return parseChannels((JSONObject) object);
	}

	public ChannelListBean parseChannels(
			JSONObject jobj) throws Exception {
		ChannelListBean channlList = new ChannelListBean();
		ArrayList<ChannelCategory> mChannelNewBean = new ArrayList<ChannelCategory>();
		// Categories keep array order; nothing here sorts by the sort field.
		for (int i = 0; i < channelArray.length(); i++) {
			ChannelCategory channel = new ChannelCategory();
			JSONObject object = channelArray.getJSONObject(i);
			channel.setName(object.optString(nameKey));
			channel.setSort(object.optString(sortKey));
			channel.setPic(object.optString(picKey));
			channel.setVt(object.optString(vtKey));
			// A category without a channels array makes optJSONArray return null, and the length
			// call below then throws NullPointerException.
			JSONArray channels = object.optJSONArray(channelsKey);
			ArrayList<ChannelNewBean> channelDetailList = new ArrayList<ChannelNewBean>();
			for (int j = 0; j < channels.length(); j++) {
				JSONObject channelObject = channels.getJSONObject(j);
				ChannelNewBean channelDetail = new ChannelNewBean();
				channelDetail.setId(channelObject.optString(idKey));
				channelDetail.setName(channelObject.optString(nameKey));
				channelDetail.setIcon(channelObject.optString(iconKey));
				channelDetail.setType(channelObject.optString(typeKey));
				JSONObject channelParam = channelObject.optJSONObject(paramKey);
				// A ChannelParam is attached to every channel even when the param object is
				// absent, so callers get a param with unset fields rather than null.
				ChannelParam param = new ChannelParam();
				if (channelParam != null) {
					param.setVt(channelParam.optString(vtKey));
					param.setTitle(channelParam.optString(titleKey));
					param.setArea(channelParam.optString(areaKey));
					// The JSON key is theme_id, not themeId.
					param.setThemeId(channelParam.optString(themeIdKey));
					param.setUrl(channelParam.optString(urlKey));
					param.setOrderby(channelParam.optString(orderbyKey));
					param.setYear(channelParam.optString(yearKey));
					param.setSubcategory(channelParam.optString(subcategoryKey));
					param.setAid(channelParam.optString(aidKey));
				}

				channelDetail.setParam(param);
				channelDetailList.add(channelDetail);
			}
			channel.setChannelNewBeanList(channelDetailList);
			mChannelNewBean.add(channel);
		}
		channlList.setChannel(mChannelNewBean);

		return channlList;
	}

	private static final String idKey = "id";
	private static final String nameKey = "name";
	private static final String sortKey = "sort";
	private static final String picKey = "pic";
	private static final String channelsKey = "channels";
	private static final String iconKey = "icon";
	private static final String typeKey = "type";
	private static final String paramKey = "param";
	private static final String vtKey = "vt";
	private static final String titleKey = "title";
	private static final String subcategoryKey = "subcategory";
	private static final String areaKey = "area";
	private static final String yearKey = "year";
	private static final String orderbyKey = "orderby";
	private static final String themeIdKey = "theme_id";
	private static final String aidKey = "aid";
	private static final String urlKey = "url";

}
