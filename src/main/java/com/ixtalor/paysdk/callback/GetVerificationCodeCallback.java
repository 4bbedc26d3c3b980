/*
 * One-method listener that receives the phone number the SMS code is requested for.
 */
package com.ixtalor.paysdk.callback;

/**
 * 获取短信验证码 (手机登录)
 */
public interface GetVerificationCodeCallback {

    void getVerificationCode(String phone);
}
