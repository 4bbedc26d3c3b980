/*
 * Puts a RoleInfo under the key roleinfo; setRoleInfo posts it.
 */
package com.game.sdk.domain;

/**
 * 角色信息上报请求
 */
public class RoleRequestBean extends BaseRequestBean {
    private RoleInfo roleinfo;

    public RoleRequestBean(RoleInfo roleinfo) {
        this.roleinfo = roleinfo;
    }
}
