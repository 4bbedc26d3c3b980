/*
 * Passed on inside LogincallBack by onLoginSuccess, as the answer gives it.
 */
package com.game.sdk.domain;

/**
 * 登录后的公告，字段名与返回的键相同
 */
public class Notice {
    public String title;
    public String content;
}
