/*
 * Resolves resource ids by name in the host app's own package, so SDK code can reach its layouts,
 * ids, drawables, strings and styles at run time; each public getter only fixes the type string
 * for one shared lookup.
 */
package com.ixtalor.paysdk.utils;

import android.content.Context;

/**
 * 按名字查资源 id (SDK 的资源在接入游戏的包里, 没有固定的 R)
 */
public class XTInflaterUtils {

    /**
     * Resources.getIdentifier returns 0 when no resource of that name and type exists, so a
     * missing name reaches the caller as 0 rather than as an exception.
     */
    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getAnim(Context context, String name) {
        return get(context, name, "anim");
    }

    public static int getColor(Context context, String name) {
        return get(context, name, "color");
    }

    public static int getDrawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getString(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getStyle(Context context, String name) {
        return get(context, name, "style");
    }
}
