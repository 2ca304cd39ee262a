/*
 * Builds an HttpRequestInfo from a JSON description of a request: header entries, method, an
 * internal flag and body fields. A null input yields an empty HttpRequestInfo rather than null.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.HttpRequestInfo;

import java.util.Iterator;

import org.json.JSONObject;

public class RequestParser extends BaseJsonParser<HttpRequestInfo> {

    @Override
    public HttpRequestInfo parse(JSONObject json) throws Exception {
        HttpRequestInfo info = new HttpRequestInfo();
        if(json != null) {
            JSONObject header = json.optJSONObject("header");
            if(header != null) {
                // Every header key is copied into the info's header map, and a repeated key
                // overwrites the earlier value.
                Iterator<String> iterator = header.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = header.getString(key);
                    info.getHeader().put(key, value);
                }
            }
            // A missing method gives an empty string, and a missing isInternal gives false.
            info.setMethod(json.optString("method"));
            info.setInternal(json.optBoolean("isInternal"));
            JSONObject body = json.optJSONObject("body");
            if(body != null) {
                Iterator<String> iterator = body.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Every body value is stored as a string, whatever its JSON type.
                    info.getBody().putString(key, body.optString(key));
                }
            }
        }
        return info;
    }


}
