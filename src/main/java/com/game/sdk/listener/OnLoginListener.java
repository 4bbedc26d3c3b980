/*
 * onLoginSuccess calls loginSuccess and onLoginCancel calls loginError with -2, on every added
 * listener.
 */
package com.game.sdk.listener;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;

/**
 * 登录结果回调，每个登录、切换账号都会通知到所有已添加的监听
 */
public interface OnLoginListener {
    void loginSuccess(LogincallBack callBack);

    void loginError(LoginErrorMsg loginErrorMsg);
}
