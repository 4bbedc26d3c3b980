/*
 * Extends IPlugin with the account-side calls that a channel's user plugin performs, and tags this
 * plugin kind with PLUGIN_TYPE 1. Unlike the other methods, showAccountCenter returns a boolean,
 * which plgUser passes back to its caller.
 */
package com.belnotec.yegameSdk.yegame;

import com.belnotec.yegameSdk.yegame.param.UserExtraData;

/**
 * 用户插件接口
 */
public interface IUser extends IPlugin {

	/**
	 * 插件类型
	 */
	public static final int PLUGIN_TYPE = 1;

	public void login();

	public void switchLogin();

	public void loginCustom(String customParams);

	public void logout();

	/**
	 * 提交游戏角色数据
	 */
	public void submitExtraData(UserExtraData data);

	public void exit();

	/**
	 * 显示用户中心
	 */
	public boolean showAccountCenter();

	/**
	 * 实名认证
	 */
	public void realNameRegister();

	/**
	 * 提交礼包码
	 */
	public void postGiftCode(String code);

	/**
	 * 查询防沉迷信息
	 */
	public void queryAntiAddiction();
}
