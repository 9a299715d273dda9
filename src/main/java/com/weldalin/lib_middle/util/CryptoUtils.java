/*
 * Computes an MD5 digest of a string's UTF-8 bytes and renders it as lowercase hexadecimal.
 */
package com.weldalin.lib_middle.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具
 */
public class CryptoUtils {

    private CryptoUtils() {
    }

    /**
     * 字符串(UTF-8)的 MD5 摘要，32 位小写十六进制。
     */
    public static String hash(String text) {
        try {
            // A null text throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte yields two hex digits, high nibble first. The & 0xF masks away sign
                // extension, so byte -1 (0xFF) becomes "ff", and 16 bytes give 32 characters.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java platform is required to provide MD5
            throw new IllegalStateException(e);
        }
    }
}
