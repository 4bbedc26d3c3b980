package com.game.sdk.domain;

/**
 * Code and message of a payment that did not succeed, with the amount it was for.
 */
public class PaymentErrorMsg {

	/**
	 * -1 the order was not paid, -2 the user left the pay screen.
	 */
	public int code;
	public String msg;
	/**
	 * The order's price. showPay's not-logged-in error carries it too.
	 */
	public float money;

	public PaymentErrorMsg(int code, String msg, float money) {
		this.code = code;
		this.msg = msg;
		this.money = money;
	}
}
