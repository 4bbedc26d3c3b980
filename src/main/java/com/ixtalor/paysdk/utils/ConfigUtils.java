package com.ixtalor.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地配置 (SharedPreferences)
 */
public class ConfigUtils {

    private static final String NAME = "xt_sdk_config";
    private final SharedPreferences sp;

    public ConfigUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
