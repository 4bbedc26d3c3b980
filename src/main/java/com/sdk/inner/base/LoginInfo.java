package com.sdk.inner.base;

/**
 * One saved account: user name (or phone number after a phone login) and password ("" after a phone
 * login, whose auto-login uses the check code instead).
 */
public class LoginInfo {
    /**
     * Both fields start as "", so a LoginInfo built with no arguments has no nulls. The setters
     * store whatever they are given.
     */
    private String u = "";
    private String p = "";

    public LoginInfo() {
    }

    public LoginInfo(String u, String p) {
        this.u = u;
        this.p = p;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }
}
