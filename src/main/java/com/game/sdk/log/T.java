/*
 * Shows a short toast; HttpCallbackDecode shows failure messages with it when showTs is set.
 */
package com.game.sdk.log;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast
 */
public class T {
    public static void s(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
