/*
 * Declares three Application lifecycle hooks that an implementation receives through a proxy:
 * creation, base-context attachment and configuration change.
 */
package com.belnotec.yegameSdk.yegame;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application生命周期代理
 */
public interface IApplicationListener {

	public void onProxyCreate();

	public void onProxyAttachBaseContext(Context base);

	public void onProxyConfigurationChanged(Configuration newConfig);
}
