/*
 * Static wrappers that pass tagged messages on to the SDK's TXCLog at the matching level, except
 * d, which calls TXCLog.i, so debug messages appear at info level.
 */
package com.garviren.tencenttrtcvoicecall.model.impl.base;

import com.tencent.liteav.basic.log.TXCLog;

/**
 * TRTC 统一日志管理
 */
public class TRTCLogger {

    public static void e(String tag, String msg) {
        TXCLog.e(tag, msg);
    }


    public static void w(String tag, String msg) {
        TXCLog.w(tag, msg);
    }


    public static void i(String tag, String msg) {
        TXCLog.i(tag, msg);
    }


    public static void d(String tag, String msg) {
        TXCLog.i(tag, msg);
    }
}
