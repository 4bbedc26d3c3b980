package com.belnotec.yegameSdk.yegame;

/**
 * 常量
 */
public class Constants {

	/**
	 * SDK版本号
	 */
	public static final int SDK_VERSION_CODE = 2;

	/**
	 * 用户
	 */
	public static final int PLUGIN_TYPE_USER = IUser.PLUGIN_TYPE;

	/**
	 * 支付
	 */
	public static final int PLUGIN_TYPE_PAY = IPay.PLUGIN_TYPE;

	/**
	 * 推送
	 */
	public static final int PLUGIN_TYPE_PUSH = IPush.PLUGIN_TYPE;

	/**
	 * 分享插件
	 */
	public static final int PLUGIN_TYPE_SHARE = IShare.PLUGIN_TYPE;

	/**
	 * 统计
	 */
	public static final int PLUGIN_TYPE_ANALYTICS = IAnalytics.PLUGIN_TYPE;
	
	/**
	 * 下载
	 */
	public static final int PLUGIN_TYPE_DOWNLOAD = IDownload.PLUGIN_TYPE;

}
