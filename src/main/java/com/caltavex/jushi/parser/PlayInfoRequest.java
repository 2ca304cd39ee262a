/*
 * Turns a stream reply into a CloudDiskResult that maps each definition key under data to a
 * StreamUrl holding that entry's mainUrl.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.CloudDiskResult;
import com.lvideo.http.exception.DataErrorException;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 播放地址（api/v1/stream/cloud）：data 中每个清晰度一个 mainUrl。
 */
public class PlayInfoRequest extends BaseJsonParser<CloudDiskResult> {

    private static final String codeKey = "code";
    private static final String msgKey = "msg";
    private static final String dataKey = "data";
    private static final String mainUrlKey = "mainUrl";
    private static final String successCode = "200";

    @Override
    public CloudDiskResult parse(JSONObject json) throws Exception {
        // The code is compared as a string, so a numeric 200 also passes through optString; any
        // other code, or a missing one, throws with "code msg".
        if (!successCode.equals(json.optString(codeKey))) {
            throw new DataErrorException(json.optString(codeKey) + " " + json.optString(msgKey));
        }
        JSONObject data = json.optJSONObject(dataKey);
        // A missing or empty data object gives null, not an empty result.
        if (data == null || data.length() == 0) {
            return null;
        }
        CloudDiskResult result = new CloudDiskResult();
        // Entries come in the order of the JSON keys.
        Iterator<String> definitions = data.keys();
        while (definitions.hasNext()) {
            String definition = definitions.next();
            CloudDiskResult.StreamUrl url = new CloudDiskResult.StreamUrl();
            // A definition whose value is not an object makes getJSONObject throw and fails the
            // whole parse; a missing mainUrl becomes "".
            url.setMainUrl(data.getJSONObject(definition).optString(mainUrlKey));
            result.put(definition, url);
        }
        return result;
    }
}
