/*
 * Lazily created singleton that holds the current channel's share plugin, which init creates
 * through PluginFactory. share forwards to that plugin. If init has not run or found no share
 * entry for the channel, the request is logged and dropped.
 */
package com.belnotec.yegameSdk.yegame.plugin;

import com.belnotec.yegameSdk.yegame.IShare;
import com.belnotec.yegameSdk.yegame.PluginFactory;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.ShareParams;

/**
 * 分享插件：当前渠道的 IShare（有的渠道没有）
 */
public class plgShare {
	private static plgShare instance;
	private IShare sharePlugin;

	private plgShare() {
	}

	public static plgShare getInstance() {
		if (instance == null) {
			instance = new plgShare();
		}
		return instance;
	}

	public void init(int channelID) throws Exception {
		sharePlugin = (IShare) PluginFactory.getInstance().initPlugin(channelID, "share");
	}

	public void share(ShareParams params) {
		if (sharePlugin == null) {
			LogUtil.e("share plugin not init");
			return;
		}
		sharePlugin.share(params);
	}
}
