/*
 * Serializable voucher entry. The id, face value, name, description and expiry are all strings,
 * and selected is a boolean that callers toggle and that starts out false. selected is an ordinary
 * serialized field, so a voucher passed through an Intent keeps its selection state.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

/**
 * 代金券
 */
public class VoucherBean implements Serializable {

    /** 代金券id */
    private String id;
    /** 面额 */
    private String money;
    /** 名称 */
    private String name;
    /** 说明 */
    private String desc;
    /** 有效期 */
    private String expire;
    /** 是否选中 */
    private boolean selected;

    public String getDesc() {
        return desc;
    }

    public String getExpire() {
        return expire;
    }

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
