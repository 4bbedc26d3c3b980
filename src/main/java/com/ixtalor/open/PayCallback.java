package com.ixtalor.open;

/**
 * 支付回调 (XTApiFactory.startPay; patchOrder 补单时每补发一个订单回调一次 onPaySuccess)
 */
public interface PayCallback {

    /** 支付失败 */
    int PAY_FAIL = -1;
    /** 用户取消 */
    int PAY_CANCEL = -2;

    /**
     * @param orderNumber 平台订单号
     * @param cpOrderId   游戏订单号 (OrderInfo.cpOrderId)
     * @param extend      透传参数 (OrderInfo.extend)
     */
    void onPaySuccess(String orderNumber, String cpOrderId, String extend);

    /** code: PAY_FAIL 或 PAY_CANCEL */
    void onPayFail(int code, String msg);
}
