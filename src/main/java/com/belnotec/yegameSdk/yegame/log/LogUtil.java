package com.belnotec.yegameSdk.yegame.log;

import android.util.Log;

import com.belnotec.yegameSdk.yegame.chinaSDK;

/**
 * All methods log under the tag "MergeSDK" and only while chinaSDK is in debug mode.
 */
public class LogUtil {
	private static final String TAG = "MergeSDK";

	public static void i(String log) {
		// The debug flag is read on every call, and the caller builds the message text even when
		// nothing is logged.
		if (chinaSDK.getInstance().isDebug()) {
			Log.i(TAG, log);
		}
	}

	public static void d(String log) {
		if (chinaSDK.getInstance().isDebug()) {
			Log.d(TAG, log);
		}
	}

	public static void e(String log) {
		if (chinaSDK.getInstance().isDebug()) {
			Log.e(TAG, log);
		}
	}
}
