/*
 * An order the game fills through setters; Gson writes the private fields as the orderinfo object
 * of the pay request, so each field name is the key the server reads. Only price and name have
 * getters: showPay passes them to the pay screen and puts the price in the error when no one is
 * logged in.
 */
package com.game.sdk.domain;

import java.io.Serializable;

/**
 * An order as the pay page gets it: field names are the keys sent. Serializable like CustomRealParam.
 */
public class CustomPayParam implements Serializable {

	private String cp_order_id;
	/**
	 * A float, also the money of the error showPay reports without a login.
	 */
	private float product_price;
	private int product_count;
	private String product_id;
	private String product_name;
	private String product_desc;
	private int exchange_rate;
	private String currency_name;
	private String ext;
	private RoleInfo roleinfo;

	public void setCp_order_id(String cp_order_id) {
		this.cp_order_id = cp_order_id;
	}

	public float getProduct_price() {
		return product_price;
	}

	public void setProduct_price(float product_price) {
		this.product_price = product_price;
	}

	public void setProduct_count(int product_count) {
		this.product_count = product_count;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public void setProduct_desc(String product_desc) {
		this.product_desc = product_desc;
	}

	public void setExchange_rate(int exchange_rate) {
		this.exchange_rate = exchange_rate;
	}

	public void setCurrency_name(String currency_name) {
		this.currency_name = currency_name;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setRoleinfo(RoleInfo roleinfo) {
		this.roleinfo = roleinfo;
	}
}
