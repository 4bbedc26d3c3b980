/*
 * Single no-argument hook; BindPhoneFourFragment fires it after a successful phone bind.
 */
package com.ixtalor.paysdk.callback;

/**
 * 账号资料修改成功 (子页面修改后通知账号页刷新)
 */
public interface AccountSetSuccessCallback {

    void setOnSuccessCallback();
}
