/*
 * Holds fixed build constants: debug and logging flags, a minimum level, an app identifier, and
 * the channel, category, tracking, product tag and version strings for this build.
 */
package com.caltavex.jushi;

public final class AppConfig {
	public static final String BUILD_TYPE = "release";
	public static final boolean DEBUG = false;
	public static final boolean LOG_ENABLED = false;
	public static final int MIN_LEVEL = 8;
	public static final String APP_ID = "YOUR_APP_KEY";

	public static final String CHANNEL = "360";
	public static final String CATEGORY = "cat";
	public static final String TRACK_CODE = "c.a.t";
	public static final String PRODUCT_TAG = "CAT";
	public static final String VERSION_NAME = "1.0.6.0";
}
