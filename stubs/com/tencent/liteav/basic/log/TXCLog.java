// Stand-in for the Tencent TRTC SDK, served only as an Android AAR whose audio and rooms run in native code and on
// Tencent's cloud: a replacement with the members that this project calls, keeping their state in this process.
package com.tencent.liteav.basic.log;

import android.util.Log;

public class TXCLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
