/*
 * Sends nicename beside the session fields inherited from BaseRequestBean.
 */
package com.game.sdk.domain;

/**
 * 修改昵称请求
 */
public class EditNameRequestBean extends BaseRequestBean {
    private String nicename;

    public void setNicename(String nicename) {
        this.nicename = nicename;
    }
}
