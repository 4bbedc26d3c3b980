/*
 * Carries one purchase from the game to a channel's pay plugin. The game fills in the product,
 * price, role and server fields. After a server order is created, extension and orderID are
 * overwritten with the values the server returns. toString renders the fields as a JSON object.
 */
package com.belnotec.yegameSdk.yegame.param;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付参数
 */
public class PayParams {
	private String productID;
	private String productName;
	/**
	 * productDesc and payNotifyUrl have no setters, so within this class they stay empty strings
	 * and always appear in the JSON.
	 */
	private String productDesc = "";
	/**
	 * 单价（元）
	 */
	private int price;
	/**
	 * Nothing here multiplies price by buyNum; a price of 6 with a buyNum of 2 means the caller
	 * works out 12 yuan for the order.
	 */
	private int buyNum;
	private int ratio;
	private String roleID;
	private String roleName;
	private int roleLevel;
	private String serverID;
	private String serverName;
	private String payNotifyUrl = "";
	/**
	 * 游戏自定义信息；下单成功后为服务器返回的 extension
	 */
	private String extension;
	/**
	 * 游戏订单号；下单成功后为服务器订单号
	 */
	private String orderID;

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	/**
	 * ratio has a setter but no getter, so its value leaves the object only through toString.
	 */
	public void setRatio(int ratio) {
		this.ratio = ratio;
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

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getPayNotifyUrl() {
		return payNotifyUrl;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			// A null String field, such as orderID before an order is placed, is dropped from the
			// JSON because put with null removes the key. The int fields appear even when they are
			// 0.
			json.put("productID", productID);
			json.put("productName", productName);
			json.put("productDesc", productDesc);
			json.put("price", price);
			json.put("buyNum", buyNum);
			json.put("ratio", ratio);
			json.put("roleID", roleID);
			json.put("roleName", roleName);
			json.put("roleLevel", roleLevel);
			json.put("serverID", serverID);
			json.put("serverName", serverName);
			json.put("payNotifyUrl", payNotifyUrl);
			json.put("extension", extension);
			json.put("orderID", orderID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
