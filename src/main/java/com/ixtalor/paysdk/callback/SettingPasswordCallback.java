/*
 * One-method listener that receives the single new password string to apply.
 */
package com.ixtalor.paysdk.callback;

/**
 * 设置密码
 */
public interface SettingPasswordCallback {

    void settingPassword(String password);
}
