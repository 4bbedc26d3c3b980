/*
 * Wraps one private SharedPreferences file named at construction. It reads strings with a caller
 * default.
 */
package com.sdk.inner.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preferences file.
 */
public class SPUtil {
    private final SharedPreferences sp;

    public SPUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background; getString sees the new value at once.
        sp.edit().putString(key, value).apply();
    }
}
