package com.game.sdk.domain;

/**
 * The state of an order: status 1 paid, 0 not paid.
 */
public class PayResultBean {
    public String order_id;
    /**
     * PayBridge treats any value other than 1 as not paid.
     */
    public int status;
}
