/*
 * Wraps any reply body, unread, in an ApiResponse together with the code and message the base
 * parser holds.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.ApiResponse;
import com.lvideo.http.parser.BaseParser;

/**
 * 任意地址的回复原样交回：code、msg 和 body 来自请求本身。
 */
public class ItemRequest extends BaseParser<ApiResponse, String> {

    @Override
    protected Object parseContent(String content) throws Exception {
        // The text is returned unchanged; nothing is parsed.
        return content;
    }

    @Override
    public ApiResponse parse(String content) throws Exception {
        ApiResponse response = new ApiResponse();
        response.setCode(getCode());
        response.setMsg(getMsg());
        response.setBody(content);
        return response;
    }
}
