/*
 * Holds the order details a game supplies when starting a payment: product, amount, the game's own
 * order id, a pass-through value, and the server and role the order belongs to. Every field is a
 * String, including the amount, which the class stores as given without parsing or checks; unset
 * fields stay null.
 */
package com.ixtalor.open;

/**
 * 游戏下单信息 (XTApiFactory.startPay)
 */
public class OrderInfo {

    /** 商品名称 */
    private String productName;
    /** 商品描述 */
    private String productDesc;
    /** 金额 (元, 如 "6.00") */
    private String amount;
    /** 游戏订单号 */
    private String cpOrderId;
    /** 透传参数, 补单与支付结果原样带回 */
    private String extend;
    /** 区服Id */
    private String serverid;
    /** 区服名称 */
    private String servername;
    /** 角色Id */
    private String roleid;
    /** 角色名称 */
    private String rolename;

    /**
     * Returned exactly as set, for example "6.00"; this class does no numeric parsing.
     */
    public String getAmount() {
        return amount;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    /**
     * The pass-through value is returned unchanged; this class neither encodes nor limits it.
     */
    public String getExtend() {
        return extend;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

}
