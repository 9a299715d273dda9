/*
 * Thin wrappers over android.util.Log that write under one fixed tag, except debug, which takes
 * the caller's tag.
 */
package com.weldalin.lib_middle.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    private static final String TAG = "lib_middle";

    private LogUtils() {
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * 打印异常及其堆栈
     */
    public static void printException(Exception e) {
        // The message is the exception's toString, and passing e as well adds its stack trace.
        Log.e(TAG, String.valueOf(e), e);
    }
}
