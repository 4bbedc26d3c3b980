/*
 * Serializable holder for one RoleInfo, which starts as a fresh instance rather than null.
 */
package com.game.sdk.domain;

import java.io.Serializable;

public class CustomRealParam implements Serializable{

	private RoleInfo roleinfo = new RoleInfo();

	public RoleInfo getRoleinfo() {
		return roleinfo;
	}

	public void setRoleinfo(RoleInfo roleinfo) {
		this.roleinfo = roleinfo;
	}
	

}
