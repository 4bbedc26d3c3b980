/*
 * Acts as the single entry point a game calls into. onAppAttachBaseContext loads configuration
 * from PluginFactory. init then optionally fetches the OAID, asks SDKVerify for channel info and
 * initialises the user, pay and share plugins with the channel ID it returns. Login, pay, share
 * and other actions are posted to the main thread and passed to those plugins. Results come back
 * through the public callbacks (onInit, onLoginResult, onPayResult, onLogout, onExit), which
 * update the shared isInited and isLogined flags and forward to the registered IListener. Host
 * activity lifecycle calls are relayed to the registered IActivityCallback.
 */
package com.belnotec.yegameSdk.yegame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.OrderParams;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.SDKParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.plugin.plgPay;
import com.belnotec.yegameSdk.yegame.plugin.plgShare;
import com.belnotec.yegameSdk.yegame.plugin.plgUser;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;
import com.belnotec.yegameSdk.yegame.verify.SDKVerify;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class chinaSDK {
    /**
     * Created on the first getInstance call and then reused, so all SDK state below lives for the
     * whole process.
     */
    private static chinaSDK instance;
    private Activity mContext;
    private String channelInfo;

    /**
     * Both IDs start as "0" and are replaced in onAuthResult; userID goes through Integer.parseInt
     * in getOrderParams, so it must stay a decimal number.
     */
    private String sdkUserID = "0";
    private String userID = "0";
    private SDKToken tokenData = null;
    private String orderID = null;
    /**
     * Order ID handed to listeners by onPayResult: the caller's own ID for server-side pay, or the
     * ID returned by SDKVerify.order for client pay.
     */
    private String orderID_bg = "";
    /**
     * These three keys are filled only by getUserInfo, from the JSON extension of the login token.
     */
    private String appid = "";
    private String cpLoginKey = "";
    private String cpPayKey = "";
    private Bundle metaData;
    /**
     * Set true only by onInit; cleared by a -10 result, onExit and onDestroy. Most public actions
     * show the retry dialog while it is false.
     */
    private boolean isInited = false;
    private boolean isLogined = false;
    private SDKParams developInfo;
    // 是否调试
    private boolean isDebug = false;
    private int sdkChannelID = 0;
    private String mergeAppId;
    private String mergeAppKey;
    private String mergeChannel;
    /**
     * Overwritten by isSuccess from each response's state object. reInit shows errMsg, and errcode
     * -1 selects result code -11 instead of -10.
     */
    String errMsg = "初始化错误";
    int errcode = 0;
    /**
     * Becomes "1" only from channel data. While it is "1", login stops after logging; doLogin and
     * onLogout reset it to "0".
     */
    private String isCheckAccountPwd = "0";
    private String isBanSimulator = "0";
    private String mUUID; // 获取到的OAID
    /**
     * 1 when a non-empty gameUrl was seen in channel data or in the token extension, else 0; sent
     * as the isH5game order field.
     */
    private int mH5Type = 0;
    public boolean emulatorNotAccess = false;
    public boolean mOAID_NOT_INIT = false;
    public String mChannel_real_appid = "";
    /**
     * Bound to the main looper, so work posted through runOnMainThread runs on the UI thread
     * whatever thread posts it.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Each list can hold at most one entry, because the setters below add only into an empty list
     * and nothing else adds to them.
     */
    private List<IListener> listeners = new ArrayList<>();
    private List<IActivityCallback> activityCallbacks = new ArrayList<>(1);

    private chinaSDK() {
    }

    public static chinaSDK getInstance() {
        if (instance == null) {
            instance = new chinaSDK();
        }
        return instance;
    }

    public SDKParams getSDKParams() {
        return developInfo;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public String getOrderID() {
        return orderID;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public String getMergeAppId() {
        return mergeAppId;
    }

    public String getMergeAppKey() {
        return mergeAppKey;
    }

    public String getMergeChannel() {
        return mergeChannel;
    }

    public int getSdkChannelID() {
        return sdkChannelID;
    }

    //优先返回OAID，否则生成UUID
    public String getUUID() {
        // Returns the OAID when getOAID obtained a non-empty one; otherwise SDKTools.creatUUID
        // builds a value from the current activity.
        if (!TextUtils.isEmpty(mUUID)) {
            return mUUID;
        } else {
            return SDKTools.creatUUID(mContext);
        }
    }

    public void setUUID(String uuid) {
        mUUID = uuid;
    }

    public void setMergeParams(String appId, String appKey) {
        this.mergeAppId = appId;
        this.mergeAppKey = appKey;
        // Channel defaults to "2" when developInfo is missing or has no MERGE_CHANNEL entry.
        mergeChannel = developInfo != null && developInfo.contains("MERGE_CHANNEL") ? developInfo.getString("MERGE_CHANNEL") : "2";
    }

    public String getSDKVersionLocal() {
        return "2";
    }

    public String getSDKVersionCode() {
        return developInfo != null && developInfo.contains("SDK_VERSION_CODE") ? developInfo.getString("SDK_VERSION_CODE") : "";
    }

    public boolean isSDKShowSplash() {
        // Compared without case, so "TRUE" gives true; a missing entry or missing developInfo
        // gives false.
        return developInfo != null && developInfo.contains("SDK_SHOW_SPLASH") ? "true".equalsIgnoreCase(developInfo.getString("SDK_SHOW_SPLASH")) : false;
    }

    public void setSDKListener(IListener l) {
        // Keeps only the first non-null listener. A later call with a different listener is
        // ignored, and nothing here removes one.
        if (!listeners.contains(l)) { //如果不包含
            if (listeners.size() == 0) {//并且没有监听
                if (l != null) {//并且当前监听不为空
                    listeners.add(l);
                }
            }
        }
    }

    public void setActivityCallback(IActivityCallback activityCallback) {
        // Same rule as setSDKListener: only the first non-null callback is kept.
        if (!activityCallbacks.contains(activityCallback)) { //如果不包含
            if (activityCallbacks.size() == 0) {//并且没有监听
                if (activityCallback != null) {//并且当前监听不为空
                    activityCallbacks.add(activityCallback);
                }
            }
        }
    }

    /**
     * 获取 sdkUserID
     */
    public String getSDKUserID() {
        return sdkUserID;
    }

    /**
     * 获取系统用户id
     */
    public String getUserID() {
        return userID;
    }

    public void setSdkUserID(String uid) {
        sdkUserID = uid;
    }

    public SDKToken getUToken() {
        return tokenData;
    }

    /**
     * Must run before init, since setMergeParams and the getters read developInfo and metaData
     * filled here.
     */
    public void onAppAttachBaseContext(Context context) {
        PluginFactory.getInstance().loadPluginInfo(context);
        developInfo = PluginFactory.getInstance().getSDKParams(context);
        this.metaData = PluginFactory.getInstance().getMetaData(context);
    }

    public void init(Activity context, Boolean debug) {
        // A second init with a different activity finishes the old one, and the new one then
        // becomes the context for dialogs and toasts.
        if (mContext != null && !mContext.equals(context)) {
            Log.d("MergeSDK", "Warning!Reduplicate game activity was detected.Activity will finish immediately!");
            mContext.finish();
        }
        mContext = context;
        // The callbacks' onCreate is posted, so it runs after init returns, not inside it.
        onCreate(mContext);
        String logDebugMetaData = SDKTools.getMetaData(mContext, "LOG_DEBUG");
        // Boolean.parseBoolean yields true only for "true" in any case; a missing entry gives
        // false.
        emulatorNotAccess = Boolean.parseBoolean(SDKTools.getMetaData(mContext, "EmulatorAccess"));       //读取是否拒绝模拟器
        // The flag is overwritten only when the entry exists, so an absent entry leaves the
        // current value.
        if (!TextUtils.isEmpty(SDKTools.getMetaData(mContext, "OAID_NOT_INIT"))) { //读取是否禁用OAID获取
            mOAID_NOT_INIT = Boolean.parseBoolean(SDKTools.getMetaData(mContext, "OAID_NOT_INIT"));
        }
        // A LOG_DEBUG entry overrides the argument: with "false" in metadata, debug ends false
        // even if the caller passed true.
        if (logDebugMetaData != null) {
            debug = Boolean.parseBoolean(logDebugMetaData);
        }

        Log.e("MergeSDK", debug + "");
        isDebug = debug;

        // Without a network the retry dialog appears at once and no request is made.
        if (SDKTools.isNetworkAvailable(context)) {
            initSDK();
        } else {
            errMsg = "网络连接失败";
            reInit();
        }
    }

    public void initSDK() {
        // Guard so the dialog's retry button and repeated init calls do nothing once onInit has
        // marked the SDK ready.
        if (isInited) {
            return;
        } else {
            if (mOAID_NOT_INIT) { //如果禁用OAID初始化
                channelInit();
            } else {
                getOAID();
            }
        }
    }

    private void getOAID() {
        // 获取OAID后继续渠道初始化
        MdidSdkHelper.InitSdk(mContext, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                if (!TextUtils.isEmpty(idSupplier.getOAID())) {
                    mUUID = idSupplier.getOAID();
                }
                LogUtil.i("the uuid is " + mUUID);
                channelInit();
            }
        });
    }

    /**
     * 初始化
     */
    private void channelInit() {
        // The response counts as success only when state.code is 1. On failure, errcode -1 reports
        // -11 to listeners and any other failure reports -10, and onResult also clears isInited
        // for -10.
        String result = SDKVerify.channelInfo();
        if (!isSuccess(result)) {
            LogUtil.e("init faile." + errMsg);
            isInited = false;
            if (errcode == -1) {
                onResult(-11, errMsg);
            } else {
                onResult(-10, errMsg);
            }
            // The retry dialog needs the activity's UI thread, so it is posted rather than shown
            // here.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    reInit();
                }
            });
        } else {
            channelInfo = result;
            // getSdkChannelID also stores the account-check flag, the simulator flag and mH5Type
            // as side effects.
            sdkChannelID = getSdkChannelID(channelInfo);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Plugin init does not set isInited itself; the flag waits until onInit is
                    // called.
                    initPlg(sdkChannelID);
                }
            });
        }
    }

    /**
     * Sets errcode and errMsg as a side effect. For example, {"state":{"code":-1,"msg":"x"}}
     * returns false with errcode -1 and errMsg "x"; an empty string or invalid JSON returns false
     * and leaves both unchanged.
     */
    private boolean isSuccess(String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject obj = jsonObject.optJSONObject("state");
            errcode = obj.optInt("code", 0);
            errMsg = obj.optString("msg");
            if (errcode != 1) {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private int getSdkChannelID(String channelInfo) {
        // Unwraps nested objects sent as quoted strings. For example, {"data":"{\"a\":1}"} loses
        // its backslashes, then the quote before "{" and after "}", giving {"data":{"a":1}} so
        // optJSONObject can read it.
        String newData = channelInfo.replaceAll("\\\\", "").replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}");
        try {
            JSONObject jsonObject = new JSONObject(newData);
            JSONObject obj = jsonObject.optJSONObject("state");
            int code = obj.optInt("code", 0);

            // Data is read only when code is 1; otherwise, or on a parse error, the returned ID is
            // the field's earlier value (0 on first init).
            if (code == 1) {
                JSONObject data = jsonObject.optJSONObject("data");
                sdkChannelID = data.optInt("sdkChannelID", 0);
                isCheckAccountPwd = data.optString("isCheckAccountPwd", "0");
                isBanSimulator = data.optString("isBanSimulator", "0");
                JSONObject info = data.optJSONObject("extension");
                // gameUrl stays null without an extension object, and TextUtils.isEmpty treats
                // null as empty, so mH5Type becomes 0.
                String gameUrl = null;
                if (info != null) {
                    gameUrl = info.optString("gameUrl", "");
                }
                if (!TextUtils.isEmpty(gameUrl)) {
                    mH5Type = 1;
                } else {
                    mH5Type = 0;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sdkChannelID;
    }

    public String getSimulaterType() {
        return isBanSimulator;
    }

    /**
     * Uses mContext, so it needs a live activity and the UI thread. Retry calls initSDK again
     * without rechecking the network; exit finishes the activity and ends the process.
     */
    private void reInit() {
        LogUtil.e("context:" + mContext);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("错误");
        builder.setMessage("未初始化成功:" + errMsg);
        builder.setCancelable(true);
        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                initSDK();
            }
        });

        builder.setNeutralButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContext.finish();
                System.exit(0);
            }
        });

        builder.show();
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    /**
     * Plugins start in the order user, pay, share. An exception in one skips the ones after it and
     * is only printed.
     */
    private void initPlg(int channelID) {
        try {
            plgUser.getInstance().init(channelID);
            plgPay.getInstance().init(channelID);
            plgShare.getInstance().init(channelID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void runOnMainThread(Runnable r) {
        // The handler is set at construction, so this branch is the one taken; posting queues the
        // runnable even when already on the main thread.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(r);
        } else if (mContext != null) {
            mContext.runOnUiThread(r);
        }
    }

    public void login() {
        LogUtil.i("cp click login");
        if (!isInited) {
            reInit();
            return;
        }
        // When already logged in, the stored token is replayed to listeners instead of starting a
        // new plugin login.
        if (isLogined) {
            LogUtil.i("islogined");
            for (IListener l : listeners) {
                l.onLoginResult(tokenData);
            }
            return;
        }
        // With the account check flag at "1", the call only logs and returns, and no plugin login
        // starts.
        if ("1".equals(isCheckAccountPwd)) {
            LogUtil.d("showLoginDialog");
            return;
        }
        doLogin();
    }

    public void switchLogin() {
        if (!isInited) {
            reInit();
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                plgUser.getInstance().switchLogin();
            }
        });
    }

    /**
     * Only an extension containing "{" is parsed. Non-empty user and pwd values are written to
     * shared preferences, and a gameUrl sets mH5Type to 1 but never back to 0.
     */
    private void getUserInfo(SDKToken sdkToken) {
        if (sdkToken == null) {
            return;
        }
        String extensionInfo = sdkToken.getExtension();
        if (!extensionInfo.contains("{")) {
            return;
        }
        try {
            JSONObject submitInfo = new JSONObject(extensionInfo);
            String user = submitInfo.optString("user", "");
            String pwd = submitInfo.optString("pwd", "");
            appid = submitInfo.optString("appid", "");
            cpLoginKey = submitInfo.optString("cpLoginKey", "");
            cpPayKey = submitInfo.optString("cpPayKey", "");
            String gameUrl = submitInfo.optString("gameUrl", "");
            if (!TextUtils.isEmpty(user)) {
                SDKTools.setSharePreferences(mContext, "user", user);
            }
            if (!TextUtils.isEmpty(pwd)) {
                SDKTools.setSharePreferences(mContext, "pwd", pwd);
            }
            if (!TextUtils.isEmpty(gameUrl)) {
                mH5Type = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doLogin() {
        // Clears the account check flag so a later login call is not stopped by it.
        isCheckAccountPwd = "0";
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                plgUser.getInstance().login();
            }
        });
    }

    public void logout() {
        if (!isInited) {
            reInit();
            return;
        }
        // Without an active login the call returns silently with no listener callback.
        if (!isLogined) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                plgUser.getInstance().logout();
            }
        });
    }

    public void pay(final PayParams payParams, boolean isClientPay) {
        if (!isInited) {
            reInit();
            return;
        }
        // Server-side pay uses the caller's order ID directly. Client pay first asks
        // SDKVerify.order on a worker thread, then handles the reply on the UI thread.
        if (!isClientPay) {
            orderID_bg = payParams.getOrderID();
            switchPay(payParams);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // getOrderParams runs on this worker thread, so a non-numeric userID fails
                    // here.
                    final String result = SDKVerify.order(getOrderParams(payParams));
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    JSONObject stateJson = jsonObject.optJSONObject("state");
                                    JSONObject dataJson = jsonObject.optJSONObject("data");
                                    int state = stateJson.optInt("code", 0);
                                    // On success the server's orderID and extension replace those
                                    // in payParams before switchPay, so the plugin gets the server
                                    // order.
                                    if (state == 1) {
                                        LogUtil.e("获取订单成功,result:" + result);
                                        orderID_bg = dataJson.optString("orderID");
                                        String extension = dataJson.optString("extension");
                                        payParams.setOrderID(orderID_bg);
                                        payParams.setExtension(extension);
                                        switchPay(payParams);
                                    } else {
                                        // The server message is only logged; listeners get the
                                        // fixed text with code -50.
                                        String msg = stateJson.optString("msg", "获取订单失败");
                                        onResult(-50, "获取订单失败");
                                        LogUtil.e("获取订单失败. state = " + state + "; msg = " + msg);
                                    }
                                } catch (JSONException e) {
                                    // Invalid JSON is only logged, and no listener result is sent.
                                    LogUtil.e("获取订单异常,result:" + result);
                                    e.printStackTrace();
                                }
                            } else {
                                LogUtil.e("获取订单失败,result:" + result);
                                onResult(-50, "获取订单失败,result:" + result);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    private void switchPay(final PayParams payParams) {
        // Reloads the app ID and keys from the current token extension before each payment reaches
        // the plugin.
        getUserInfo(tokenData);
        doPlgPay(payParams);

    }

    private void doPlgPay(final PayParams payParams) {
        LogUtil.i(payParams.toString());
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("payParams::" + payParams);
                plgPay.getInstance().pay(payParams);
            }
        });
    }

    /**
     * Money fields are scaled by 100: price 6 with buy number 2 gives money 600 and total 1200.
     * isClientPay is always "1" here because only client pay builds these params.
     */
    private OrderParams getOrderParams(PayParams params) {
        OrderParams gameOrderParams = new OrderParams();
        gameOrderParams.setIsH5game(mH5Type + "");
        gameOrderParams.setIsClientPay("1");
        gameOrderParams.setUid(Integer.parseInt(userID));
        gameOrderParams.setNums(params.getBuyNum());
        gameOrderParams.setMoney(params.getPrice() * 100f);
        gameOrderParams.setTotal(params.getPrice() * params.getBuyNum() * 100f);
        gameOrderParams.setGameOrder(params.getOrderID());
        gameOrderParams.setProductID(params.getProductID());
        gameOrderParams.setProductName(params.getProductName());
        gameOrderParams.setRoleID(params.getRoleID());
        gameOrderParams.setRoleName(params.getRoleName());
        gameOrderParams.setRoleLevel(params.getRoleLevel());
        gameOrderParams.setServerID(params.getServerID());
        gameOrderParams.setServerName(params.getServerName());
        gameOrderParams.setNotifyUrl(params.getPayNotifyUrl());
        gameOrderParams.setExtension(params.getExtension());
        return gameOrderParams;
    }

    public void realName() {
        if (!isInited) {
            reInit();
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                plgUser.getInstance().realNameRegister();
            }
        });
    }

    public void share(final ShareParams params) {
        if (!isInited) {
            reInit();
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                plgShare.getInstance().share(params);
            }
        });
    }

    public Activity getContext() {
        return mContext;
    }

    /**
     * Only -10 changes state, clearing isInited and storing the message. Codes raised in this
     * class are -10, -11, -40, -50 and -60.
     */
    public void onResult(int code, String msg) {
        if (code == -10) {
            isInited = false;
            errMsg = msg;
            LogUtil.e("init faile!!!" + errMsg);
        }
        for (IListener l : listeners) {
            l.onResult(code, msg);
        }
    }

    public void submitExtraData(UserExtraData data) {
        // Requires a completed login, since the user ID and name are copied from tokenData.
        // Without a login, listeners get -40.
        if (!isLogined) {
            onResult(-40, "用户未登录");
            return;
        }
        data.setUserID(tokenData.getUserID());
        data.setUserName(tokenData.getSdkUsername());
        // The data goes first to the user plugin and then to SDKVerify, both on the calling
        // thread.
        plgUser.getInstance().submitExtraData(data);
        SDKVerify.submitExtraData(data);
    }

    public void onPayNotify(final String orderID) {
        // Runs on a worker thread; the result is not reported back to anyone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SDKVerify.payNotify(orderID);
            }
        }).start();
    }

    public void postGiftCode(final String code) {
        if (!isInited) {
            reInit();
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                plgUser.getInstance().postGiftCode(code);
            }
        });
    }

    public void queryAntiAddiction() {
        if (!isInited) {
            reInit();
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                plgUser.getInstance().queryAntiAddiction();
            }
        });
    }

    public void onLoginResult(final String result) {
        // Token verification runs off the main thread, and onAuthResult is then called on the
        // activity's UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SDKToken token = SDKVerify.auth(result);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onAuthResult(token);
                    }
                });
            }
        }).start();
    }

    private void onAuthResult(SDKToken result) {
        // On success the token is stored and listeners are notified before getUserInfo reads the
        // extension. On failure with the account flag at "1", login() runs again and returns at
        // that same flag check.
        if (result.isSuc()) {
            sdkUserID = result.getSdkUserID();
            userID = result.getUserID();
            tokenData = result;
            isLogined = true;
            for (IListener l : listeners) {
                l.onLoginResult(result);
            }
            getUserInfo(tokenData);
        } else {
            if ("1".equals(isCheckAccountPwd)) {
                login();
            } else {
                LogUtil.e("验证失败:" + result.getErrorMsg());
                onResult(-60, "msg:" + result.getErrorMsg());
                showToast("验证失败");
            }
        }
    }

    /**
     * Clears the login state before notifying listeners, so a listener that calls login starts a
     * fresh plugin login.
     */
    public void onLogout() {
        isLogined = false;
        LogUtil.i("onLogout:isLogined=" + isLogined);
        for (IListener l : listeners) {
            LogUtil.i("onLogout:listener");
            l.onLogout();
        }
        isCheckAccountPwd = "0";
    }

    public void onInit() {
        // Only place that marks the SDK ready; listeners are notified after the flag is set.
        isInited = true;
        for (IListener l : listeners) {
            l.onInit();
            LogUtil.e("init success!!!");
        }
    }

    public void onPayResult() {
        for (IListener l : listeners) {
            // Reports the last stored order ID, which pay sets before the plugin call.
            l.onPayResult(orderID_bg);
        }
    }

    public void onExit() {
        // Clearing both flags makes later actions show the retry dialog until init completes
        // again.
        isLogined = false;
        isInited = false;
        for (IListener l : listeners) {
            l.onExit();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != activityCallbacks) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                LogUtil.e("onActivityResult");
                activityCallback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Posted to the main thread; init calls this with the activity it was given.
     */
    public void onCreate(Activity context) {
        Log.e("MergeSDK", "onCreate" + context);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != activityCallbacks) {
                    for (IActivityCallback activityCallback : activityCallbacks) {
                        LogUtil.e("onCreate");
                        activityCallback.onCreate(context);
                    }
                }
            }
        }
        );
    }

    public void onCreate() {
        if (null != activityCallbacks) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                LogUtil.e("onCreate");
                activityCallback.onCreate();
            }
        }
    }

    public void onStart() {
        // Callbacks run 800 ms later. new Handler() binds to the caller's looper, so this must be
        // called on a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != activityCallbacks) {
                    for (IActivityCallback activityCallback : activityCallbacks) {
                        LogUtil.e("onStart");
                        activityCallback.onStart();
                    }
                }
            }
        }, 800);
    }

    public void onPause() {
        if (null != activityCallbacks) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                LogUtil.e("onPause");
                activityCallback.onPause();
            }
        }
    }

    public void onResume() {
        if (null != activityCallbacks) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                LogUtil.e("onResume");
                activityCallback.onResume();
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (null != activityCallbacks) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                LogUtil.e("onNewIntent");
                activityCallback.onNewIntent(intent);
            }
        }
    }

    public void onStop() {
        if (null != activityCallbacks) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                LogUtil.e("onStop");
                activityCallback.onStop();
            }
        }
    }

    public void onDestroy() {
        if (null != activityCallbacks) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                LogUtil.e("onDestroy");
                activityCallback.onDestroy();
            }
        }
        // Flags are cleared after the callbacks run, so those callbacks still see the old state.
        isLogined = false;
        isInited = false;
    }

    public void onRestart() {
        if (null != activityCallbacks) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                LogUtil.e("onRestart");
                activityCallback.onRestart();
            }
        }
    }

    public void showToast(final String msg) {
        LogUtil.e("" + msg);
        // Skipped before init sets an activity; otherwise the toast is posted to the main thread.
        if (mContext == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
