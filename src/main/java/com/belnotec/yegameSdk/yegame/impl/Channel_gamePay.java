/*
 * Pay plugin that passes each PayParams to the Channel_gameSDK singleton and answers true for
 * every method name it is asked about.
 */
package com.belnotec.yegameSdk.yegame.impl;

import android.app.Activity;

import com.belnotec.yegameSdk.yegame.IPay;
import com.belnotec.yegameSdk.yegame.param.PayParams;

public class Channel_gamePay implements IPay {
	private Activity context;
	
	public Channel_gamePay(Activity context) {
		this.context = context;
	}
	
	@Override
	public void pay(PayParams params) {
		Channel_gameSDK.getInstance().pay(params);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return true;
	}

}
