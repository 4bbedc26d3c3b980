/*
 * One call carries the phone number and the SMS code together for login.
 */
package com.ixtalor.paysdk.callback;

/**
 * 手机验证码登录
 */
public interface PhoneLoginCallback {

    void phoneLogin(String phone, String smsCode);
}
