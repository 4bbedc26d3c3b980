package com.sdk.inner.platform;

import com.sdk.inner.base.LoginInfo;

/**
 * Told when the current account changes.
 */
public interface LoginInfoChangeListener {
    void onLoginInfoChange(LoginInfo login);
}
