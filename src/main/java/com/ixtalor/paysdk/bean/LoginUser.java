/*
 * Holds a status code plus a user's uid, nickname, top-up token, real name and ID card number,
 * with accessors and a toString that prints all six. It does not implement Serializable.
 */
package com.ixtalor.paysdk.bean;

public class LoginUser {

    /**
     * 通用判断
     */
    private int code;

    /**
     * 用户uid
     */
    private String uid;

    /**
     * 用户昵称
     */
    private String nickname;

    /**
     * 充值token
     */
    private String user_play_token;

    /**
     * 真实姓名
     */
    private String realname;

    /**
     * 身份证号码
     */
    private String idcard;

    /**
     * code reads 0 when never set, so a caller cannot tell an absent code from a zero code.
     */
    public int getCode() {
        return code;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRealname() {
        return realname;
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

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser_play_token(String user_play_token) {
        this.user_play_token = user_play_token;
    }

    /**
     * The token, real name and ID card number appear in full in this string, so any log line that
     * prints the object carries those values.
     */
    @Override
    public String toString() {
        return "LoginUser{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", user_play_token='" + user_play_token + '\'' +
                ", realname='" + realname + '\'' +
                ", idcard='" + idcard + '\'' +
                ", code=" + code +
                '}';
    }
}
