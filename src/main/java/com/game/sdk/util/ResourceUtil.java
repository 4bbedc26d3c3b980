/*
 * Turns resource names into ids with getIdentifier in the app's package, which yields 0 when
 * nothing matches.
 */
package com.game.sdk.util;

import android.content.Context;

/**
 * Finds the app's resources by name: "R.type.name", or type and name.
 */
public class ResourceUtil {

    public static int getResourceId(Context context, String rName) {
        // Splits on dots: "R.layout.huo_sdk_activity_huo_login" gives type "layout" and name
        // "huo_sdk_activity_huo_login".
        String[] parts = rName.split("\\.");
        return getResId(context, parts[1], parts[2]);
    }

    public static int getResourceId(Context context, String type, String name) {
        return getResId(context, type, name);
    }

    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdByName(Context context, String rName) {
        return getResourceId(context, rName);
    }
}
