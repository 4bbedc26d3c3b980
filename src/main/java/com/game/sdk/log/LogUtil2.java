/*
 * Writes error-level entries to Android's log, under "huosdk" unless a tag is given.
 */
package com.game.sdk.log;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil2 {
    private static final String TAG = "huosdk";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
