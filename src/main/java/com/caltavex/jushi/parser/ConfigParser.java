/*
 * Builds an AppConfig from a configuration JSON object by copying each recognised key into its
 * setter. Keys guarded by has() keep AppConfig's own default when absent. Report, splash and
 * privacy are always set, falling back to false or an empty string when missing.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.AppConfig;

import org.json.JSONObject;

public class ConfigParser extends BaseJsonParser<AppConfig> {

    private static final String cityKey = "city";
    private static final String reviewKey = "review";
    private static final String reportKey = "report";
    private static final String splashKey = "splash";
    private static final String downloadRateKey = "downloadRate";
    private static final String splashIntervalKey = "splashInterval";
    private static final String tagsKey = "tags";
    private static final String splashLimitKey = "splashLimit";

    private static final String privacyKey = "privacy";

    @Override
    public AppConfig parse(JSONObject json) throws Exception {
        AppConfig config = new AppConfig();

        // getString, getBoolean and getInt throw a JSONException when the value cannot be read as
        // that type. Nothing here catches it, so the whole parse fails.
        if (json.has(cityKey)) {
            config.setCity(json.getString(cityKey));
        }

        if (json.has(reviewKey)) {
            config.setReview(json.getBoolean(reviewKey));
        }

        config.setReport(json.optBoolean(reportKey));

        config.setSplash(json.optString(splashKey));

        config.setPrivacy(json.optString(privacyKey));

        if (json.has(downloadRateKey)) {
            config.setDownloadRate(json.getInt(downloadRateKey));
        }

        if (json.has(splashIntervalKey)) {
            // optInt gives 0 when the key exists but its value is not numeric.
            config.setSplashInterval(json.optInt(splashIntervalKey));

        }

        if(json.has(tagsKey)) {
            config.setTags(json.optString(tagsKey));
        }

        // optString accepts splashLimit whether it is stored as a string such as "30" or as a
        // number. A value Integer.parseInt rejects is silently dropped, and the default stays.
        if (json.has(splashLimitKey)) {
            String limit = json.optString(splashLimitKey);
            try {
                config.setSplashLimit(Integer.parseInt(limit));
            } catch (Exception e) {
            }
        }

        return config;
    }
}
