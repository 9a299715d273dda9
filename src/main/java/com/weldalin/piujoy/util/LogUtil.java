/*
 * Thin static wrappers over android.util.Log that log everything under the single tag "piujoy" and
 * fold the caller's own tag into the message text as "tag : msg". The one-argument d and e
 * variants build that prefix themselves from the calling class, method and source position. Every
 * method catches any Throwable and reports its message through d(String) instead of letting
 * logging failures escape.
 */
package com.weldalin.piujoy.util;

import android.util.Log;

/**
 * 日志工具
 */

public class LogUtil {
	private final static String LOG_TAG_STRING = "piujoy";

	public static void d(String tag, String msg) {
		try {
			Log.d(LOG_TAG_STRING, tag + " : " + msg);
		} catch (Throwable t) {
			d(t.getMessage());
		}
	}

	public static void i(String tag, String msg) {
		try {
			Log.i(LOG_TAG_STRING, tag + " : " + msg);
		} catch (Throwable t) {
			d(t.getMessage());
		}
	}

	public static void e(String tag, String msg) {
		try {
			Log.e(LOG_TAG_STRING, tag + " : " + msg);
		} catch (Throwable t) {
			d(t.getMessage());
		}
	}

	public static void w(String tag, String msg) {
		try {
			Log.w(LOG_TAG_STRING, tag + " : " + msg);
		} catch (Throwable t) {
			d(t.getMessage());
		}
	}

	/**
	 * Unlike the other methods, this writes the stack trace through printStackTrace rather than
	 * through Log under the "piujoy" tag.
	 */
	public static void e(Exception e) {
		try {
			e.printStackTrace();
		} catch (Throwable t) {
			d(t.getMessage());
		}
	}

	public static void d(String msg) {
		try {
			Log.d(LOG_TAG_STRING, getTopStackInfo() + " : " + msg);
		} catch (Throwable t) {
			d(t.getMessage());
		}
	}

	public static void e(String msg) {
		try {
			Log.e(LOG_TAG_STRING, getTopStackInfo() + " : " + msg);
		} catch (Throwable t) {
			d(t.getMessage());
		}
	}

	/**
	 * Reads the stack frame at the fixed index 4, which assumes exactly the chain of this method,
	 * then d(String) or e(String), then their caller; an extra wrapper in between would shift it.
	 * For a frame "com.x.Foo.bar(Foo.java:12)" the result is "Foo.bar(Foo.java:12)".
	 */
	private static String getTopStackInfo() {
		StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
		String stackTrace = caller.toString();
		stackTrace = stackTrace.substring(stackTrace.lastIndexOf('('), stackTrace.length());

		String tag = "%s.%s%s";
		String callerClazzName = caller.getClassName();
		callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
		return String.format(tag, callerClazzName, caller.getMethodName(), stackTrace);
	}
}
