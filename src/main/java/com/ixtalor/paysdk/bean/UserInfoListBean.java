/*
 * One login entry that pairs a username string with a password string. It has only getters and
 * setters and is not Serializable.
 */
package com.ixtalor.paysdk.bean;

/**
 * 登录记录
 */
public class UserInfoListBean {

    /** 账号 */
    private String username;
    /** 密码 */
    private String password;

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
