/*
 * Gives every IActivityCallback method an empty body, so a subclass overrides only the lifecycle
 * events it handles and inherits a do-nothing version of the rest.
 */
package com.belnotec.yegameSdk.yegame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * IActivityCallback的空实现，渠道只重写需要的回调
 */
public class ActivityCallbackAdapter implements IActivityCallback {

	/**
	 * Two onCreate overloads exist: this one receives the activity and the other takes no
	 * arguments; both are empty here.
	 */
	@Override
	public void onCreate(Activity activity) {
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}
}
