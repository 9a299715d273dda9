/*
 * Null-safe emptiness checks where only null and zero length count as empty; isNotEmpty is the
 * exact negation.
 */
package com.weldalin.lib_middle.util;

/**
 * 字符串判断工具
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * null 或长度为 0 的字符串为空；"null"、空白字符都不算空。
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
