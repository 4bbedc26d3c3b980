/*
 * Share plugin that passes each ShareParams to Channel_gameSDK.share, which only logs an error,
 * and answers true for every method name.
 */
package com.belnotec.yegameSdk.yegame.impl;

import android.app.Activity;

import com.belnotec.yegameSdk.yegame.IShare;
import com.belnotec.yegameSdk.yegame.param.ShareParams;

public class Channel_gameShare implements IShare {
	private Activity context;

	public Channel_gameShare(Activity context) {
		this.context = context;
	}
	
	@Override
	public boolean isSupportMethod(String methodName) {
		return true;
	}

	@Override
	public void share(ShareParams shareParams) {
		Channel_gameSDK.getInstance().share(shareParams);
	}

}
