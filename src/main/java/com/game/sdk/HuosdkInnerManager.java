/*
 * Holds the SDK's one session and drives it. initSdk keeps the game's activity and posts the
 * startup request; a login reported through onLoginSuccess ends the old session, stores the new
 * one, tells every login listener and then loads the float data. Every request bean copies memId
 * and userToken when it is built, so each request carries the session current at that moment. The
 * static floatResultBean gates showPay and feeds the float icon. showLogin, showPay, setRoleInfo
 * and the stored-account prefs use the activity from initSdk, so initSdk must come first.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.game.sdk.domain.BaseRequestBean;
import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.FloatResultBean;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.PayRequestBean;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleRequestBean;
import com.game.sdk.domain.StartupResultBean;
import com.game.sdk.domain.SubmitRoleInfoCallBack;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.UrlConfig;
import com.game.sdk.listener.OnInitSdkListener;
import com.game.sdk.listener.OnLoginListener;
import com.game.sdk.listener.OnPaymentListener;
import com.game.sdk.ui.FloatController;
import com.game.sdk.ui.HuoLoginActivity;
import com.game.sdk.ui.HuoPluginActivity;
import com.game.sdk.util.GsonUtil;
import com.kymjs.rxvolley.RxVolley;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 内部实现：会话、监听、悬浮窗与用户中心
 */
public class HuosdkInnerManager {
    /**
     * 悬浮窗数据，登录后加载；用户中心与支付页面都读它
     */
    public static FloatResultBean floatResultBean;
    private static HuosdkInnerManager instance;

    /**
     * The open user centre or pay screen; FloatController reads it to close the screen or add
     * pages, and logout, recycle and closeUserCenter clear it.
     */
    public HuoPluginActivity pluginActivity;
    /**
     * Made by initSdk and dropped by recycle, so logout and a float load that finishes need
     * initSdk again after any recycle.
     */
    public FloatController floatController;
    private Activity activity;
    /**
     * Nothing here removes a listener, recycle included; adding one twice makes it hear each event
     * twice.
     */
    private final List<OnLoginListener> loginListeners = new ArrayList<>();
    private OnPaymentListener paymentListener;
    /**
     * Empty before login and after logout, so requests built then send an empty session.
     */
    private String memId = "";
    private String userToken = "";

    public static synchronized HuosdkInnerManager getInstance() {
        if (instance == null) {
            instance = new HuosdkInnerManager();
        }
        return instance;
    }

