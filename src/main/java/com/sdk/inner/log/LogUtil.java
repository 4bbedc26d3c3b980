/*
 * Sends each message to Android's Log at info, debug, verbose, error or warn level under one fixed
 * tag, but only while DEBUG is true.
 */
package com.sdk.inner.log;

import android.util.Log;

import com.sdk.inner.platform.SDKTools;

public class LogUtil{
	/**
	 * Read once from SDKTools when the class loads; it is public and not final, so assigning it
	 * later turns all five methods on or off.
	 */
	public static boolean DEBUG = SDKTools.isDEBUG();
	public static void i(String log) {
		if (DEBUG) {
			Log.i("gameSDK", log);
		}
	}

	public static void d(String log) {
		if (DEBUG) {
			Log.d("gameSDK", log);
		}
	}

	public static void v(String log) {
		if (DEBUG) {
			Log.v("gameSDK", log);
		}
	}

	public static void e(String log) {
		if (DEBUG) {
			Log.e("gameSDK", log);
		}
	}
	
	public static void w(String log) {
		if (DEBUG) {
			Log.w("gameSDK", log);
		}
	}
}
