/*
 * Null-tolerant string checks in which whitespace-only text counts as empty.
 */
package com.weldalin.piujoy.util;

/**
 * String checks.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** A mainland mobile number: 11 digits starting with 1 (spaces are ignored). */
    public static boolean isPhoneNumber(String s) {
        // Spaces anywhere are removed first. The second digit must be 3 to 9, and dashes or a
        // country prefix fail.
        return s != null && s.replace(" ", "").matches("1[3-9]\\d{9}");
    }
}
