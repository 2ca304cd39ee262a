/*
 * Base for the app's JSON parsers: raw response text goes from parseContent into parseJson, which
 * builds a JSONObject, and each subclass implements parse to turn that object into its typed
 * response. Subclasses can override parseJson to change what object reaches parse.
 */
package com.caltavex.jushi.parser;

import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsonParser<T extends BaseResponse> extends BaseParser<T, JSONObject> {
    protected final String headerKey = "header";
    protected final String statusKey = "status";
    protected final String markIdKey = "markid";
    protected final String bodyKey = "body";
    private String message;
    private int state;

    public BaseJsonParser() {
    }

    @Override
    protected Object parseContent(String content) throws Exception {
        return this.parseJson(content);
    }

    public BaseJsonParser(int flag) {
        super(flag);
    }

    @Override
    protected final boolean checkContent(String content) {
        return true;
    }

    /**
     * Overridden by parsers whose responses are bare arrays; they keep the array and return a
     * placeholder object instead.
     */
    protected JSONObject parseJson(String content) throws JSONException {
        return new JSONObject(content);
    }

    protected String getExtraParams() {
        return null;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isSuccess() {
        return this.state == 1;
    }

    public boolean isError() {
        return this.state == 4;
    }

    public interface ResultState {
        int STATE_SUCCESS = 1;
        int STATE_FAIL = 2;
        int STATE_CANCEL = 3;
        int STATE_TIMEOUT = 4;
        int STATE_NO_NETWORK = 5;
    }
}
