/*
 * Callback interface for receiving the host activity's lifecycle events, back presses and
 * configuration changes. Two onCreate overloads exist, one with the Activity and one without it.
 */
package com.belnotec.yegameSdk.yegame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity回调，用于Activity生命周期回调
 */
public interface IActivityCallback {

	public void onCreate(Activity activity);

	public void onCreate();

	public void onStart();

	public void onPause();

	public void onResume();

	public void onStop();

	public void onDestroy();

	public void onRestart();

	public void onNewIntent(Intent intent);

	/**
	 * Takes the same three arguments the activity receives in its own onActivityResult.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * 按下返回键
	 */
	public void onBackPressed();

	/**
	 * 横竖屏切换<br/>
	 * <br/>
	 * 不在manifest文件中android:configChanges中控制时，支持此方法
	 * 
	 * @param newConfig
	 */
	public void onConfigurationChanged(Configuration newConfig);
}
