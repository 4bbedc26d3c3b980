/*
 * Read-only view over the Properties object it is given, held without copying, so lookups see any
 * later changes to that object.
 */
package com.belnotec.yegameSdk.yegame.param;

import java.util.Properties;

/**
 * 中游SDK配置（assets 中的配置文件，见 PluginFactory）
 */
public class SDKParams {
	private final Properties configs;

	public SDKParams(Properties configs) {
		this.configs = configs;
	}

	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	public String getString(String key) {
		return configs.getProperty(key);
	}
}
