package com.game.sdk.pay;

/**
 * 支付结果
 */
public interface PayCallback {
    /**
     * At most one of the two methods is called per PayBridge, and never after destroy.
     */
    void onPaySuccess(String resultMsg, float money);

    /**
     * @param isUserOperation true when the user left the payment, false when the order was not paid
     */
    void onPayFailure(String errorMsg, float money, boolean isUserOperation, String resultMsg);
}
