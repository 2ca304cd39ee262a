/*
 * Wraps a raw text response into a ContentInfo without parsing it. parseString, the text entry
 * point, hands the string to parseHtml. The JSON entry points cast to JSONObject and end in
 * parse(JSONObject), which yields null.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.ContentInfo;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.exception.DataErrorException;
import com.lvideo.http.exception.DataNullException;
import com.lvideo.http.exception.HttpDataException;
import com.lvideo.http.exception.HttpNetException;
import com.lvideo.http.exception.HttpParseException;

import org.json.JSONObject;

public class HtmlParser extends BaseJsonParser {

    @Override
    public BaseResponse parse(Object json) throws Exception {
        // The cast throws ClassCastException for any argument that is not a JSONObject.
        return parse((JSONObject) json);
    }

    @Override
    public BaseResponse parseString(String json) throws HttpDataException, HttpNetException, HttpParseException,
            DataNullException, DataErrorException {
        return parseHtml(json);
    }

    /**
     * The text is stored unchanged, so a null input gives a ContentInfo holding null.
     */
    public ContentInfo parseHtml(String result) throws HttpDataException, HttpNetException, HttpParseException,
            DataNullException, DataErrorException {
        ContentInfo info = new ContentInfo();
        info.setHtmlData(result);
        return info;
    }

    public ContentInfo parse(JSONObject jsonObject) throws Exception {
        return null;
    }
}
