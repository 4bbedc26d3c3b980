/*
 * Public face of the SDK: each method hands its arguments unchanged to the HuosdkInnerManager
 * singleton, which holds all state. Call initSdk first, since it stores the activity the login,
 * pay and role calls need, and add login listeners before showing the login screen so the result
 * is heard.
 */
package com.game.sdk;

import android.app.Activity;

import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.SubmitRoleInfoCallBack;
import com.game.sdk.listener.OnInitSdkListener;
import com.game.sdk.listener.OnLoginListener;
import com.game.sdk.listener.OnPaymentListener;

/**
 * SDK 对外接口，由 HuosdkInnerManager 实现
 */
public class HuosdkManager {
    private static HuosdkManager instance;

    /**
     * Made on first call; synchronized so threads share one instance.
     */
    public static synchronized HuosdkManager getInstance() {
        if (instance == null) {
            instance = new HuosdkManager();
        }
        return instance;
    }

    private HuosdkInnerManager inner() {
        return HuosdkInnerManager.getInstance();
    }

    /** 初始化，结果回调 listener */
    public void initSdk(Activity activity, OnInitSdkListener listener) {
        inner().initSdk(activity, listener);
    }

    /** 添加登录监听，每次登录、切换账号的结果都通知所有已添加的监听 */
    public void addLoginListener(OnLoginListener listener) {
        inner().addLoginListener(listener);
    }

    /**
     * 显示登录界面
     * @param fillLastAccount 填入上次登录的账号
     */
    public void showLogin(boolean fillLastAccount) {
        inner().showLogin(fillLastAccount);
    }

    /**
     * Opens the login screen without the last account filled in; the old session ends only when a
     * new login succeeds.
     */
    public void switchAccount() {
        inner().switchAccount();
    }

    public void logout() {
        inner().logout();
    }

    /** 打开支付页面，结果回调 listener */
    public void showPay(CustomPayParam payParam, OnPaymentListener listener) {
        inner().showPay(payParam, listener);
    }

    /** 上报角色信息 */
    public void setRoleInfo(RoleInfo roleInfo, SubmitRoleInfoCallBack callBack) {
        inner().setRoleInfo(roleInfo, callBack);
    }

    /** 释放：移除悬浮窗，不再持有界面与监听 */
    public void recycle() {
        inner().recycle();
    }
}
