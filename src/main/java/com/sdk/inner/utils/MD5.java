/*
 * Hashes the UTF-8 bytes with MD5 into 32 lowercase hex digits; any failure, null input included,
 * becomes an IllegalStateException.
 */
package com.sdk.inner.utils;

import java.security.MessageDigest;

/**
 * MD5 of a UTF-8 string as 32 lowercase hex digits.
 */
public class MD5 {
    public static String getMD5String(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Two digits per byte, high nibble first; the 0xf mask drops sign bits.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
