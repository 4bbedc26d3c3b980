/*
 * One call hands over the account and password used for the one-step registration.
 */
package com.ixtalor.paysdk.callback;

/**
 * 一键注册
 */
public interface PlatforRegisterCallback {

    void platforRegister(String account, String password);
}
