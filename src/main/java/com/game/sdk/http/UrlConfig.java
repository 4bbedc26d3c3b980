/*
 * Each endpoint is BASE_URL plus a fixed path, built on every call.
 */
package com.game.sdk.http;

/**
 * 接口地址
 */
public class UrlConfig {
    /**
     * Ends in a slash, so each path is added without one: getRoleUrl() gives BASE_URL +
     * "user/role". Changing the host here moves every endpoint.
     */
    public static final String BASE_URL = "https://api.c57sdk.example/";

    public static String getStartupUrl() {
        return BASE_URL + "system/startup";
    }

    public static String getLoginUrl() {
        return BASE_URL + "user/login";
    }

    public static String getRegisterUrl() {
        return BASE_URL + "user/register";
    }

    public static String getFloatInfoUrl() {
        return BASE_URL + "user/float";
    }

    public static String getEditNicknameUrl() {
        return BASE_URL + "user/nickname";
    }

    public static String getRoleUrl() {
        return BASE_URL + "user/role";
    }

    /** The pay page; PayFragment compares it with the URL the WebView loads. */
    public static String getPayUrl() {
        return BASE_URL + "pay/index";
    }

    /**
     * PayBridge posts its order-state queries here.
     */
    public static String getPayQueryUrl() {
        return BASE_URL + "pay/query";
    }
}
