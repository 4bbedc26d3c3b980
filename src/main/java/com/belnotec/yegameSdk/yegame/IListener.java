package com.belnotec.yegameSdk.yegame;

import com.belnotec.yegameSdk.yegame.verify.SDKToken;

/**
 * SDK回调监听
 */
public interface IListener {

	/**
	 * 错误码回调：-10 初始化失败，-30 登录失败，-40 未登录，-50 支付失败，-60 登录验证失败
	 */
	public void onResult(int code, String msg);

	/**
	 * 服务器验证登录成功
	 */
	public void onLoginResult(SDKToken token);

	public void onLogout();

	/**
	 * Reports init success only; a failed init arrives as onResult with code -10.
	 */
	public void onInit();

	/**
	 * 支付成功
	 * @param orderID 中游服务器订单号
	 */
	public void onPayResult(String orderID);

	public void onExit();
}
