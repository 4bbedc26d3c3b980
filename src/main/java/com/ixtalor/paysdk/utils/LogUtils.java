package com.ixtalor.paysdk.utils;

import android.util.Log;

/**
 * SDK 日志, 只在 DEBUG (XTApiFactory.init 的 isDebug) 打开时输出
 */
public class LogUtils {

    public static boolean DEBUG = false;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    /** 列表页加载日志 */
    public static void logerI(String tag, String msg) {
        i("XTSDK-" + tag, msg);
    }

    /** 列表页错误日志 */
    public static void logerE(String tag, String msg) {
        e("XTSDK-" + tag, msg);
    }
}
