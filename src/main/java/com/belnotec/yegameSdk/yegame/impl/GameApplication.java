/*
 * Application that also acts as an IApplicationListener. Its proxy methods call the Application
 * superclass's onCreate and attachBaseContext directly, bypassing this class's logging overrides,
 * while configuration changes are ignored.
 */
package com.belnotec.yegameSdk.yegame.impl;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.belnotec.yegameSdk.yegame.IApplicationListener;
import com.belnotec.yegameSdk.yegame.log.LogUtil;

public class GameApplication extends Application implements IApplicationListener {
	
	
	public GameApplication(){
		super();
	}
	
	@Override
	public void onCreate(){
		LogUtil.i("GameApplication oncreate");
		super.onCreate();	
	}

	@Override
	public void attachBaseContext(Context base) {
		Log.d("MergeSDK", "GameApplication attachBaseContext");
		super.attachBaseContext(base);
	}

    /**
     * Calls super.onCreate rather than this.onCreate, so the GameApplication log line is not
     * written on this path.
     */
    @Override
	public void onProxyCreate() {
		super.onCreate();
	}

	@Override
	public void onProxyAttachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

    @Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
	
	}
}
