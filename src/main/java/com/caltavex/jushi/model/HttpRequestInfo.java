/*
 * Describes one network request: URL, method, headers, body, plus a format code, a platform
 * string, free extra data and an internal-network flag. The header map and the body Bundle start
 * as empty objects, so callers can add entries without calling a setter. The setters replace those
 * containers outright.
 */
package com.caltavex.jushi.model;

import android.os.Bundle;

import com.lvideo.http.bean.BaseResponse;

import java.util.HashMap;

/**
 * 网络请求的基本对象
 * 
 */
public class HttpRequestInfo implements BaseResponse {
	
	private int format;
	private String extra_data;// 自定义字段
	private boolean isInternal;//是否是内网
	private String url;
	private String os_type;//平台
	
    /**
     * getHeader returns this map itself rather than a copy, so entries put on the returned map
     * change this request directly; the body Bundle below is handed out the same way.
     */
    private HashMap<String, String> mHeader = new HashMap<String, String>();
    private String method;
    private Bundle body = new Bundle();

    
	public HashMap<String, String> getHeader() {
		return mHeader;
	}

	public String getMethod() {
		return method;
	}
	
	public Bundle getBody() {
		return body;
	}

	public void setBody(Bundle body) {
		this.body = body;
	}
	
	public int getFormat() {
		return format;
	}

	public String getExtra_data() {
		return extra_data;
	}	
	
	public String getUrl() {
		return url;
	}

	public String getOs_type() {
		return os_type;
	}

	public boolean isInternal() {
		return isInternal;
	}

    /**
     * Replaces the whole map; passing null makes getHeader return null instead of an empty map.
     */
    public void setHeader(HashMap<String, String> header) {
        mHeader = header;
    }

    public void setMethod(String method) {
        this.method = method;
    }

	public void setFormat(int format) {
		this.format = format;
	}

	public void setExtra_data(String extra_data) {
		this.extra_data = extra_data;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setOs_type(String os_type) {
		this.os_type = os_type;
	}

	public void setInternal(boolean isInternal) {
		this.isInternal = isInternal;
	}  
	
  
}
