/*
 * Lazily created singleton that holds the current channel's pay plugin: init builds it through
 * PluginFactory and pay forwards to it. Before init, or when the channel has no pay entry, pay
 * only logs and drops the request.
 */
package com.belnotec.yegameSdk.yegame.plugin;

import com.belnotec.yegameSdk.yegame.IPay;
import com.belnotec.yegameSdk.yegame.PluginFactory;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;

/**
 * 支付插件：当前渠道的 IPay
 */
public class plgPay {
	private static plgPay instance;
	private IPay payPlugin;

	private plgPay() {
	}

	public static plgPay getInstance() {
		if (instance == null) {
			instance = new plgPay();
		}
		return instance;
	}

	public void init(int channelID) throws Exception {
		payPlugin = (IPay) PluginFactory.getInstance().initPlugin(channelID, "pay");
	}

	public void pay(PayParams params) {
		if (payPlugin == null) {
			LogUtil.e("pay plugin not init");
			return;
		}
		payPlugin.pay(params);
	}
}
