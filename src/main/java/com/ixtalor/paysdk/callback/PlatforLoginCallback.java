/*
 * One call carries the account name and password as plain strings for login.
 */
package com.ixtalor.paysdk.callback;

/**
 * 账号密码登录
 */
public interface PlatforLoginCallback {

    void platforLogin(String account, String password);
}
