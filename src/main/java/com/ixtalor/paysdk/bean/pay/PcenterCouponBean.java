/*
 * Serializable coupon row. Its amount and startfee are decimal strings such as 10.00 and 100.00
 * and are kept as text, so a check such as whether an order of 120.00 reaches a startfee of 100.00
 * needs parsing outside this class. The remaining fields are id, name, usage range and expiry,
 * each with a plain getter and setter.
 */
package com.ixtalor.paysdk.bean.pay;

import java.io.Serializable;

/**
 * 我的优惠券
 */
public class PcenterCouponBean implements Serializable {

    private String id;
    /** 面额, 如 10.00 */
    private String amount;
    /** 满多少可用, 如 100.00 */
    private String startfee;
    /** 名称 */
    private String name;
    /** 使用范围 */
    private String range;
    /** 有效期 */
    private String expire;

    public String getAmount() {
        return amount;
    }

    public String getExpire() {
        return expire;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRange() {
        return range;
    }

    public String getStartfee() {
        return startfee;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setStartfee(String startfee) {
        this.startfee = startfee;
    }

}
