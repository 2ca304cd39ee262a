/*
 * Stand-in for com.lvideo.http.parser.BaseParser of the maker's HTTP library (not served):
 * turns the text of a reply into a result.
 */
package com.lvideo.http.parser;

import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.callback.RequestCallback;
import com.lvideo.http.exception.DataErrorException;
import com.lvideo.http.exception.DataException;
import com.lvideo.http.exception.DataNullException;
import com.lvideo.http.exception.HttpDataException;
import com.lvideo.http.exception.HttpNetException;
import com.lvideo.http.exception.HttpParseException;

import org.json.JSONObject;

/**
 * One parser serves one request. RequestExecutor first sets code, msg and body from the reply
 * (setResponseInfo), then calls parseString with the reply text. parseString runs
 * checkContent, then parseContent (by default a JSONObject of the text), then parse with the
 * object parseContent returned.
 *
 * @param <T> the parsed result
 * @param <D> what parseContent makes of the text; parse receives it
 */
public abstract class BaseParser<T extends BaseResponse, D> implements RequestCallback<T, D> {
    /** Given by subclasses; the stand-in gives it no meaning. */
    private final int flag;
    private String code;
    private String msg;
    private String body;

    public BaseParser() {
        this(0);
    }

    public BaseParser(int flag) {
        this.flag = flag;
    }

    public abstract T parse(D data) throws Exception;

    protected Object parseContent(String content) throws Exception {
        return new JSONObject(content);
    }

    /** False stops parsing with DataNullException; by default an empty text is rejected. */
    protected boolean checkContent(String content) {
        return content != null && content.trim().length() > 0;
    }

    /**
     * Parses the text of a reply. Failures come out as the library's exceptions: an empty text
     * as DataNullException; a DataException from parse as DataErrorException; any other
     * failure of parseContent or parse as HttpParseException.
     */
    @SuppressWarnings("unchecked")
    public T parseString(String content) throws HttpDataException, HttpNetException, HttpParseException,
            DataNullException, DataErrorException {
        if (!checkContent(content)) {
            throw new DataNullException("empty reply");
        }
        try {
            Object data = parseContent(content);
            return parse((D) data);
        } catch (HttpDataException | HttpNetException | HttpParseException | DataNullException
                | DataErrorException e) {
            throw e;
        } catch (DataException e) {
            throw new DataErrorException(e.getMessage(), e);
        } catch (Exception e) {
            throw new HttpParseException(String.valueOf(e), e);
        }
    }

    /**
     * Set by RequestExecutor before parseString: the reply's "code" member when the reply is a
     * JSON object that has one, else the HTTP status; its "msg" member, else the HTTP reason;
     * and the raw text.
     */
    public void setResponseInfo(String code, String msg, String body) {
        this.code = code;
        this.msg = msg;
        this.body = body;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getBody() {
        return body;
    }
}
