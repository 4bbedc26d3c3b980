/*
 * Tells whether input holds a CJK ideograph or any whitespace; null counts as neither.
 */
package com.sdk.inner.utils;

import java.util.regex.Pattern;

/**
 * Checks on account and password input.
 */
public class StringHelper {
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    public static boolean hasChinese(String s) {
        // find() matches anywhere in the string, so one ideograph among letters is enough.
        return s != null && CHINESE.matcher(s).find();
    }

    public static boolean hasSpace(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (Character.isWhitespace(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
