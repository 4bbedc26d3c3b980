/*
 * Lazily created singleton that holds the current channel's user plugin and forwards each account
 * call to it. init builds the plugin through PluginFactory and must run first. Until it yields a
 * plugin, every forwarding method logs an error and does nothing, and showAccountCenter returns
 * false.
 */
package com.belnotec.yegameSdk.yegame.plugin;

import com.belnotec.yegameSdk.yegame.IUser;
import com.belnotec.yegameSdk.yegame.PluginFactory;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;

/**
 * 用户插件：当前渠道的 IUser，未创建时各调用只记日志
 */
public class plgUser {
	private static plgUser instance;
	private IUser userPlugin;

	private plgUser() {
	}

	public static plgUser getInstance() {
		if (instance == null) {
			instance = new plgUser();
		}
		return instance;
	}

	/**
	 * 创建渠道的用户插件（同时初始化渠道SDK）
	 */
	public void init(int channelID) throws Exception {
		// A channel with no user entry gives null. A class that is not an IUser throws
		// ClassCastException here, and in that case the previous plugin is kept.
		userPlugin = (IUser) PluginFactory.getInstance().initPlugin(channelID, "user");
	}

	private boolean hasPlugin() {
		if (userPlugin == null) {
			LogUtil.e("user plugin not init");
			return false;
		}
		return true;
	}

	/**
	 * Unlike hasPlugin, this check logs nothing when the plugin is missing and simply returns
	 * false.
	 */
	public boolean isSupport(String methodName) {
		return userPlugin != null && userPlugin.isSupportMethod(methodName);
	}

	public void login() {
		if (hasPlugin()) {
			userPlugin.login();
		}
	}

	public void switchLogin() {
		if (hasPlugin()) {
			userPlugin.switchLogin();
		}
	}

	public void logout() {
		if (hasPlugin()) {
			userPlugin.logout();
		}
	}

	public void submitExtraData(UserExtraData data) {
		if (hasPlugin()) {
			userPlugin.submitExtraData(data);
		}
	}

	public void exit() {
		if (hasPlugin()) {
			userPlugin.exit();
		}
	}

	public boolean showAccountCenter() {
		return hasPlugin() && userPlugin.showAccountCenter();
	}

	public void realNameRegister() {
		if (hasPlugin()) {
			userPlugin.realNameRegister();
		}
	}

	public void postGiftCode(String code) {
		if (hasPlugin()) {
			userPlugin.postGiftCode(code);
		}
	}

	public void queryAntiAddiction() {
		if (hasPlugin()) {
			userPlugin.queryAntiAddiction();
		}
	}
}
