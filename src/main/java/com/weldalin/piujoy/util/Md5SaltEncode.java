/*
 * Gives a 32-character lower-case hex MD5 of UTF-8 text. Null is hashed as empty text, and any
 * failure returns an empty string.
 */
package com.weldalin.piujoy.util;

import java.security.MessageDigest;

/**
 * MD5 of a string, as lower-case hex.
 */
public class Md5SaltEncode {

    public static String getMD5Encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes byte -1 print as ff instead of a negative number.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
