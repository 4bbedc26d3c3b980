package com.sdk.inner.platform;

import android.util.Log;

/**
 * Build-time switches of the SDK.
 */
public class SDKTools {
    /** Whether the SDK logs: on when the "gameSDK" log tag is enabled at debug level (setprop log.tag.gameSDK DEBUG). */
    public static boolean isDEBUG() {
        // Off unless set, as a tag's default loggable level is INFO.
        return Log.isLoggable("gameSDK", Log.DEBUG);
    }
}
