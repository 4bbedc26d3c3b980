/*
 * A singleton front end for games that forwards each call (init, login, real-name, gift code,
 * anti-addiction query, pay, share, data submission, activity lifecycle and exit) to the shared
 * Comm instance. The Comm reference is taken once in the private constructor, so every method
 * delegates to the same object. The class adds only logging and the createRoleFlag it sets when
 * submitted data marks role creation.
 */
package com.belnotec.yegameSdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.belnotec.yegameSdk.yegame.base.Comm;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;

/**
 * 中游SDK工具类
 */

public class BelnoTecSDK {

	/**
	 * Created lazily by the first getInstance call and reused afterwards.
	 */
	private static BelnoTecSDK mInstance;
	private Comm sdk;
	/**
	 * Becomes true after a submission with data type 2 (role creation); nothing in this class sets
	 * it back to false.
	 */
	public boolean createRoleFlag = false;

	private BelnoTecSDK() {
		sdk = Comm.getInstance();
	}

	/**
	 * 获取SDK单例
	 * 
	 * @return SDK实例
	 */
	public static BelnoTecSDK getInstance() {
		// Only the first call builds the instance; later calls return the one already stored.
		if (mInstance == null) {
			mInstance = new BelnoTecSDK();
		}

		return mInstance;
	}

	/**
	 * 初始化中游SDK
	 * @param activity 游戏当前上下文
	 * @param isDebug 是否开启debug模式
	 */
	public void sdkInit(Activity activity, Boolean isDebug, String pid, String pkey) {
		Log.i("MergeSDK", "sdkInit");
		sdk.wdInital(activity, isDebug, pid, pkey);
	}

	/**
	 * 设置监听游戏内用户状态变化
	 * @param listener
	 * @see BelnoTecListener
	 */
	public void setSdkListener(BelnoTecListener listener) {
		sdk.wdSetSdkListener(listener);
	}

	/**
	 * 登录
	 */
	public void sdkLogin() {
		sdk.wdLogin();
	}
	/**
	 * 实名认证界面
	 */
	public void sdkRealName() {
		sdk.wdRealName();
	}
	/**
	 * 提交礼包码
	 * @param code
	 */
	public void sdkPostGiftCode(String code) {
		sdk.wdPostGiftCode(code);
	}
	/**
	 * 获取防沉迷信息
	 */
	public void sdkQueryAntiAddiction() {
		sdk.wdQueryAntiAddiction();
	}
	/**
	 * 切换账号
	 */
	public void sdkSwitch() {
		sdk.wdSwitchLogin();
	}

	/**
	 * 登出
	 */
	public void sdkLogout() {
		LogUtil.i("cp click sdklogout");
		sdk.wdLogout();
	}

	/**
	 * 提交游戏数据
	 * @param userExtraData 用户携带数据，与结果同步返回
	 * @see UserExtraData
	 */
	public void sdkSubmit(UserExtraData userExtraData) {
		// Calling toString here means a null userExtraData throws before anything reaches Comm.
		LogUtil.i(userExtraData.toString() + "===========");
		// 数据类型2：创建角色
		if (userExtraData.getDataType() == 2) {
			// Stays true for later submissions of other types, so it records that a role was
			// created at some point.
			createRoleFlag = true;
		}
		sdk.wdSubmitExtraData(userExtraData);
	}
	
	/**
	 * 在ui线程上面执行
	 * @param run
	 */
	public void sdkRunOnMainThread(Runnable run) {
		sdk.wdRunOnMainThread(run);
	}

	/**
	 * 分享
	 * @param data
	 */
	public void sdkShare(ShareParams data) {
		sdk.wdShare(data);
	}
	
	/**
	 * 支付
	 * @param data
	 * @param needAsyn
	 * @see PayParams
	 */
	public void sdkPay(PayParams data, boolean needAsyn) {
		// As in sdkSubmit, a null data argument fails here before the pay request is forwarded.
		LogUtil.i("start payyyy:" + data.toString());
		sdk.wdPay(data,  needAsyn);
	}
	
	/**
	 * activity调用onActivityResult的时候调用
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void sdkonActivityResult(int requestCode, int resultCode, Intent data) {
		sdk.wdonActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * activity调用onStart的时候调用
	 */ 
	public void sdkonStart() {
		sdk.wdonStart();
	}
	
	/**
	 * activity调用onPause的时候调用
	 */ 
	public void sdkonPause() {
		sdk.wdonPause();
	}
	
	/**
	 * activity调用onResume的时候调用
	 */
	public void sdkonResume() {
		sdk.wdonResume();
	}
	
	/**
	 * activity调用onNewIntent的时候调用
	 * @param intent
	 */ 
	public void sdkonNewIntent(Intent intent){
		sdk.wdonNewIntent(intent);
	}
	
	/**
	 * activity调用onStop的时候调用
	 */
	public void sdkonStop() {
		sdk.wdonStop();
	}
	
	/**
	 * activity调用onDestroy的时候调用
	 */ 
	public void sdkonDestroy() {
		sdk.wdonDestroy();
	}
	
	/**
	 * activity调用onRestart的时候调用
	 */ 
	public void sdkonRestart() {
		sdk.wdonRestart();
	}
	
	/**
	 * 是否支持退出
	 */ 
	public boolean sdkIsSupportExit() {
		// Returns the Comm answer unchanged; the game can use it to decide whether to call
		// sdkExit.
		return sdk.wdIsSupportExit();
	}
	
	/**
	 * 用户退出游戏时调用
	 */ 
	public void sdkExit() {
		sdk.wdExit();
	}

	/**
	 * 空实现
	 */
	public void sdkLogin(String arg){}
	/**
	 * Has an empty body like the sdkLogin(String) overload above, so calling either one has no
	 * effect.
	 */
	public void sdkGetChannelVersion(){}
}
