/*
 * Holds the role snapshot that a game reports to a channel's user plugin through submitExtraData,
 * and renders it as JSON in toString. dataType tells the receiver which event the snapshot
 * describes. The other fields are passed through without checks.
 */
package com.belnotec.yegameSdk.yegame.param;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏角色数据
 */
public class UserExtraData {
	/**
	 * 数据类型：2 创建角色，3 进入游戏，4 角色升级
	 */
	private int dataType;
	/**
	 * userID and userName, like roleZsLevel, have no getters; they reach the receiver only through
	 * toString.
	 */
	private String userID;
	private String userName;
	private String roleID;
	private String roleName;
	/**
	 * roleLevel and payLevel are strings but serverID is an int, so the JSON writes a level of "1"
	 * as a string and a server ID of 1 as a number.
	 */
	private String roleLevel;
	/**
	 * No time unit is enforced here; the value is written to the JSON unchanged.
	 */
	private long roleCTime;
	private String payLevel;
	private int serverID;
	private String serverName;
	private String extension;
	/**
	 * 转生等级
	 */
	private int roleZsLevel;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public long getRoleCTime() {
		return roleCTime;
	}

	public void setRoleCTime(long roleCTime) {
		this.roleCTime = roleCTime;
	}

	public String getPayLevel() {
		return payLevel;
	}

	public void setPayLevel(String payLevel) {
		this.payLevel = payLevel;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setRoleZsLevel(int roleZsLevel) {
		this.roleZsLevel = roleZsLevel;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			// dataType is written even when it was never set, as 0, which matches none of the
			// listed types 2, 3 or 4.
			json.put("dataType", dataType);
			// A null String field, such as an unset extension, is left out because put with null
			// removes the key.
			json.put("userID", userID);
			json.put("userName", userName);
			json.put("roleID", roleID);
			json.put("roleName", roleName);
			json.put("roleLevel", roleLevel);
			json.put("roleCTime", roleCTime);
			json.put("payLevel", payLevel);
			json.put("serverID", serverID);
			json.put("serverName", serverName);
			json.put("extension", extension);
			json.put("roleZsLevel", roleZsLevel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
