package com.game.sdk.domain;

/**
 * The pay page's order (orderinfo), or the order whose state is asked (order_id).
 */
public class PayRequestBean extends BaseRequestBean {
    private CustomPayParam orderinfo;
    private String order_id;

    /**
     * One of the two is null: showPay passes the order, PayBridge the order id.
     */
    public PayRequestBean(CustomPayParam orderinfo, String order_id) {
        this.orderinfo = orderinfo;
        this.order_id = order_id;
    }
}
