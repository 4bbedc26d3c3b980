/*
 * Describes one payment option with its code, name, icon, amount, type and several option Strings,
 * plus a total and an enabled flag; it implements Serializable and only stores values.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

public class PayTypeBean implements Serializable {

    private String pay_code;
    /**
     * secondaryPwd and strSelect use camel case while the other fields use underscores; each
     * accessor name follows its field as written.
     */
    private String secondaryPwd;
    private String pay_code_name;
    /**
     * max_choose_num, must_pwd and has_choose are held as Strings, so any conversion of them
     * happens in the caller.
     */
    private String max_choose_num;
    private String must_pwd;
    private String has_choose;
    private String pay_amount;
    private String pay_type;
    private String strSelect;
    /**
     * total is an int and reads 0 until set, while pay_amount beside it is a String.
     */
    private int total;
    private String icon;

    /**
     * enabled is the only field with an initial value: a new instance starts enabled and stays so
     * until setEnabled(false) is called.
     */
    private boolean enabled = true;


    public String getHas_choose() {
        return has_choose;
    }

    public String getIcon() {
        return icon;
    }

    public String getMax_choose_num() {
        return max_choose_num;
    }

    public String getMust_pwd() {
        return must_pwd;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public String getPay_code() {
        return pay_code;
    }

    public String getPay_code_name() {
        return pay_code_name;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getSecondaryPwd() {
        return secondaryPwd;
    }

    public String getStrSelect() {
        return strSelect;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Uses the is prefix of the JavaBeans convention for boolean getters, so the property is seen
     * as enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHas_choose(String has_choose) {
        this.has_choose = has_choose;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMax_choose_num(String max_choose_num) {
        this.max_choose_num = max_choose_num;
    }

    public void setMust_pwd(String must_pwd) {
        this.must_pwd = must_pwd;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public void setPay_code(String pay_code) {
        this.pay_code = pay_code;
    }

    public void setPay_code_name(String pay_code_name) {
        this.pay_code_name = pay_code_name;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setSecondaryPwd(String secondaryPwd) {
        this.secondaryPwd = secondaryPwd;
    }

    public void setStrSelect(String strSelect) {
        this.strSelect = strSelect;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
