package com.game.sdk.domain;

public class LogincallBack {

    /**
     * Public mutable fields; any holder of this object can change them after the login result is
     * built.
     */
    public String mem_id;
    public String user_token;
    public Notice notice;
    /**
     * True means the user has passed real-name verification; false means not verified.
     */
    public boolean isAuthenticated;
    public String birthday;
    public String pi;
    public String truename;
    public String idcard;
    /***
     * @param mem_id      会员ID，memID
     * @param user_token  token
     * @param isAuthenticated
     * @param birthday    生日
     * @param pi          pi
     * @param truename    实名
     * @param idcard      身份证
     */
    public LogincallBack(String mem_id, String user_token,
                         boolean isAuthenticated, String birthday, String pi, String truename, String idcard) {
        // This constructor leaves notice null, so readers must check it before use.
        this.user_token = user_token;
        this.mem_id = mem_id;
        this.isAuthenticated = isAuthenticated;
        this.birthday = birthday;
        this.pi = pi;
        this.truename = truename;
        this.idcard = idcard;
    }

    public LogincallBack() {
    }

    /***
     * @param mem_id      会员ID，memID
     * @param user_token  token
     * @param notice
     * @param isAuthenticated 实名：
      是否实名认证 （true实名认证，false非实名认证）
     * @param birthday
     * @param pi
     * @param truename
     * @param idcard
     */
    public LogincallBack(String mem_id, String user_token, Notice notice,
                         boolean isAuthenticated, String birthday, String pi, String truename, String idcard) {
        this.user_token = user_token;
        this.mem_id = mem_id;
        this.notice = notice;
        this.isAuthenticated = isAuthenticated;
        this.birthday = birthday;
        this.pi = pi;
        this.truename = truename;
        this.idcard = idcard;
    }
}
