/*
 * One call carries both new-password entries plus phone, code, account and token code.
 */
package com.ixtalor.paysdk.callback;

/**
 * 找回密码: 两次输入的新密码与手机验证信息
 */
public interface ForgetPasswordCallback {

    void forgetPassword(String password1, String password2, String phone, String code, String account, String tokenCode);
}
