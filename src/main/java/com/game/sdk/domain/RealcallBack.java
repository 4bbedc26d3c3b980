/*
 * Delivers a submission's outcome: a result bean, or a status code and message.
 */
package com.game.sdk.domain;

public interface RealcallBack {
	
	void submitSuccess(RealcallResultBean realcallResult);
	void submitFail(String statusCode, String errorMsg);

}
