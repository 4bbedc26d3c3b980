/*
 * Holds the floating window's response: the user's details, three lists of grid entries for the
 * header, body and footer areas, a red-point value and a download URL. The fields have no initial
 * values, so lists and strings stay null and ints stay 0 until set. Callers must check for null
 * before iterating.
 */
package com.game.sdk.domain;

import java.util.List;

/**
 * @Description 类描述：浮动窗口接口返回实体类
 */
public class FloatResultBean {
    UserInfoBean userinfo;
    /**
     * The header, body and footer lists share one entry type, and each entry carries its own
     * redpoint separate from the top-level one.
     */
    List<FloatResultGridBean> header;
    List<FloatResultGridBean> body;
    List<FloatResultGridBean> footer;
    /**
     * Top-level red-point value, 0 until set and independent of the per-entry redpoint fields.
     */
    int redpoint;
    String app_down_url;

    public UserInfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public List<FloatResultGridBean> getHeader() {
        return header;
    }

    public void setHeader(List<FloatResultGridBean> header) {
        this.header = header;
    }

    public List<FloatResultGridBean> getBody() {
        return body;
    }

    public void setBody(List<FloatResultGridBean> body) {
        this.body = body;
    }

    public List<FloatResultGridBean> getFooter() {
        return footer;
    }

    public void setFooter(List<FloatResultGridBean> footer) {
        this.footer = footer;
    }

    public int getRedpoint() {
        return redpoint;
    }

    public void setRedpoint(int redpoint) {
        this.redpoint = redpoint;
    }

    public String getApp_down_url() {
        return app_down_url;
    }

    public void setApp_down_url(String app_down_url) {
        this.app_down_url = app_down_url;
    }

    /**
     * Balances are kept as text as delivered, for example remain "0.00", and are not parsed into
     * numbers.
     */
    public static class UserInfoBean {

        /**
         * username : abcd123
         * nickname : abcd123
         * remain : 0.00
         * kjremain : 0.00
         */
        private String username;
        private String nickname;
        private String headimgurl;
        private String remain;
        private String kjremain;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getRemain() {
            return remain;
        }

        public void setRemain(String remain) {
            this.remain = remain;
        }

        public String getKjremain() {
            return kjremain;
        }

        public void setKjremain(String kjremain) {
            this.kjremain = kjremain;
        }
    }

    public static class FloatResultGridBean {

        /**
         * designation : text
         * url : jump://2-3
         * redpoint : 0
         * can_back : 1
         */
        private String designation;
        private String icon;
        private String url;
        /**
         * Both ints read 0 until set.
         */
        private int redpoint;
        private int can_back;

        public String getDesignation() {
            return designation;
        }

        public void setDesignation(String designation) {
            this.designation = designation;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getRedpoint() {
            return redpoint;
        }

        public void setRedpoint(int redpoint) {
            this.redpoint = redpoint;
        }

        public int getCan_back() {
            return can_back;
        }

        public void setCan_back(int can_back) {
            this.can_back = can_back;
        }
    }
}
