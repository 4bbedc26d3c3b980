/*
 * Pairs an integer error code with its message; both fields are public and mutable.
 */
package com.game.sdk.domain;

public class RealErrorMsg {

	public int code;
	public String msg;
	
	public RealErrorMsg(int code,String msg){
		this.code=code;
		this.msg=msg;
	}
}
