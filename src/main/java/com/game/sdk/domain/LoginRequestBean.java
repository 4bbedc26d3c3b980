/*
 * Gson sends username and password as keys beside the inherited session fields.
 */
package com.game.sdk.domain;

/**
 * 账号登录、账号注册请求
 */
public class LoginRequestBean extends BaseRequestBean {
    private String username;
    private String password;

    public LoginRequestBean(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
