package com.game.sdk.domain;

/**
 * Plain pair of a numeric code and its message text; toString carries both.
 */
public class LoginErrorMsg {

	/**
	 * Code -2 is used here for a login the user left.
	 */
	public int code;
	public String msg;

	public LoginErrorMsg(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "code=" + code + ", msg=" + msg;
	}
}
