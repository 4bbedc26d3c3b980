package com.belnotec.yegameSdk.yegame;

import com.belnotec.yegameSdk.yegame.param.ShareParams;

/**
 * 分享插件接口
 */
public interface IShare extends IPlugin {

	/**
	 * 插件类型
	 */
	public static final int PLUGIN_TYPE = 4;

	/**
	 * 分享内容
	 */
	public void share(ShareParams shareParams);

}
