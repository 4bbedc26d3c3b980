/*
 * Declares the calls that a channel SDK implementation accepts from the game, from init with a
 * Context through account, payment, sharing and exit operations. Each call takes a param object, a
 * plain string or nothing, and every method returns void.
 */
package com.belnotec.yegameSdk.yegame;

import android.content.Context;

import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;

/**
 * 渠道SDK接口，每个渠道一个单例实现
 */
public interface ISDK {

	public void init(Context ctx);

	public void login();

	public void loginCustom(String customParams);

	public void logout();

	public void pay(PayParams params);

	public void submitExtendData(UserExtraData data);

	public void switchLogin();

	public void share(ShareParams params);

	public void realNameRegister();

	public void postGiftCode(String code);

	public void queryAntiAddiction();

	public void exit();

	public void showAccountCenter();
}
