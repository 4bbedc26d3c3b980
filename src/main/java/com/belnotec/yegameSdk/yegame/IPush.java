package com.belnotec.yegameSdk.yegame;

/**
 * 推送插件接口
 */
public interface IPush extends IPlugin {

	/**
	 * 插件类型
	 */
	public static final int PLUGIN_TYPE = 3;

	/**
	 * 启动push服务
	 */
	public void startPush();

	/**
	 * 停止push服务
	 */
	public void stopPush();

	/**
	 * 
	 * @param content
	 *            内容
	 */
	public void scheduleNotification(String content);

	/**
	 * 添加别名
	 * 
	 * @param alias
	 */
	public void addAlias(String alias);

	/**
	 * 删除别名
	 * 
	 * @param alias
	 */
	public void removeAlias(String alias);

	/**
	 * 添加标签
	 * 
	 * @param tags
	 *            多个标签内容
	 */
	public void addTags(String... tags);

	/**
	 * 删除标签
	 * @param tags  多个标签内容
	 */
	public void removeTags(String... tags);
}
