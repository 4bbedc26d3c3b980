/*
 * Process-wide holder for the main platform account: username, login token, profile fields, score
 * and token lifetime. LoginSubUserModel.loginParams reads its token, so clearing the token here is
 * enough to stop the sub-account requests even while the sub-account fields are still set.
 */
package com.ixtalor.paysdk.bean.model;

import android.content.Context;

/**
 * 登录的主账号 (平台账号)
 */
public class LoginUserModel {

    private static LoginUserModel instance;

    /** 账号 */
    private String username;
    /** 主账号登录 token */
    private String token;
    /** 昵称 */
    private String nickname;
    /** 绑定手机, 空为未绑定 */
    private String mobile;
    /** 积分 */
    private int score;
    /** token 有效期 (秒) */
    private int expires_in;
    /** 邮箱 */
    private String email;
    /** 身份证号, 空为未实名 */
    private String idcard;
    /** 头像地址 */
    private String portrait;

    public String getIdcard() {
        return idcard;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Created lazily on the first call and never replaced afterward. Values set through the
     * setters therefore last for the life of the process until clearUserLoginInfo runs.
     */
    public static LoginUserModel getInstance() {
        if (instance == null) {
            instance = new LoginUserModel();
        }
        return instance;
    }

    /** 注销: 清除主账号登录信息 */
    public void clearUserLoginInfo(Context context) {
        // Resets every field to its default, so after logout getToken returns null and
        // LoginSubUserModel.loginParams returns null as well.
        username = null;
        token = null;
        nickname = null;
        mobile = null;
        score = 0;
        expires_in = 0;
        email = null;
        idcard = null;
        portrait = null;
    }

}
