package com.game.sdk.domain;

/**
 * Message and amount of a successful payment.
 */
public class PaymentCallbackInfo {

	public String msg;
	/**
	 * The amount PayBridge was given, not a value read from the server.
	 */
	public float money;

	public PaymentCallbackInfo(String msg, float money) {
		this.msg = msg;
		this.money = money;
	}
}
