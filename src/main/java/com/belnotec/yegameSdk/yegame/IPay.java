package com.belnotec.yegameSdk.yegame;

import com.belnotec.yegameSdk.yegame.param.PayParams;

/**
 * 支付插件接口
 */
public interface IPay extends IPlugin {

	/**
	 * 插件类型
	 */
	public static final int PLUGIN_TYPE = 2;
	
	/**
	 * 开始支付
	 * @param data 支付参数
	 */
	public void pay(PayParams data);

}
