/*
 * Carries a login outcome: the error code, plus the sub-account's uid, nickname and token, and the
 * identity name and number. All are plain fields with getters and setters; nothing is checked or
 * derived.
 */
package com.ixtalor.open;

/**
 * 登录结果 (XTUserObsv.onFinish)
 */
public class XTUserResult {

    /** 1 登录成功, -1 失败 */
    private int mErrCode;
    /** 小号uid */
    private String uid;
    /** 小号昵称 */
    private String nickname;
    /** 小号 user_play_token */
    private String token;
    /** 身份证号 */
    private String idCard;
    /** 真实姓名 */
    private String realName;

    public String getIdCard() {
        return idCard;
    }

    /**
     * An instance whose code was never set reports 0, which is neither success nor failure.
     */
    public int getmErrCode() {
        return mErrCode;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRealName() {
        return realName;
    }

    /**
     * Null unless set; the class keeps no link between token and code.
     */
    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setmErrCode(int mErrCode) {
        this.mErrCode = mErrCode;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
