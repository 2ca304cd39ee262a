/*
 * Builds a CityInfoBean holding only the city string; optString gives an empty string when the key
 * is absent.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.CityInfoBean;

import org.json.JSONObject;

public class CityInfoParser extends BaseJsonParser<CityInfoBean> {
    private static final String STATUS_KEY = "status";
    private static final String CITY_KEY = "city";

    @Override
    public CityInfoBean parse(JSONObject jsonObject) throws Exception {
        CityInfoBean bean = new CityInfoBean();
        bean.setCityinfo(jsonObject.optString(CITY_KEY));
        return bean;
    }
}
