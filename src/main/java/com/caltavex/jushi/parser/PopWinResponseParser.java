/*
 * Reads a popup-window response strictly. Status must be 200, or a DataException naming the status
 * is thrown. The data and windows objects and every field inside them are read with get methods,
 * so any missing or mistyped key throws JSONException. The result carries url, flag and a
 * PopWinInfo with frequency, message and button texts.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.PopWinInfo;
import com.caltavex.jushi.model.PopWinResponse;
import com.lvideo.http.exception.DataException;

import org.json.JSONObject;

public class PopWinResponseParser extends BaseJsonParser<PopWinResponse> {
    @Override
    public PopWinResponse parse(JSONObject json) throws Exception {
        PopWinResponse response = new PopWinResponse();
        int status = json.getInt("status");
        response.setStatus(status);
        if (status != 200) {
            throw new DataException("status " + status);
        }
        JSONObject jo = json.getJSONObject("data");
        response.setUrl(jo.getString("url"));
        response.setFlag(jo.getInt("flag"));
        PopWinInfo popWinInfo = new PopWinInfo();
        // jo now points to the nested windows object; url and flag were already read from data.
        jo = jo.getJSONObject("windows");
        popWinInfo.setFrequency(jo.getInt("frequency"));
        popWinInfo.setMessage(jo.getString("msg"));
        popWinInfo.setNegativeText(jo.getString("cancel"));
        popWinInfo.setPositiveText(jo.getString("ok"));
        response.setPopWinInfo(popWinInfo);
        return response;
    }
}
