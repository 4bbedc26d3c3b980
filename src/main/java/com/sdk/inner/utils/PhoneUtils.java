package com.sdk.inner.utils;

/**
 * Mainland China mobile numbers: 11 digits, starting with 1 and a second digit from 2 to 9.
 */
public class PhoneUtils {
    public static boolean isChinaPhoneLegal(String phone) {
        // matches needs the whole string to fit, so spaces, dashes or a +86 prefix fail. Null
        // gives false.
        return phone != null && phone.matches("[1][2-9]\\d{9}");
    }
}
