package com.ixtalor.paysdk.utils;

public class TextUtils {

    /** null、空串或 "null" 都算空 */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0 || "null".equals(str.toString());
    }
}
