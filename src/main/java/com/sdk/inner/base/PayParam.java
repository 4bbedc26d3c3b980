/*
 * Holds one payment request as plain strings; every field except the order id is fixed when the
 * object is built, and the order id is added later through setOrderId.
 */
package com.sdk.inner.base;

/**
 * One payment as the game asked for it; the order id is set once the server has made the order.
 */
public class PayParam {
    private String account;
    private String username;
    private String amount;
    private String serverId;
    private String goodsId;
    private String goodsName;
    private String desc;
    private String productId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String cpInfo;
    /**
     * Stays null until setOrderId is called, so getOrderId returns null before then.
     */
    private String orderId;

    /**
     * Stores each argument exactly as given, with no checks and no defaults. Amount, role level
     * and the ids stay strings, so any number parsing is left to the code that reads them.
     */
    public PayParam(String account, String username, String amount, String serverId, String goodsId, String goodsName,
                    String desc, String productId, String roleId, String roleName, String roleLevel, String cpInfo) {
        this.account = account;
        this.username = username;
        this.amount = amount;
        this.serverId = serverId;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.desc = desc;
        this.productId = productId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.cpInfo = cpInfo;
    }

    public String getAccount() {
        return account;
    }

    public String getUsername() {
        return username;
    }

    public String getAmount() {
        return amount;
    }

    public String getServerId() {
        return serverId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getDesc() {
        return desc;
    }

    public String getProductId() {
        return productId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getCpInfo() {
        return cpInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * This is the only setter, which makes the order id the only field that can change after
     * construction.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
