package com.garviren.tencenttrtcvoicecall.model.impl;

/**
 * 回调函数，用于 UI 与基础层数据交互
 */
public interface TRTCCallingCallback {
    /**
     * onCallback
     *
     * @param code 错误码
     * @param msg  错误提示
     */
    void onCallback(int code, String msg);
}
