/*
 * Logs an uncaught exception with its thread name and full stack trace, then passes it on to the
 * handler that was the default before this one.
 */
package com.syvafen.yshpb.util;

/**
 * 全局未捕获异常处理：记录日志后交给原来的默认处理器
 */
public class UEHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "===UEHandler===";

    /** 创建时的默认处理器（应用在创建后才把自己设为默认） */
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public UEHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogX.getInstance().e(TAG, "uncaught in " + thread.getName() + ": " + android.util.Log.getStackTraceString(ex));
        // Skipping itself avoids calling back into this handler forever; with no earlier handler
        // the crash is only logged.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
