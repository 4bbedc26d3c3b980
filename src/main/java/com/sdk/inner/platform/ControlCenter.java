/*
 * Coordinates a game SDK's lifecycle from one process-wide object: initialization, login and
 * auto-login, logout, payment, role-data submission and real-name (anti-addiction) checks. All
 * session state lives in a single shared BaseInfo that these methods and the helper tasks read and
 * fill in. Screens go to ControlUI, and server calls go to task classes such as PayStateTask and
 * EnterGameTask. Outcomes come back through the on* methods, which fan out to the registered
 * IListener. inital must run first with an Activity, and pay and enterGame also need a session id.
 */
package com.sdk.inner.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.ExtraData;
import com.sdk.inner.base.LoginInfo;
import com.sdk.inner.base.LoginResult;
import com.sdk.inner.base.PayParam;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.maneger.CheckTimeOutHelper;
import com.sdk.inner.maneger.FloatMessageManager;
import com.sdk.inner.service.LoginService;
import com.sdk.inner.ui.floatmenu.FloatWindowManager;
import com.sdk.inner.ui.uiState;
import com.sdk.inner.ui.uiUtils;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.SPUtil;
import com.sdk.inner.utils.task.EnterGameTask;
import com.sdk.inner.utils.task.H5GetOrderTask;
import com.sdk.inner.utils.task.PayStateTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlCenter {

    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static ControlCenter instance;

    public static ControlCenter getInstance() {
        if (instance == null)
            instance = new ControlCenter();
        return instance;
    }

    private static Object mLock = new Object();

    /**
     * Set only by inital, which casts its Context argument to Activity, so inital must receive an
     * Activity.
     */
    private Activity mContext;
    private String mPackageName;
    /**
     * Stays false until setInitOK is called; login, pay, enterGame and IDVerification all refuse
     * to run while isInited reports false.
     */
    private boolean isInitOk = false;

    public final int imgNumInAssets = 59;

    /**
     * Shared session state: device ids, stored login, session id, uid, login result, the current
     * pay parameters and the last submitted role data.
     */
    private BaseInfo baseInfo;

    public Handler mainThreadHandler;

    /**
     * Kept separate from mainThreadHandler so that removeCallbacksAndMessages(null) in logout,
     * onActivityDestroy and checkRealNameTimeout cancels only the heartbeat loop.
     */
    public Handler mCheckTimeHandler;

    /**
     * Holds at most one listener, because setListener adds only while the list is empty.
     */
    private List<IListener> listeners;

    private LoginInfoChangeListener mLoginInfoChangeListener;

    private RegListener mReglistener;

    private static LoginService mLoginService = null;

    /**
     * Both handlers use the main looper, so their runnables run on the UI thread whichever thread
     * posts them.
     */
    private ControlCenter() {
        baseInfo = new BaseInfo();
        mainThreadHandler = new Handler(Looper.getMainLooper());
        mCheckTimeHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<IListener>(1);
        mLoginService = new LoginService();
    }

    //释放所有回调
    public void resetData(){
        if(listeners != null){
            listeners.clear();
        }
    }

    public String getPackageName() {
        return mPackageName;
    }

    public boolean isInited() {
        if (baseInfo == null) {
            return false;
        } else {
            return isInitOk;
        }
    }

    public void setInitOK() {
        isInitOk = true;
    }

    /**
     * 主体逻辑过程
     * do lauch -> do init
     */
    public void inital(Context context, String gameId, String channelId) {
        Log.i("gameSDK", "inital");

        // mContext is assigned before reInit because reInit reads mContext, not its context
        // argument, for the device ids.
        mContext = (Activity) context;
        mPackageName = mContext.getPackageName();

        //加载图片
        HashMap<String, Bitmap> resMap = uiUtils.loadAssetsImg(mContext);
        // On a failed asset load, code -1 is reported and the method stops, so neither reInit nor
        // the floating window runs.
        if (null == resMap) {
            onResult(-1, "sdk图片资源初始化失败");
            return;
        } else {
            uiState.setResMap(resMap);
        }
        reInit(context, gameId, channelId);
        //初始化浮动窗口
        FloatWindowManager.getInstance().initFloatWindow(mContext);
    }

    public boolean isLogin() {
        // Logged in means a non-empty session id; getBaseInfo(JSONObject) sets it from "sid" and
        // logout sets it back to null.
        return !TextUtils.isEmpty(baseInfo.gSessionId);
    }

    /**
     * 判断是否有账号数据
     *
     * @return
     */
    private boolean hasAccountInfo() {
        // Returns false when there is no LoginInfo or its getU value is null or empty.
        if(null == baseInfo.login){return false;}
        return !TextUtils.isEmpty(baseInfo.login.getU());

    }

    public void reInit(Context context, String gameId, String channelId) {
        // Device ids are refreshed on every call, whether or not initialization has already
        // succeeded.
        baseInfo.androidId = CommonFunctionUtils.getAndroidID(mContext);
        baseInfo.gIMEI1 = CommonFunctionUtils.getImei1(mContext);
        baseInfo.gIMEI2 = CommonFunctionUtils.getImei2(mContext);

        LogUtil.i(baseInfo.androidId + "-" + baseInfo.gIMEI1 + "-" + baseInfo.gIMEI2);

        // First time through, ControlUI runs the loading init with baseInfo; once initialized,
        // listeners get onInit straight away without repeating it.
        if (!isInited())
            ControlUI.getInstance().doLoadingInit(baseInfo ,context, gameId, channelId);
        else
            onInit();
    }


    /**
     * do login -> do login
     */
    public void login() {
        LogUtil.i("channel:login");

        // Order matters: the init check (code -2) comes first, then an open forced ID dialog
        // blocks any new screen, then a stored account plus the auto-login flag picks autoLogin;
        // either missing opens the login screen.
        if (!isInited()) {
            onResult(-2, "sdk尚未初始化！");
            return;
        }
        //强制实名认证未关闭，不刷新界面
        if(ControlUI.getInstance().mIDVerifyForceDialog!=null&&ControlUI.getInstance().mIDVerifyForceDialog.isShowing()){
            return;
        }
        baseInfo.gIsAutoLogin = CommonFunctionUtils.getStringKeyForBoolValue(mContext, "game_is_auto_login");
        if (!hasAccountInfo()) { //没有账号信息
            ControlUI.getInstance().startUI(mContext,ControlUI.LOGIN_TYPE.LOGIN);
        } else {
            baseInfo.gIsAutoLogin = CommonFunctionUtils.getStringKeyForBoolValue(mContext, "game_is_auto_login");
            if (baseInfo.gIsAutoLogin) {
                autoLogin();
            } else {
                ControlUI.getInstance().startUI(mContext,ControlUI.LOGIN_TYPE.LOGIN);
            }
        }
    }

    public void autoLogin() {
        // Expects baseInfo.login to hold stored credentials, which login guarantees through
        // hasAccountInfo; the flag, which defaults to false, chooses mobile or account login.
        boolean mobileLoginFlag = CommonFunctionUtils.getStringKeyForBoolValue(mContext, "SDK_MOBILELOGIN_FLAG", false);
        if (mobileLoginFlag){
            ControlUI.getInstance().doLoadingLoginMobile(baseInfo.login.getU(),baseInfo.login.getP());//进行自动登录
        }else {
            ControlUI.getInstance().doLoadingLogin(baseInfo.login.getU(),baseInfo.login.getP());//进行自动登录
        }

    }

    public void logout() {
        // Code -4 is reported when there is no session, and nothing else changes.
        if (!isLogin()) {
            onResult(-4, "尚未登陆");
            return;
        }
        baseInfo.gSessionId = null;
        mCheckTimeHandler.removeCallbacksAndMessages(null);
        // Both flags are cleared so the next login call shows the login screen instead of logging
        // in automatically.
        CommonFunctionUtils.setSharePreferences(mContext, "game_is_auto_login", false);//登出改为不自动登陆状态
        CommonFunctionUtils.setSharePreferences(mContext, "SDK_MOBILELOGIN_FLAG", false);
        onLogout();
    }

    public void pay(String amount, String serverId, String goodsId, String goodsName, String desc, String productId,
                    String roleId, String roleName, String roleLevel, String cpInfo) {
        // Both refusals use code -3; when the real-name switch is above zero and the user is not
        // verified, the verification screen opens and no order is made.
        if (!isInited()) {
            onResult(-3, "sdk未初始化");
            return;
        }
        if(!isLogin()){
            onResult(-3, "账号未登录");
            return;
        }
        //判断是否实名
        if(baseInfo.loginResult.isTrueNameSwitch()>0){
            if(!baseInfo.loginResult.isTrueName()){
                ControlUI.getInstance().startUI(mContext,ControlUI.LOGIN_TYPE.ID_VERIFICATION);
                return;
            }
        }
        String account = baseInfo.gUid;
        String username = baseInfo.loginResult.getUsername();
        // The PayParam is stored on baseInfo so later payment steps can read it from the shared
        // state.
        baseInfo.payParam = new PayParam(account,username,amount,serverId, goodsId, goodsName, desc, productId, roleId, roleName, roleLevel, cpInfo);
        LogUtil.d("支付金额："+amount);
        // 从sdk或者服务器获取下单信息
        new PayStateTask(mContext).getPayState(baseInfo.payParam);
    }

    /**
     * Goes straight to the order request, with no init, login or real-name check here.
     */
    public void H5Pay(PayParam payParam){
        new H5GetOrderTask().getOrderId(payParam);
    }


    // 提交用户游戏数据
    public void enterGame(String serverId, String serverName, String roleName, String roleId, String balance, String vip, String roleLevel,
                          String party, String roleCreateTime, String purchaseStatus){
        if (!isInited()) {
            // Both refusals use code -5.
            onResult(-5, "sdk未初始化");
            return;
        }
        if(!isLogin()){
            onResult(-5, "账号未登录");
            return;
        }
        String username = baseInfo.loginResult.getUsername();
        String account = baseInfo.gUid;
        ExtraData extraData = new ExtraData(account,serverId,username,serverName,roleName,roleId,balance,vip,roleLevel,
                party,roleCreateTime,purchaseStatus);
        new EnterGameTask(mContext).postUserInfo(extraData);
        // The role data is kept on baseInfo after the upload has been started.
        baseInfo.extraData = extraData;

    }


    /**
     *  防沉迷判断,需要实名认证开关打开
     * @param isHeartBeat  是否需要开启心跳判断
     * @param isAdult      是否是成年人
     */
    public void checkRealNameTimeout(boolean isHeartBeat, boolean isAdult) {
        // Called from onLoginResult; a switch value of 0 turns off every anti-addiction step
        // below.
        if(baseInfo.loginResult.isTrueNameSwitch()==0){return;}

        // An unverified user gets the forced verification dialog whatever the heartbeat and adult
        // flags say.
        if(!baseInfo.loginResult.isTrueName()){
            //未实名认证,登录后马上弹出
            IDVerification(ControlUI.LOGIN_TYPE.ID_VERIFICATION_FORCE);
            return;
        }

        if(!isHeartBeat){
            return;
        }

        // The heartbeat is armed only for non-adult players; it first fires after 10 s, then each
        // run re-posts itself every mCheckTimeSpace (60 s) before checking, so it keeps running
        // until the handler's callbacks are removed. A loop from an earlier login is removed first.
        if (isHeartBeat && !isAdult) {
            mCheckTimeHandler.removeCallbacksAndMessages(null);
            mCheckTimeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCheckTimeHandler.postDelayed(this, mCheckTimeSpace);
                    CheckTimeOutHelper.getInstance().checkTimeOut(mContext);
                }
            }, 10 * 1000);
        }
    }

    /**
     * Heartbeat interval in milliseconds, 60 * 1000 = 60 s; it is read on each run, so a new value
     * takes effect at the next re-post.
     */
    private int mCheckTimeSpace = 60 * 1000;

    //实名认证
    public void IDVerification(ControlUI.LOGIN_TYPE type) {
        // Unlike the other entry points, failures here show a toast instead of calling onResult.
        if(!isInited()){
            showToast("sdk未初始化");
            return;
        }
        if(!isLogin()){
            showToast("账号未登录");
            return;
        }
        int isSwitch = baseInfo.loginResult.isTrueNameSwitch();
        boolean isTrueName = baseInfo.loginResult.isTrueName();
        //防沉迷开关关闭
        if(isSwitch==0){return;}
        //已经实名，不需显示
        if(isTrueName){return;}
        // A per-account record in the "trueNameList" preferences, keyed by username; any non-empty
        // stored value suppresses the dialog.
        SPUtil spu = new SPUtil(mContext,"trueNameList");
        String name = spu.getString(baseInfo.login.getU(),"");
        if(!TextUtils.isEmpty(name)){return;}
        LogUtil.e("IDVerification");
        ControlUI.getInstance().startUI(mContext,type);

    }


    public BaseInfo getBaseInfo() {
        // Creates an empty LoginInfo on demand so callers always get a non-null login.
        if (baseInfo.login == null)
            baseInfo.login = new LoginInfo();
        return baseInfo;
    }

    /**
     * Fields are set in order, and a missing key throws JSONException at that point: fields before
     * it keep their new values, later ones keep their old ones, and baseInfo is still returned.
     */
    public BaseInfo getBaseInfo(JSONObject jsb){
        try{
            baseInfo.gSessionId = jsb.get("sid").toString();
            baseInfo.gUid = jsb.get("uid").toString();
            baseInfo.nickName = jsb.get("nick_name").toString();
            String bind = jsb.get("isBindMobile").toString();
            // Any value other than "0" counts as bound; for example "1" gives true and "0" gives
            // false.
            baseInfo.isBinding = (!TextUtils.equals(bind,"0"))?true:false;
        }catch (JSONException e){
            e.printStackTrace();
        }
        return baseInfo;
    }

    public void runOnMainThread(Runnable r) {
        // The handler is set in the constructor, so the Activity fallback applies only if the
        // public field has been set to null.
        if (mainThreadHandler != null)
            mainThreadHandler.post(r);
        else if (mContext != null)
            mContext.runOnUiThread(r);
    }

    public void onActivityResume() {
        //判断是否在登陆界面，登陆界面不显示
        if (!ControlUI.getInstance().isShowingDialog()) {
            showMenu();
        }
    }

    public LoginService getmLoginService() {
        // Creates a new LoginService if the static field is null.
        if (mLoginService == null) {
            mLoginService = new LoginService();
        }
        return mLoginService;
    }

    public void onActivityPause() {
        hideMenu();

    }

    public void onActivityDestroy() {
        // Stops the heartbeat first, then releases the floating window, passes the event to an
        // open update dialog and closes the SDK UI.
        mCheckTimeHandler.removeCallbacksAndMessages(null);
        FloatWindowManager.getInstance().release();
        if (ControlUI.getInstance().mUpdateDialog != null)
            ControlUI.getInstance().mUpdateDialog.onActivityDestroy();
        ControlUI.getInstance().closeSDKUI();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void showMenu() {
        if (!isLogin()) {

        } else {

        }
    }

    public void hideMenu() {

    }

    public void reCreatMenu() {
        if (!isLogin()) {

        } else {

        }
    }

    public void normalizeMenu() {

    }

    public Context getmContext() {
        return mContext;
    }

    public void setListener(IListener mListener) {
        // Only the first non-null listener is kept; later calls are ignored until resetData
        // empties the list.
        if (null != listeners && listeners.size() == 0) {
            if (null != mListener) {
                listeners.add(mListener);
            }
        }
    }

    /**
     * 设置游戏传过来的注册接口,外部调用
     * @param listener
     */
    public void setRegListener(RegListener listener){
       this.mReglistener = listener;
    }

    /**
     * 获取注册接口
     * @return
     */
    public RegListener getRegListener(){
       return  this.mReglistener;
    }

    /**
     * 所有的错误提示
     *
     * @param code
     * @param msg
     */
    public void onResult(int code, String msg) {
        // A null or empty message is replaced with a default text before every listener receives
        // it.
        msg = TextUtils.isEmpty(msg) ? "错误" : msg;
        for (IListener listener : listeners)
            listener.onResult(code, msg);
    }

    /**
     * 初始化成功
     */
    public void onInit() {
        LogUtil.e("gameSDK init success.");
        for (IListener listener : listeners)
            listener.onInit();
    }

    /**
     * 登陆成功回调
     *
     * @param info
     */
    public void onLoginResult(LoginResult info) {
        LogUtil.e("gameSDK login success.");
        // Listeners are told first; then messages and box balance are requested, the floating
        // window is shown, and the anti-addiction check starts with this result's heartbeat and
        // adult flags.
        for (IListener listener : listeners)
            listener.onLoginResult(info);
        //登陆成功后请求消息数
        //登陆成功后请求红包数据
        FloatMessageManager.getInstance().requestMessage(mContext);
        FloatMessageManager.getInstance().getBoxBalance(mContext);
        FloatWindowManager.getInstance().show();
        checkRealNameTimeout(info.getHeartBeat(),info.isAdult());
    }

    /**
     * 账号登出
     */
    public void onLogout() {
        LogUtil.e("gameSDK logout success.");
        for (IListener listener : listeners)
            listener.onLogout();
        // The floating window is hidden after listeners have been notified.
        FloatWindowManager.getInstance().hide();
    }

    /**
     * 支付成功回调
     *
     * @param orderId
     */
    public void onPayResult(String orderId) {
        LogUtil.e("gameSDK pay success. orderId:" + orderId);
        for (IListener listener : listeners)
            listener.onPayResult(orderId);
    }

    /**
     * 提交角色信息成功
     */
    public void onEnterGameResult() {
        LogUtil.e("gameSDK submitGameData success.");
        for (IListener listener : listeners)
            listener.onEnterGameResult();
    }

    /**
     * 实名认证成功
     */
    public void onIDVerification(){
        LogUtil.e("gameSDK IDVerification success.");
        // The success toast is shown before the listeners are notified.
        showToast("实名认证成功");
        for (IListener listener : listeners)
            listener.onIDVerification();
    }

    public void showToast(final String msg) {
        // Does nothing before inital has set mContext.
        if (mContext == null) {
            return;
        }
        // Posts through runOnMainThread, so the toast is created on the main thread whichever
        // thread calls this method.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
