/*
 * Looks up resource IDs by name and type in the app's own package at run time, and returns 0 when
 * no such resource exists, as Resources.getIdentifier does.
 */
package com.belnotec.yegameSdk.yegame.utils;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class ResourceUtil {

    public static int getLayoutResIDByName(Context context, String name) {
        return getResID(context, name, "layout");
    }

    public static int getIdResIDByName(Context context, String name) {
        return getResID(context, name, "id");
    }

    public static int getDrawableResIDByName(Context context, String name) {
        return getResID(context, name, "drawable");
    }

    private static int getResID(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
