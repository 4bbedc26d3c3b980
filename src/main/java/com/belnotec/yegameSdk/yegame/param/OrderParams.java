/*
 * Collects the fields for creating a server-side order and serializes them in toString to the text
 * of a JSON object. Apart from isH5game, every field can only be written, so toString is where
 * their values come back out.
 */
package com.belnotec.yegameSdk.yegame.param;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中游服务器下单参数（金额单位：分）
 */
public class OrderParams {
	/**
	 * isH5game and isClientPay are held as text, not booleans, and go into the JSON unchanged.
	 */
	private String isH5game;
	private String isClientPay;
	private int uid;
	private int nums;
	private float money;
	private float total;
	private String gameOrder;
	private String productID;
	private String productName;
	private String roleID;
	private String roleName;
	private int roleLevel;
	private String serverID;
	private String serverName;
	private String notifyUrl;
	private String extension;

	public String getIsH5game() {
		return isH5game;
	}

	public void setIsH5game(String isH5game) {
		this.isH5game = isH5game;
	}

	public void setIsClientPay(String isClientPay) {
		this.isClientPay = isClientPay;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public void setGameOrder(String gameOrder) {
		this.gameOrder = gameOrder;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so any unset String field is
			// absent from the output instead of appearing as null.
			json.put("isH5game", isH5game);
			json.put("isClientPay", isClientPay);
			// The int fields always appear in the output, as 0 when they were never set.
			json.put("uid", uid);
			json.put("nums", nums);
			json.put("money", money);
			json.put("total", total);
			json.put("gameOrder", gameOrder);
			json.put("productID", productID);
			json.put("productName", productName);
			json.put("roleID", roleID);
			json.put("roleName", roleName);
			json.put("roleLevel", roleLevel);
			json.put("serverID", serverID);
			json.put("serverName", serverName);
			json.put("notifyUrl", notifyUrl);
			json.put("extension", extension);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
