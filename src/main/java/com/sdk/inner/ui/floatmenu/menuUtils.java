/*
 * Converts dp to whole pixels, rounded to nearest.
 */
package com.sdk.inner.ui.floatmenu;

import android.content.Context;

/**
 * Sizes of the float menu.
 */
public class menuUtils {
    public static int dp2Px(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds half up: 3 dp at density 1.5 is 4.5, shown as 5.
        return (int) (dp * density + 0.5f);
    }
}
