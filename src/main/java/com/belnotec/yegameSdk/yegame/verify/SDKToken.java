/*
 * Represents the outcome of a server login check. The six-argument constructor marks success and
 * fills the account fields, while the other two leave suc false. A failure token therefore carries
 * "0" IDs and empty strings, plus an error message only when one is passed in.
 */
package com.belnotec.yegameSdk.yegame.verify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中游服务器登录验证结果
 */
public class SDKToken {
	private boolean suc = false;
	private String userID = "0";
	private String sdkUserID = "0";
	private String username = "";
	private String sdkUsername = "";
	/**
	 * 中游服务器token
	 */
	private String token = "";
	private String extension = "";
	private String errorMsg = "";

	/**
	 * 验证失败
	 */
	public SDKToken() {
	}

	/**
	 * 验证失败，带服务器信息
	 */
	public SDKToken(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * 验证成功
	 */
	public SDKToken(String userID, String sdkUserID, String username, String sdkUsername, String token, String extension) {
		// suc is set to true only here, so isSuc is true only for tokens built by this
		// constructor.
		this.suc = true;
		this.userID = userID;
		this.sdkUserID = sdkUserID;
		this.username = username;
		this.sdkUsername = sdkUsername;
		this.token = token;
		this.extension = extension;
	}

	public boolean isSuc() {
		return suc;
	}

	public String getUserID() {
		return userID;
	}

	public String getSdkUserID() {
		return sdkUserID;
	}

	public String getSdkUsername() {
		return sdkUsername;
	}

	public String getExtension() {
		return extension;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * JSON文本；token 记为 token_bg，sdkUserName 记为 sdkUsername（H5壳转回服务器的字段名）
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("suc", suc);
			json.put("userID", userID);
			json.put("sdkUserID", sdkUserID);
			json.put("username", username);
			json.put("sdkUsername", sdkUsername);
			// errorMsg is not written, so a failed token's JSON has suc false but no message.
			json.put("token_bg", token);
			json.put("extension", extension);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
