package com.belnotec.yegameSdk.yegame;

/**
 * 下载插件接口
 */
public interface IDownload extends IPlugin {

	/**
	 * 插件类型
	 */
	public static final int PLUGIN_TYPE = 6;

	/**
	 * @param url 下载链接
	 * @param delete 是否删除所有
	 * @param background 是否后台下载
	 */
	public void download(String url, boolean delete, boolean background);

}
