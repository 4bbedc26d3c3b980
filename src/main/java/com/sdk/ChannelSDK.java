package com.sdk;

import android.content.Context;

import com.sdk.inner.base.InitInfo;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;

/**
 * The channel SDK's entry for the game: every call goes to ControlCenter, results come back through the
 * ChannelListener.
 */
public class ChannelSDK {
    /**
     * Created on the first getInstance call; every later call returns the same object.
     */
    private static ChannelSDK instance;

    private ChannelSDK() {
    }

    public static ChannelSDK getInstance() {
        if (instance == null) {
            instance = new ChannelSDK();
        }
        return instance;
    }

    public void wdSetListener(ChannelListener listener) {
        ControlCenter.getInstance().setListener(listener);
    }

    /**
     * Initialises the SDK with the app's id and key (the key signs every request). ctx must be an
     * Activity. The channel is the one this package was built for.
     */
    public void wdInital(Context ctx, String appid, String appkey) {
        // The key and the packaged channel must be in place before inital. Until load runs,
        // getLogicChannel answers "0", so swapping these lines would start the SDK under channel
        // "0".
        ControlCenter.getInstance().getBaseInfo().gAppKey = appkey;
        InitInfo.getInstance().load(ctx);
        ControlCenter.getInstance().inital(ctx, appid, InitInfo.getInstance().getLogicChannel());
    }

    public void wdLogin() {
        ControlCenter.getInstance().login();
    }

    public void wdLogout() {
        ControlCenter.getInstance().logout();
    }

    /**
     * Pays: amount in yuan; server, role and product each come name first, then id (as Channel_gameSDK passes
     * them); the product id and name go in as goods id and name (the name also as the description); callbackInfo
     * is the game's order and comes back to the game's server.
     */
    public void wdPay(String amount, String serverName, String serverId, String roleName, String roleId, String roleLevel,
                      String productName, String productId, String callbackInfo, String gameOrder) {
        // serverName and gameOrder are not passed on. The product id fills both the goods id and
        // the product id. The product name fills both the goods name and the description.
        ControlCenter.getInstance().pay(amount, serverId, productId, productName, productName, productId, roleId, roleName,
                roleLevel, callbackInfo);
    }

    /** Submits role data (every data type); power goes in as the vip level, partyName as the party. */
    public void wdSubExtraData(String dataType, String zoneId, String zoneName, String roleId, String roleName,
                               String roleLevel, String power, String partyName) {
        // dataType is not passed on, so enter-game, create-role and level-up submissions all reach
        // enterGame the same way.
        ControlCenter.getInstance().enterGame(zoneId, zoneName, roleName, roleId, "", power, roleLevel, partyName, "", "");
    }

    public void wdIDVerification() {
        ControlCenter.getInstance().IDVerification(ControlUI.LOGIN_TYPE.ID_VERIFICATION);
    }

    /**
     * Call these three from the game Activity's matching lifecycle callbacks.
     */
    public void onActivityPause() {
        ControlCenter.getInstance().onActivityPause();
    }

    public void onActivityResume() {
        ControlCenter.getInstance().onActivityResume();
    }

    public void onActivityDestroy() {
        ControlCenter.getInstance().onActivityDestroy();
    }
}