    public String getMemId() {
        return memId;
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * Posts the startup request without a toast; the answer's data is not read, only whether its
     * code is 200.
     */
    public void initSdk(Activity activity, final OnInitSdkListener listener) {
        this.activity = activity;
        floatController = new FloatController(activity);
        HttpParamsBuild build = new HttpParamsBuild(GsonUtil.getGson().toJson(new BaseRequestBean()));
        HttpCallbackDecode<StartupResultBean> callback = new HttpCallbackDecode<StartupResultBean>(activity,
                build.getAuthkey()) {
            @Override
            public void onDataSuccess(StartupResultBean data) {
                listener.initSuccess("初始化成功", "");
            }

            @Override
            public void onFailure(String errorNo, String errorMsg) {
                // The code goes in the second argument: an answer with code 500 gives
                // initError(msg, "500").
                listener.initError(errorMsg, errorNo);
            }
        };
        callback.setShowTs(false);
        RxVolley.post(UrlConfig.getStartupUrl(), build.getHttpParams(), callback);
    }

    public void addLoginListener(OnLoginListener listener) {
        loginListeners.add(listener);
    }

    public void showLogin(boolean fillLastAccount) {
        HuoLoginActivity.start(activity, fillLastAccount);
    }

    /** Shows the login screen; the current session stays until another account logs in there. */
    public void switchAccount() {
        showLogin(false);
    }

    /** Ends the session: the user centre closes and the float goes. */
    public void logout() {
        // With the session cleared, requests built from now on carry an empty mem_id and
        // user_token, and showPay refuses until the next login.
        memId = "";
        userToken = "";
        floatResultBean = null;
        floatController.closeWindow();
        floatController.hide();
        pluginActivity = null;
    }

    /** Opens the pay page for the order; the outcome goes to listener. Without float data (no session) it fails. */
    public void showPay(CustomPayParam payParam, OnPaymentListener listener) {
        // Stored before the login check; a PayBridge made for the page opened below reads this
        // listener when it is constructed.
        paymentListener = listener;
        if (floatResultBean == null) {
            // An order priced 6.0 gives PaymentErrorMsg(-1, "请先登录", 6.0) at once, with no screen
            // opened.
            onPayError(listener, new PaymentErrorMsg(-1, "请先登录", payParam.getProduct_price()));
            return;
        }
        // The order goes in as orderinfo with no order_id; the pay screen gets the form fields and
        // this authkey, which PayBridge reuses for its order queries.
        HttpParamsBuild build = new HttpParamsBuild(GsonUtil.getGson().toJson(new PayRequestBean(payParam, null)));
        HuoPluginActivity.start(activity, build.getHttpParams().getUrlParams().toString(), payParam.getProduct_price(),
                payParam.getProduct_name(), build.getAuthkey());
    }

    /**
     * The answer's data is ignored; only code 200 against anything else picks the callback.
     */
    public void setRoleInfo(RoleInfo roleInfo, final SubmitRoleInfoCallBack callBack) {
        HttpParamsBuild build = new HttpParamsBuild(GsonUtil.getGson().toJson(new RoleRequestBean(roleInfo)));
        HttpCallbackDecode<Object> callback = new HttpCallbackDecode<Object>(activity, build.getAuthkey()) {
            @Override
            public void onDataSuccess(Object data) {
                callBack.submitSuccess();
            }

            @Override
            public void onFailure(String errorNo, String errorMsg) {
                callBack.submitFail(errorMsg);
            }
        };
        callback.setShowTs(false);
        RxVolley.post(UrlConfig.getRoleUrl(), build.getHttpParams(), callback);
    }

    /** Lets go of the game's screen: the float goes; listeners stay. */
    public void recycle() {
        if (floatController != null) {
            floatController.hide();
        }
        floatController = null;
        pluginActivity = null;
        // From here showLogin, showPay, setRoleInfo and the prefs need a new initSdk.
        activity = null;
    }

    /** The user closed the user centre. */
    public void closeUserCenter() {
        pluginActivity = null;
    }

    /**
     * Private prefs file "huo_sdk"; only the key "account" is used.
     */
    private SharedPreferences prefs() {
        return activity.getSharedPreferences("huo_sdk", Context.MODE_PRIVATE);
    }

    /** The account that logged in last, or "". */
    public String getLastAccount() {
        return prefs().getString("account", "");
    }

    /**
     * From the login screen: the account logged in and ends the session before it; every login listener hears of it,
     * then the float data loads.
     */
    public void onLoginSuccess(String account, LoginResultBean data) {
        // logout first, so the old account's screens and float go before the new session is set.
        logout();
        memId = data.mem_id;
        userToken = data.user_token;
        // apply updates the in-memory prefs at once and writes to disk in the background, so
        // getLastAccount sees the account right away.
        prefs().edit().putString("account", account).apply();
        LogincallBack callBack = new LogincallBack(data.mem_id, data.user_token, data.notice, false, null, null, null,
                null);
        // Listeners run in the order added, before the float request goes out.
        for (OnLoginListener listener : loginListeners) {
            listener.loginSuccess(callBack);
        }
        // Sent after the new token is set, so its request and the check in its answer carry this
        // session.
        loadFloatInfo();
    }

    /** From the login screen: the user left it without logging in. */
    public void onLoginCancel() {
        LoginErrorMsg msg = new LoginErrorMsg(-2, "取消登录");
        for (OnLoginListener listener : loginListeners) {
            listener.loginError(msg);
        }
    }

    private void loadFloatInfo() {
        // Compared when the answer comes: while token "a" loads and another account logs in with
        // "b", the answer for "a" is dropped.
        final String token = userToken;
        HttpParamsBuild build = new HttpParamsBuild(GsonUtil.getGson().toJson(new BaseRequestBean()));
        HttpCallbackDecode<FloatResultBean> callback = new HttpCallbackDecode<FloatResultBean>(activity,
                build.getAuthkey()) {
            @Override
            public void onDataSuccess(FloatResultBean data) {
                if (token.equals(userToken)) { // not for a session that ended while it loaded
                    floatResultBean = data;
                    floatController.show();
                }
            }

            // A failed load leaves floatResultBean null, so showPay fails with -1 until the next
            // login.
            @Override
            public void onFailure(String errorNo, String errorMsg) {
            }
        };
        callback.setShowTs(false);
        RxVolley.post(UrlConfig.getFloatInfoUrl(), build.getHttpParams(), callback);
    }

    /** The listener showPay got last: the pay page opened for that order keeps it (PayBridge). */
    public OnPaymentListener getPaymentListener() {
        return paymentListener;
    }

    /** From the pay page: the outcome goes to the listener of the page's own order. */
    public void onPaySuccess(OnPaymentListener listener, PaymentCallbackInfo info) {
        // A null listener, as when showPay was never called before the pay page, is skipped.
        if (listener != null) {
            listener.paymentSuccess(info);
        }
    }

    public void onPayError(OnPaymentListener listener, PaymentErrorMsg msg) {
        if (listener != null) {
            listener.paymentError(msg);
        }
    }
}
