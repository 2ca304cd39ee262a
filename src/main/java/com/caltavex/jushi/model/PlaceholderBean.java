package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * 空实体类
 * 
 */
public class PlaceholderBean implements BaseResponse {
}
