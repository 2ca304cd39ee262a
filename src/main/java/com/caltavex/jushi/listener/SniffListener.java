package com.caltavex.jushi.listener;

/**
 * 嗅探回调接口
 */
public interface SniffListener {
    void sniffSucess();//成功
    void sniffFail();//失败

}
