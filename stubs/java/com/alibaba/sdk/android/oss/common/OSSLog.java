/*
 * Stand-in for the Aliyun OSS Android SDK (served by no registry here): only the members AccountActivity calls.
 * The client's log switch.
 */
package com.alibaba.sdk.android.oss.common;

import android.util.Log;

public final class OSSLog {
    private static boolean enabled;

    private OSSLog() {
    }

    public static void enableLog() {
        enabled = true;
    }

    public static void logDebug(String msg) {
        if (enabled) {
            Log.d("OSS-Android-SDK", msg);
        }
    }
}
