/*
 * Process-wide holder for the logged-in sub-account: login result, uid, nickname, play token and
 * real-name data. The anti-addiction, offline, create-order and patch-order requests build their
 * bodies from loginParams. That makes user_play_token here, together with the main token in
 * LoginUserModel, the gate for all of those requests. clearSubUserLoginInfo resets the fields,
 * which closes that gate until they are set again.
 */
package com.ixtalor.paysdk.bean.model;

import android.content.Context;

import com.ixtalor.paysdk.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录的小号 (游戏角色账号)
 */
public class LoginSubUserModel {

    private static LoginSubUserModel instance;

    /** 登录结果 */
    private int code;
    /** 小号uid */
    private String uid;
    /** 小号昵称 */
    private String nickname;
    /** 小号登录 token */
    private String user_play_token;
    /** 身份证号 */
    private String idCard;
    /** 真实姓名 */
    private String realName;

    public int getCode() {
        return code;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRealName() {
        return realName;
    }

    public String getUid() {
        return uid;
    }

    public String getUser_play_token() {
        return user_play_token;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser_play_token(String user_play_token) {
        this.user_play_token = user_play_token;
    }

    public static LoginSubUserModel getInstance() {
        if (instance == null) {
            instance = new LoginSubUserModel();
        }
        return instance;
    }

    /** 小号的登录 token (userPlayLogin 返回的 user_play_token) */
    public String getToken() {
        // Returns the same value as getUser_play_token, since both read the same field.
        return user_play_token;
    }

    /** 主账号与小号都已登录时, 请求带的 token 与 uid; 否则 null */
    public Map<String, String> loginParams() {
        String token = LoginUserModel.getInstance().getToken();
        // Both tokens must be non-empty. For example, a main token with no sub-account token
        // yields null, and every caller shown treats null as not logged in. uid is not checked
        // here.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(user_play_token)) {
            return null;
        }
        // A new map is built on each call, so a caller can add its own keys, as XTPayModel does,
        // without affecting later requests.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        return params;
    }

    /** 清除小号登录信息 */
    public void clearSubUserLoginInfo(Context context) {
        code = 0;
        uid = null;
        nickname = null;
        user_play_token = null;
        idCard = null;
        realName = null;
    }

}
