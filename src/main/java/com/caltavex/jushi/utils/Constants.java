package com.caltavex.jushi.utils;

/**
 * 公共常量
 */
public class Constants {

    /**
     * CommonPrefs key of the location code sent as "city" with requests; the same key that
     * AppLocationManager stores.
     */
    public static final String LOCATION_KEY = AppLocationManager.KEY_LOCATION_KEY;
}
