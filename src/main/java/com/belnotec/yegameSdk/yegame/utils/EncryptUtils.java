/*
 * Turns text into its MD5 digest, written as lowercase hexadecimal.
 */
package com.belnotec.yegameSdk.yegame.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名用的摘要
 */
public class EncryptUtils {

    /**
     * UTF-8字节的MD5，32位十六进制
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps a negative byte into 0-255 and %02x pads it to two digits, so byte
                // -1 becomes "ff", 5 becomes "05", and 16 bytes always give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
