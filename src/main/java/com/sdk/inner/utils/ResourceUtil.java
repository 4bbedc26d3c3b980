/*
 * Looks up resource ids by name and type through Resources.getIdentifier, so layouts, ids, styles,
 * strings and drawables are referenced without the generated R class.
 */
package com.sdk.inner.utils;

import android.content.Context;

/**
 * Finds the app's resources by name (0 when there is none).
 */
public class ResourceUtil {
    public static int getLayoutResIDByName(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getIdResIDByName(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getStyleResIDByName(Context context, String name) {
        return getResId(context, name, "style");
    }

    public static int getStringResIDByName(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getDrawableResIDByName(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    private static int getResId(Context context, String name, String type) {
        // Searches under the given context's package name, so the resources must be merged into
        // the host app's package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
