/*
 * User adapter that forwards login, account switch, logout, role data, exit and real-name calls to
 * the shared C57sdkSDK singleton. Custom login, gift codes and anti-addiction queries do nothing,
 * and the account center always reports false. Constructing it initialises the singleton, so it
 * must be built before any forwarded call.
 */
package com.fenrotix.channel.c57;

import android.app.Activity;

import com.belnotec.yegameSdk.yegame.IUser;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.utils.Arrays;

public class C57SdkUser implements IUser{
    /**
     * Names that isSupportMethod accepts; any other method name is reported as unsupported.
     */
    private String[] supportedMethods = {"login", "logout", "exit", "realNameRegister"};

    public C57SdkUser(Activity activity) {
        // init stores the activity and creates the channel manager, which every forwarded call
        // below depends on.
        C57sdkSDK.getInstance().init(activity);
    }

    @Override
    public void login() {
        C57sdkSDK.getInstance().login();
    }
    @Override
    public void loginCustom(String data) {
    }

    @Override
    public void switchLogin() {
        C57sdkSDK.getInstance().switchLogin();
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void logout() {
        C57sdkSDK.getInstance().logout();
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        C57sdkSDK.getInstance().submitExtendData(data);
    }

    @Override
    public void exit() {
        C57sdkSDK.getInstance().exit();
    }

    @Override
    public void postGiftCode(String code) {
    }

    @Override
    public void realNameRegister() {
        C57sdkSDK.getInstance().realNameRegister();
    }

    @Override
    public void queryAntiAddiction() {
    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }
}
