package com.sdk.inner.platform;

import com.sdk.inner.base.LoginResult;

/**
 * The game's callbacks. Error codes of onResult: -1 init, -2 login, -3 pay, -4 logout, -5 role data.
 */
public interface IListener {
    /**
     * msg is the server's msg when one came back, otherwise a fixed text.
     */
    void onResult(int code, String msg);

    void onInit();

    void onLoginResult(LoginResult result);

    void onLogout();

    /**
     * Called on the UI thread with the order id taken when the cashier page closed.
     */
    void onPayResult(String orderId);

    void onEnterGameResult();

    void onIDVerification();
}
