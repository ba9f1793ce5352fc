/*
 * A singleton logger wrapping android.util.Log. Error messages always go out, while info and debug
 * messages go out only when the static infoFlag is true.
 */
package com.syvafen.yshpb.util;

import android.util.Log;

/**
 * 日志工具类：错误日志总是输出，info/debug日志只在infoFlag打开时输出
 * （raw/system中 yshpb_info_log_record==1 打开）
 */
public class LogX {

    /** info/debug日志开关 */
    public static boolean infoFlag = false;

    private static LogX instance = new LogX();

    private LogX() {
    }

    public static LogX getInstance() {
        return instance;
    }

    public void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so Log always gets a string.
        Log.e(tag, String.valueOf(msg));
    }

    public void i(String tag, String msg) {
        if (infoFlag) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public void d(String tag, String msg) {
        if (infoFlag) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
