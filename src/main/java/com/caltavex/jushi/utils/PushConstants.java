/*
 * String codes for the actionType of push and deep-link intents, which DeepLinkUtil.handleIntent
 * compares with equals, plus a tag string.
 */
package com.caltavex.jushi.utils;

/**
 * push相关常量
 */
public class PushConstants
{
    public static final String PUSH_NOTIFICATION_TAG = "push_notification";
    
    public static final String ACTION_TYPE_ONE = "1";//切换首页标签
    public static final String ACTION_TYPE_THREE = "3";//打开一个专题页
    public static final String ACTION_TYPE_SIX = "6";//打开H5页面
}
