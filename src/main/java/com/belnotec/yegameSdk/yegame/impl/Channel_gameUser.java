/*
 * User plugin that forwards login, switch, logout, extra data, exit and real-name calls to the
 * Channel_gameSDK singleton. Constructing it runs that singleton's init with the given Activity,
 * so this is where the channel listener and the exit dialog's context get set up. isSupportMethod
 * answers from a fixed list of names.
 */
package com.belnotec.yegameSdk.yegame.impl;

import android.app.Activity;

import com.belnotec.yegameSdk.yegame.IUser;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.utils.Arrays;

public class Channel_gameUser implements IUser {
	private Activity context;
    /**
     * isSupportMethod checks requested names against this list through Arrays.contain.
     */
    private String[] supportedMethods = { "login","submitExtraData","logout"};
	public Channel_gameUser(Activity context) {
		this.context = context;
		Channel_gameSDK.getInstance().init(this.context);
	}
	@Override
	public void login() {
		Channel_gameSDK.getInstance().login();
	}

	@Override
	public void switchLogin() {
		   Channel_gameSDK.getInstance().switchLogin();
	}

	@Override
	public void loginCustom(String customParams) {
		
	}

	@Override
	public void logout() {
		Channel_gameSDK.getInstance().logout();
	}

	@Override
	public void submitExtraData(UserExtraData data) {
		Channel_gameSDK.getInstance().submitExtendData(data);
	}
	@Override
	public void exit() {
		Channel_gameSDK.getInstance().exit();
	}

	/**
	 * Does nothing and returns false.
	 */
	@Override
	public boolean showAccountCenter() {
		return false;
	}

	@Override
	public void realNameRegister() {
		Channel_gameSDK.getInstance().realNameRegister();
	}

	@Override
	public void postGiftCode(String code) {
		
	}

	@Override
	public void queryAntiAddiction() {
		
	}

    @Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}
	
}
