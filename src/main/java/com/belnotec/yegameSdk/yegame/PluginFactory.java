/*
 * Loads the plugin configuration from an assets properties file, keeps it as shared state, and
 * turns it into SDKParams or into plugin objects. loadPluginInfo must run before getSDKParams or
 * initPlugin. Until it runs the properties are empty, so initPlugin returns null for every
 * channel. Plugin classes are found by name through reflection and built with a constructor that
 * takes an Activity.
 */
package com.belnotec.yegameSdk.yegame;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.SDKParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 插件工厂：读取 assets/merge_config.properties（中游配置 MERGE_CHANNEL、SDK_VERSION_CODE，以及每个渠道的插件类
 * plugin.&lt;sdkChannelID&gt;.user|pay|share），按服务器下发的 sdkChannelID 通过 (Activity) 构造方法创建插件
 */
public class PluginFactory {
	private static final String CONFIG_FILE = "merge_config.properties";
	private static PluginFactory instance;
	private Properties configs = new Properties();

	private PluginFactory() {
	}

	public static PluginFactory getInstance() {
		if (instance == null) {
			instance = new PluginFactory();
		}
		return instance;
	}

	public void loadPluginInfo(Context ctx) {
		Properties loaded = new Properties();
		// A read failure is only logged. Whatever loaded before the error, possibly nothing, still
		// replaces configs, so a missing file leaves the properties empty.
		try {
			InputStream in = ctx.getAssets().open(CONFIG_FILE);
			try {
				loaded.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			LogUtil.e("load " + CONFIG_FILE + " failed: " + e);
		}
		configs = loaded;
	}

	public SDKParams getSDKParams(Context ctx) {
		// The SDKParams wraps this same Properties object, so it sees its contents. A later
		// loadPluginInfo swaps in a new object that this SDKParams will not see.
		return new SDKParams(configs);
	}

	public Bundle getMetaData(Context ctx) {
		try {
			// Returns null when the package lookup fails; SDKTools.getMetaData checks for that
			// null.
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 创建该渠道的插件；渠道没有这类插件时返回 null，类不存在或创建失败时抛出异常
	 * @param type user、pay 或 share
	 */
	public Object initPlugin(int sdkChannelID, String type) throws Exception {
		// The key is built from the channel and the type: channel 12 with type "pay" reads
		// plugin.12.pay.
		String name = configs.getProperty("plugin." + sdkChannelID + "." + type);
		if (TextUtils.isEmpty(name)) {
			LogUtil.e("channel " + sdkChannelID + " has no " + type + " plugin");
			return null;
		}
		LogUtil.i("init " + type + " plugin " + name);
		// The named class needs an accessible constructor that takes exactly one Activity, and
		// chinaSDK's getContext() is passed as its argument.
		return Class.forName(name).getDeclaredConstructor(Activity.class).newInstance(chinaSDK.getInstance().getContext());
	}
}
