/*
 * Returns the raw response text as ResponseData, together with the code and message the base
 * parser holds. parseJson keeps the text in data and hands a fixed placeholder JSON to the base
 * parser, so base parsing runs even when the body is not JSON. parse(JSONObject) then reads data
 * back.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.ResponseData;
import com.lvideo.http.bean.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RawDataParser extends BaseJsonParser {
    /**
     * parseJson writes this field and parse reads it, so parseJson must run first on the same
     * instance.
     */
    private String data;
    @Override
    public BaseResponse parse(Object json) throws Exception {
        return parse((JSONObject) json);
    }

    @Override
    protected Object parseContent(String result) throws Exception {
        return parseJson(result);
    }

    public ResponseData parse(JSONObject json) throws Exception {
        ResponseData info = new ResponseData();
        info.setCode(super.getCode());
        info.setMsg(super.getMsg());
        info.setData(data);
        return info;
    }

    // 保存原始文本, 交给父类一个占位 JSON
    @Override
    protected JSONObject parseJson(String data) throws JSONException {
        this.data = data;
        return super.parseJson("{\"data\":\"data\"}");
    }
}
