package com.game.sdk.util;

/**
 * ResourceUtil2 under the name CustomDialog uses: getResId(context, type, name), getIdByName(context, "R.type.name").
 */
public class ResourceUtil extends ResourceUtil2 {
}
