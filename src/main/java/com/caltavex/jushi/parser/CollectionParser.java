/*
 * Parses a favorites response into a CollectionResponse. parseJson keeps the raw text as
 * rootObject, and parseCollection reads total and the data array from it only when the inherited
 * code equals "200", returning null otherwise.
 */
package com.caltavex.jushi.parser;

import java.util.ArrayList;
import java.util.List;

import com.caltavex.jushi.model.CollectionResponse;
import com.caltavex.jushi.model.FavoriteItem;
import com.lvideo.http.bean.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionParser extends BaseJsonParser {

	private JSONObject rootObject;
	/**
	 * Both the response and its list are created once per parser instance, so a second successful
	 * parse on the same instance appends to the items already in the list.
	 */
	private CollectionResponse collectionBean = new CollectionResponse();
	private List<FavoriteItem> collectionList = new ArrayList<FavoriteItem>();

	@Override
	protected Object parseContent(String json) throws Exception {
		return parseJson(json);
	}

	@Override
	protected JSONObject parseJson(String json) throws JSONException {
		rootObject = new JSONObject(json);
		return super.parseJson("{\"data\":\"data\"}");
	};

	@Override
	public BaseResponse parse(Object object) throws Exception {
		return parseCollection((JSONObject) object);
	}
	//边界判断
	public CollectionResponse parseCollection(JSONObject jobj)
			throws Exception {
		if ("200".equals(super.getCode())) {
			// optInt yields 0 when total is absent or not numeric.
			collectionBean.setTotal(rootObject.optInt("total"));

			// Throws JSONException if data is missing; each element is cast to JSONObject, so a
			// non-object entry throws ClassCastException.
			JSONArray dataList = rootObject.getJSONArray("data");
			for (int i = 0; i < dataList.length(); i++) {
				FavoriteItem bean = new FavoriteItem();
				bean.setAid(((JSONObject) dataList.get(i)).optString("aid"));
				bean.setVt(((JSONObject) dataList.get(i)).optString("vt"));
				bean.setSrc(((JSONObject) dataList.get(i)).optString("src"));
				bean.setIsend(((JSONObject) dataList.get(i)).optString("isend"));
				bean.setName(((JSONObject) dataList.get(i)).optString("name"));
				bean.setNowEpisode(((JSONObject) dataList.get(i)).optString("nowepisodes"));
				bean.setEpisodes(((JSONObject) dataList.get(i)).optString("episodes"));
				bean.setPoster(((JSONObject) dataList.get(i)).optString("poster"));
				collectionList.add(bean);
			}

			collectionBean.setCollectionList(collectionList);
		} else {
			return null;
		}
		return collectionBean;
	}

}
