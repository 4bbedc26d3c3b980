package com.game.sdk.util;

import android.content.Context;

/**
 * Finds the app's resources by name, as ResourceUtil2 does.
 */
public class ResourceUtil {

    public static int getResId(Context context, String type, String name) {
        return ResourceUtil2.getResId(context, type, name);
    }

    /** rName: "R.type.name", e.g. "R.id.x" or "R.drawable.y". */
    public static int getIdByName(Context context, String rName) {
        return ResourceUtil2.getResourceId(context, rName);
    }
}
