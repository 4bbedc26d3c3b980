package com.belnotec.yegameSdk.yegame;

/**
 * 统计插件接口
 */
public interface IAnalytics extends IPlugin {

	/**
	 * 插件类型
	 */
	public static final int PLUGIN_TYPE = 5;

	/**
	 * 角色升级事件
	 */
	public void levelup(int level);

	/**
	 * 获得虚拟币事件
	 */
	public void bonus(String currency, int amount, double coinToCash,
			int reason);

	/**
	 * 使用虚拟币事件
	 */
	public void use(String item, int amount, double price);

	/**
	 * 购买道具事件
	 */
	public void buy(String item, int amount, double price);

	/**
	 * 进入游戏关卡
	 */
	public void startLevel(String levelId);

	/**
	 * 通关游戏关卡
	 */
	public void finishLevel(String levelId);

	/**
	 * 退出游戏关卡
	 */
	public void failLevel(String levelId);

	/**
	 * @param taskId
	 *            任务ID
	 * @param taskName
	 *            任务名称
	 */
	public void startTask(String taskId, String taskName);

	/**
	 * @param taskId
	 *            任务ID
	 */
	public void finishTask(String taskId);

	/**
	 * @param taskId
	 *            任务ID
	 */
	public void failTask(String taskId);

	/**
	 * 登出
	 */
	public void logout();

	/**
	 * 登入
	 * 
	 * @param userID
	 *            用户ID
	 */
	public void login(String userID);

	/**
	 * 充值事件
	 * 
	 * @param cash
	 *            充值金额
	 * @param coins
	 *            在游戏中兑换的虚拟币数量
	 */
	public void pay(double cash, int coins);
}
