package com.belnotec.yegameSdk.yegame;

/**
 * 插件接口
 */
public interface IPlugin {

	/**
	 * 判断插件是否支持该方法
	 * 
	 * @param methodName 方法名
	 */
	public boolean isSupportMethod(String methodName);

}
