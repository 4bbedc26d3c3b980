/*
 * Gives a game one shared entry point to an SDK for login, logout, payment, notices, real-name
 * checks and a floating menu button, while static getters pass device queries straight to
 * DeviceManagerUtil. init has to come first: it sets up xUtils, the domain manager and the
 * floating view, reports success to the caller and installs a shake listener. After that, the
 * lifecycle hooks onStart, onResume, onPause, onStop, onRestart and onDestroy show or hide the
 * floating button depending on whether a sub-account token exists and on the showMenuActivity
 * flag. Many entry points store their Context in mContext, which later click, shake and dialog
 * handlers use, and observers are kept in fields that other SDK classes fetch through getters.
 * Server calls go through HttpCom.POST, and a response code of 1 counts as success.
 */
package com.ixtalor.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.ixtalor.paysdk.activity.AuthenticationActivity;
import com.ixtalor.paysdk.activity.MenuActivity;
import com.ixtalor.paysdk.activity.TransparencyActivity;
import com.ixtalor.paysdk.bean.SdkDomain;
import com.ixtalor.paysdk.bean.model.AntiAddictionModel;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.model.OffLineModel;
import com.ixtalor.paysdk.bean.pay.XTPayModel;
import com.ixtalor.paysdk.dialog.AuthenticationConfirmDialog;
import com.ixtalor.paysdk.dialog.AuthenticationNonCompulsoryConfirmDialog;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.dialog.NoticeDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.DeviceManagerUtil;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ShakeUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.view.floating.FloatingMagnetView;
import com.ixtalor.paysdk.view.floating.FloatingView;
import com.ixtalor.paysdk.view.floating.MagnetViewListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

public class XTApiFactory {
    private static final String TAG = "XTApiFactory";
    /**
     * Shared instance, created by the first getInstance call; the constructor is private, so this
     * class makes no other instance.
     */
    private static XTApiFactory instance = null;
    /**
     * Login observer set by startLogin and returned by getLoginCallback; it is replaced only when
     * a non-null observer is passed.
     */
    protected XTUserObsv mUserObsv;
    /**
     * Observer from the latest exitDialog or loginout call. Unlike mUserObsv, it is cleared to
     * null when null is passed, and getLogoutCallback returns it.
     */
    private XTExitObsv exitObsv;
    /**
     * Set only by initExitFromPersonInfoParams, and only with a non-null value;
     * getExitFromPersonInfo returns it.
     */
    private XTExitObsv exitObsvPerson;
    /*切换小号回调集合对象*/
    private XTExitObsv exitObsvSwitchSmall;
    /**
     * Latest Context given to an entry point. The floating-button click, the init shake listener
     * and both authentication dialogs act on this value rather than on the context they were built
     * with, and the shake listener casts it to Activity.
     */
    private Context mContext;
    private AnnounceTimeCallBack announceTimeCallBack;
    private ShakeUtils shakeUtils;
    private ConfirmDialog confirmDialog;
    private XTSDKInitObsv sdkInitObsv;
    /**
     * Holds the values from setParams and is read through getMap; it is created in the constructor
     * so setParams can put into it straight away.
     */
    private Map<String, String> map = null;
    private ConfigUtils mConfig;
    /**
     * Set from outside through setShowMenuActivity; while it is true, onStart and onRestart hide
     * the floating button instead of showing it.
     */
    private boolean showMenuActivity = false;
    private boolean isFirst = true;
    private boolean floatingIsShow = false;
    private NoticeDialog noticeDialog;
    /**
     * href, title and content keep the values from the latest successful notice response, even
     * when no dialog is shown.
     */
    private String href;
    private String title;
    private String content;
    /**
     * Both authentication dialogs are kept in fields so onResume can dismiss them once the user
     * model has an idcard.
     */
    AuthenticationConfirmDialog authenticationConfirmDialog;
    AuthenticationNonCompulsoryConfirmDialog authenticationNonCompulsoryConfirmDialog;

    private XTApiFactory() {
        map = new HashMap<>();
    }

    public static final String getBoard() {
        return DeviceManagerUtil.getBoard();
    }

    public static final String getBrand() {
        return DeviceManagerUtil.getBrand();
    }

    public static final String getDevice() {
        return DeviceManagerUtil.getDevice();
    }

    public static final String getFacturer() {
        return DeviceManagerUtil.getFacturer();
    }

    public static final String getIDFA(Context context) {
        return DeviceManagerUtil.getIDFA(context);
    }

    public static final String getIMEI(Context context) {
        return DeviceManagerUtil.getIMEI(context);
    }

    /**
     * Creates the instance on the first call; later calls return the stored object, so all the
     * state in these fields is shared by every caller.
     */
    public static XTApiFactory getInstance() {
        if (instance == null) {
            instance = new XTApiFactory();
        }
        return instance;
    }

    public static final String getMAC(Context context) {
        return DeviceManagerUtil.getMAC(context);
    }

    public static final String getModel() {
        return DeviceManagerUtil.getModel();
    }

    public static final String getProduct() {
        return DeviceManagerUtil.getProduct();
    }

    public static final String getRelease() {
        return DeviceManagerUtil.getRelease();
    }

    public static final String getResolution(Activity activity) {
        return DeviceManagerUtil.getResolution(activity);
    }

    public static final int getSDK() {
        return DeviceManagerUtil.getSDK();
    }

    public static final String getSerial() {
        return DeviceManagerUtil.getSerial();
    }

    public static final int getVersionCode(Context context) {
        return DeviceManagerUtil.getVersionCode(context);
    }

    public static final String getVersionName(Context context) {
        return DeviceManagerUtil.getVersionName(context);
    }

    public static boolean isEmulator() {
        return DeviceManagerUtil.isEmulator();
    }

    public static boolean isEmulator2(Context context) {
        return DeviceManagerUtil.isEmulator2(context);
    }

    /**
     * 补单
     *
     * @param callback
     */
    public void balanceRecharge(PayCallback callback) {
        // Does the same as patchOrder: both hand the callback to XTPayModel's patchOrder.
        XTPayModel.Instance().patchOrder(callback);
    }

    /**
     * 退出，调出游戏退出面板 见接口XTExitObsv
     *
     * @param context
     */
    public void exitDialog(Context context, XTExitObsv obsv) {

        // The observer is stored for getLogoutCallback before the context is checked, so even a
        // call with a null context replaces it.
        if (obsv != null) {
            exitObsv = obsv;
            LogUtils.w(TAG, "fun#exitDialog XTExitObsv is not null");
        } else {
            exitObsv = null;
            LogUtils.w(TAG, "fun#exitDialog XTExitObsv is null");
        }
        if (context == null) {
            LogUtils.e(TAG, "fun#exitDialog context is not null");
            return;
        }
        this.mContext = context;
        if (context != null) {
            LogUtils.e(TAG, "fun#exitDialog context is not null");
            // The context is cast to Activity to reach its FragmentManager for the dialog; a
            // non-Activity context throws ClassCastException here.
            Activity activity = (Activity) context;
            confirmDialog = new ConfirmDialog.Builder()
                    .setTtile("退出游戏")
                    .setContent("是否退出游戏")
                    .setOnCancleListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }
                            XTExitResult result = new XTExitResult();
                            // Cancel reports -3 and confirm reports -2. Neither button does more
                            // than dismiss the dialog and report, so the observer decides what
                            // each code means for the game.
                            result.mResultCode = -3;
                            if (obsv != null) {
                                obsv.onExitFinish(result);
                            }
                        }
                    })
                    .setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }
                            XTExitResult result = new XTExitResult();
                            result.mResultCode = -2;
                            if (obsv != null) {
                                obsv.onExitFinish(result);
                            }
                        }
                    }).show(context, activity.getFragmentManager());
        } else {
            LogUtils.e(TAG, "fun#exitDialog context is null");
            return;
        }
    }

    /**
     * 公告时间回调
     *
     * @return
     */
    public AnnounceTimeCallBack getAnnounceTimeCallBack() {
        return announceTimeCallBack;
    }

    /**
     * 上下文
     *
     * @return
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 个人信息退出回调
     *
     * @return
     */
    public XTExitObsv getExitFromPersonInfo() {
        return exitObsvPerson;
    }

    /**
     * 用户登录回调
     *
     * @return
     */
    public XTUserObsv getLoginCallback() {
        return mUserObsv;
    }

    /**
     * 注销回调
     *
     * @return
     */
    public XTExitObsv getLogoutCallback() {
        return exitObsv;
    }

    public Map<String, String> getMap() {
        // Falls back to a new empty map when map is null; anything put into that fallback is not
        // kept.
        return map == null ? new HashMap<String, String>() : map;
    }

    /**
     * 处理切换小号回调集合
     *
     * @return
     */
    public XTExitObsv getSwitchSmallCallback() {
        return exitObsvSwitchSmall;
    }

    /**
     * 初始化 游戏启动时必须要调用，并放到上下文在前面
     *
     * @param context    上下文
     * @param sdkInitObsv sdk初始化回调
     */
    public void init(final Context context, final XTSDKInitObsv sdkInitObsv) {
        // Delegates with debug logging off.
        init(context, sdkInitObsv, false);
    }

    /**
     * 初始化 游戏启动时必须要调用，并放到上下文在前面
     *
     * @param context    上下文
     * @param sdkInitObsv sdk初始化回调
     */
    public void init(final Context context, final XTSDKInitObsv sdkInitObsv, boolean isDebug) {
        this.mContext = context;
        // xUtils is initialised with the Application reached through the passed context, so any
        // context from the same app works for this step.
        x.Ext.init((Application) context.getApplicationContext());
        LogUtils.DEBUG = isDebug;
        this.sdkInitObsv = sdkInitObsv;
        //设置域名管理
        SdkDomain.getInstance().init(context);

        // Initialisation is reported to the observer as code 1 right away, before the floating
        // button is set up, and no step here reports any other code. sdkInitObsv must be non-null,
        // or this call throws.
        XTSDKInitResult result = new XTSDKInitResult();
        result.mInitErrCode = 1;
        sdkInitObsv.onInitFinish(result);
        // The floating view is set up, added and then detached at once, so it stays hidden until
        // startFloating attaches it; the detach casts context to Activity.
        FloatingView.get().setContent(context);
        FloatingView.get().add();
        FloatingView.get().detach((Activity) context);
        FloatingView.get().listener(new MagnetViewListener() {
            @Override
            public void onClick(FloatingMagnetView magnetView) {
                // The click opens MenuActivity from mContext, the latest stored context, not from
                // the context passed to init.
                Intent intent = new Intent(mContext, MenuActivity.class);
                mContext.startActivity(intent);
                LogUtils.d(TAG, "走了悬浮窗按钮的点击事件~");
            }

            @Override
            public void onRemove(FloatingMagnetView magnetView) {

            }
        });

        // The shake listener is installed only once; later init calls keep the first ShakeUtils
        // and its listener.
        if (shakeUtils == null) {
            shakeUtils = new ShakeUtils(context);
            shakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
                @Override
                public void onShake() {
                    // A shake hides the floating button by detaching it from the most recently
                    // passed context, the activity the button is on.
                    FloatingView.get().setContent(mContext);
                    FloatingView.get().detach((Activity) mContext);
                }
            });
        }
        Log.e(TAG, "调用工厂类初始化方法！");
    }

    public void initAnnounceTimeCallBack(AnnounceTimeCallBack announceTimeCallBack) {
        this.announceTimeCallBack = announceTimeCallBack;
    }

    /**
     * 已登录时查询实名认证状态
     *
     * @param context
     */

    public void initAuthentication(Context context) {
        // The status is requested only when the logged-in user has a token; with no login, nothing
        // is sent.
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            checkAuthentication(loginUserModel.getToken(), context);
        }
    }

    /**
     * 个人信息退出回调
     */
    public void initExitFromPersonInfoParams(XTExitObsv exitObsvPerson) {
        // A null observer leaves the previous one in place.
        if (exitObsvPerson != null) {
            this.exitObsvPerson = exitObsvPerson;
        }
    }

    public void initNotice(final Context context) {
        // The cast runs before the request, so a non-Activity context throws here, not later in
        // the callback.
        final Activity activity = (Activity) context;
        Map<String, String> params = new HashMap<>();
        LoginUserModel user = LoginUserModel.getInstance();
        // The token is sent only when the user is logged in; otherwise the request goes out with
        // an empty parameter map.
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            params.put("token", user.getToken());
        }
        HttpCom.POST(NetRequestURL.getGameNotice, new NetWorkCallback() {
            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {
            }

            @Override
            public void onFailure(String errorMsg, String tag) {
            }

            @Override
            public void onSuccess(String result, String tag) {
                // The tag argument "getGameNotice" is echoed back as tag and checked here before
                // the response is parsed.
                if (tag.equals("getGameNotice")) {
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        if (code == 1) {
                            JSONObject data = json.optJSONObject("data");
                            href = data.optString("href");
                            title = data.optString("title");
                            content = data.optString("content");
                            // An empty href counts as having no notice, so no dialog is shown even
                            // when title and content are present.
                            if (TextUtils.isEmpty(href)) {
                                LogUtils.e(TAG, "当前游戏暂无公告！");
                            } else {
                                noticeDialog = new NoticeDialog.Builder()
                                        .setTtile(title)
                                        .setContent(content)
                                        .setHerf(href)
                                        .setOnCancleListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (noticeDialog != null) {
                                                    noticeDialog.dismiss();
                                                }
                                            }
                                        })
                                        .setOnConfirmListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (noticeDialog != null) {
                                                    noticeDialog.dismiss();
                                                }
                                            }
                                        }).show(context, activity.getFragmentManager());
                            }
                        } else {
                            LogUtils.e(TAG, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, params, "getGameNotice");
    }

    /**
     * 用于处理切换小号
     *
     * @param exitObsvSwitchSmall 切换小号返回
     */
    public void initSwitchSmallCallback(XTExitObsv exitObsvSwitchSmall) {
        // As with the other observer setters, null keeps the previous value.
        if (exitObsvSwitchSmall != null) {
            this.exitObsvSwitchSmall = exitObsvSwitchSmall;
        }
    }

    public boolean isShowMenuActivity() {
        return showMenuActivity;
    }

    /**
     * 登出 调用注销，清除用户登录数据
     *
     * @param context 游戏主Activity
     */
    public void loginout(final Context context, final XTExitObsv obsv) {
        // Unlike exitDialog, a null context returns before the observer is touched, so the
        // previous exitObsv is kept.
        if (context == null) {
            LogUtils.e(TAG, "fun#loginout context is null");
            return;
        }
        this.mContext = context;
        if (obsv != null) {
            exitObsv = obsv;
        } else {
            exitObsv = null;
            LogUtils.w(TAG, "fun#loginout XTExitObsv is null");
        }
        LoginUserModel user = LoginUserModel.getInstance();
        // With no token, only a toast is shown and the observer is never called.
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            ToastUtil.show(context, "用户未登录");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("token", user.getToken());
            HttpCom.POST(NetRequestURL.logout, new NetWorkCallback() {
                @Override
                public void onCancelled(Callback.CancelledException cex, String tag) {

                }

                @Override
                public void onSuccess(String comResult, String tag) {
                    try {
                        // A response whose code is not 1, or that is not valid JSON, goes to
                        // onFailure. The observer then gets -6 and no local login data is cleared.
                        if (new JSONObject(comResult).optInt("code") != 1) {
                            onFailure(comResult, tag);
                            return;
                        }
                    } catch (JSONException e) {
                        onFailure(comResult, tag);
                        return;
                    }
                    // On success the floating button is hidden, both main and sub-account login
                    // data are cleared, a toast is shown, and the observer gets -5.
                    stopFloating(context);
                    LoginUserModel.getInstance().clearUserLoginInfo(mContext);
                    LoginSubUserModel.getInstance().clearSubUserLoginInfo(mContext);
                    ToastUtil.show(context, "注销成功");
                    XTExitResult result = new XTExitResult();
                    result.mResultCode = -5;
                    if (obsv != null) {
                        obsv.onExitFinish(result);
                    }
                }

                @Override
                public void onFailure(String errorMsg, String tag) {
                    // Also reached on network failure. onCancelled is empty, so a cancelled
                    // request never calls the observer.
                    XTExitResult result = new XTExitResult();
                    result.mResultCode = -6;
                    if (obsv != null) {
                        obsv.onExitFinish(result);
                    }
                }
            }, params, "Logout");
        }
    }

    public void offline() {
        OffLineModel.getInstance().requestOffLine();
    }

    /**
     * 关闭清除数据
     */
    public void onDestroy(Context context) {
        // Hides the floating button, clears sub-account login data and removes the saved user_name
        // and password. The main account data held by LoginUserModel is not cleared here.
        if (context == null) {
            LogUtils.e(TAG, "fun#onDestroy context is not null");
            return;
        }
        this.mContext = context;
        LogUtils.i(TAG, "onDestroy" + XTApiFactory.getInstance().isShowMenuActivity());
        XTApiFactory.getInstance().stopFloating(context);
        LoginSubUserModel.getInstance().clearSubUserLoginInfo(mContext);
        mConfig = new ConfigUtils(mContext);
        mConfig.remove("user_name");
        mConfig.remove("password");
    }

    /**
     * 取消悬浮窗
     */
    public void onPause(final Context context) {
        // Every pause hides the floating button before the shake sensor is paused.
        if (context == null) {
            LogUtils.e(TAG, "fun#onPause context is not null");
            return;
        }
        this.mContext = context;
        LogUtils.i(TAG, "onPause" + XTApiFactory.getInstance().isShowMenuActivity());
        XTApiFactory.getInstance().stopFloating(context);
        // 摇一摇
        if (shakeUtils == null) {
            shakeUtils = new ShakeUtils(context);
            shakeUtils.onPause();
            shakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
                @Override
                public void onShake() {
                    FloatingView.get().setContent(context);
                    FloatingView.get().detach((Activity) context);
                }
            });
        } else {
            shakeUtils.onPause();
        }
    }

    /**
     * 重启悬浮窗
     */
    public void onRestart(Context context) {
        // Beyond storing the context, this does nothing when no sub-account token exists.
        if (context == null) {
            LogUtils.e(TAG, "fun#onRestart context is not null");
            return;
        }
        this.mContext = context;

        LogUtils.i(TAG, "onRestart" + XTApiFactory.getInstance().isShowMenuActivity());
        LoginSubUserModel subUser = LoginSubUserModel.getInstance();
        if (subUser != null && !TextUtils.isEmpty(subUser.getToken())) {
            // The button is shown unless showMenuActivity is true, in which case it is detached.
            if (!XTApiFactory.getInstance().isShowMenuActivity()) {
                XTApiFactory.getInstance().startFloating(context);
            } else {
                XTApiFactory.getInstance().stopFloating(context);
            }
        }

    }

    /**
     * 显示悬浮窗
     */
    public void onResume(final Context context) {
        if (context == null) {
            LogUtils.e(TAG, "fun#onResume context is not null");
            return;
        }
        this.mContext = context;
        LogUtils.i(TAG, "onResume" + XTApiFactory.getInstance().isShowMenuActivity());
        // When the logged-in user now has an idcard, any authentication dialog still held is
        // dismissed, for example on coming back from AuthenticationActivity once the user model
        // records an idcard.
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            if (!TextUtils.isEmpty(loginUserModel.getIdcard())) {
                if (authenticationConfirmDialog != null) {
                    authenticationConfirmDialog.dismiss();
                }
            }
            if (!TextUtils.isEmpty(loginUserModel.getIdcard())) {
                if (authenticationNonCompulsoryConfirmDialog != null) {
                    authenticationNonCompulsoryConfirmDialog.dismiss();
                }
            }
        }

        // Unlike onStart and onRestart, this ignores showMenuActivity: any sub-account token shows
        // the button, and no token hides it.
        LoginSubUserModel subUser = LoginSubUserModel.getInstance();
        if (subUser == null || TextUtils.isEmpty(subUser.getToken())) {
            XTApiFactory.getInstance().stopFloating(context);
        } else {
            XTApiFactory.getInstance().startFloating(context);
        }
        // Anti-addiction info is requested on every resume, whether or not anyone is logged in.
        XTApiFactory.getInstance().requestAntiAddiction();
        // 摇一摇
        if (shakeUtils == null) {
            shakeUtils = new ShakeUtils(context);
            shakeUtils.onResume();
            shakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
                @Override
                public void onShake() {
                    FloatingView.get().setContent(context);
                    FloatingView.get().detach((Activity) context);
                }
            });
        } else {
            shakeUtils.onResume();
        }
    }

    public void onStart(Context context) {

        // Applies the same show-or-hide rule as onRestart, based on the sub-account token and
        // showMenuActivity.
        if (context == null) {
            LogUtils.e(TAG, "fun#onStart context is not null");
            return;
        }
        this.mContext = context;
        LogUtils.i(TAG, "onStart " + XTApiFactory.getInstance().isShowMenuActivity());

        LoginSubUserModel subUser = LoginSubUserModel.getInstance();
        if (subUser != null && !TextUtils.isEmpty(subUser.getToken())) {
            if (!XTApiFactory.getInstance().isShowMenuActivity()) {
                XTApiFactory.getInstance().startFloating(context);
            } else {
                XTApiFactory.getInstance().stopFloating(context);
            }
        }
    }

    public void onStop(Context context) {
        // Hides the button, then reports the user offline only when both the main and sub-account
        // tokens are set.
        if (context == null) {
            LogUtils.e(TAG, "fun#onStop context is not null");
            return;
        }
        this.mContext = context;
        LogUtils.i(TAG, "onStop" + XTApiFactory.getInstance().isShowMenuActivity());
        XTApiFactory.getInstance().stopFloating(context);
        LoginUserModel user = LoginUserModel.getInstance();
        LoginSubUserModel subUser = LoginSubUserModel.getInstance();
        if (user != null && subUser != null && !TextUtils.isEmpty(user.getToken()) && !TextUtils.isEmpty(subUser.getToken())) {
            XTApiFactory.getInstance().offline();
        }

    }

    /**
     * 补单
     *
     * @param callback
     */
    public void patchOrder(PayCallback callback) {
        XTPayModel.Instance().patchOrder(callback);
    }

    public void requestAntiAddiction() {
        AntiAddictionModel.getInstance().requestAntiAddictionInfo();
    }

    /**
     * Later calls overwrite the same six keys, and null arguments are stored as given because
     * HashMap accepts null values.
     */
    public void setParams(String promote_id,
                          String promote_account,
                          String game_id,
                          String game_name,
                          String access_key,
                          String ip_address) {
        map.put("promote_id", promote_id);// 推广ID，
        map.put("promote_account", promote_account);// 推广账号
        map.put("game_id", game_id);// 游戏ID，
        map.put("game_name", game_name);// 游戏名称
        map.put("access_key", access_key);//秘钥
        map.put("ip_address", ip_address);//ip地址
        // 日志中不输出秘钥
        Map<String, String> loggedParams = new HashMap<>(map);
        loggedParams.remove("access_key");
        LogUtils.e(TAG, "调用初始化设置参数:  " + loggedParams.toString());
    }

    public void setShowMenuActivity(boolean showMenuActivity) {
        this.showMenuActivity = showMenuActivity;
    }

    /**
     * 上传角色数据
     *
     * @param userRoleInfo 角色数据的bean
     * @param context
     */
    public void setUserPlayInfo(UpdateRoleInfo userRoleInfo, final Context context) {

        // userRoleInfo.toString() runs before any check, so a null userRoleInfo throws here.
        Log.e("登陆成功上传的 userRoleInfo:", userRoleInfo.toString());
        Map<String, String> params = new HashMap<>();
        final LoginUserModel user = LoginUserModel.getInstance();
        LoginSubUserModel subUser = LoginSubUserModel.getInstance();
        // The parameters are filled only when both tokens exist; otherwise the POST is still sent
        // with an empty map.
        if (user != null && subUser != null && !TextUtils.isEmpty(user.getToken()) && !TextUtils.isEmpty(subUser.getToken())) {
            LogUtils.e(TAG, userRoleInfo.toString());
            params.put("token", user.getToken());
            params.put("uid", subUser.getUid());
            // Each null role field is sent as an empty string, so every key is present in the
            // request.
            params.put("serverid", userRoleInfo.getServerid() == null ? "" : userRoleInfo.getServerid());//区服Id
            params.put("servername", userRoleInfo.getServername() == null ? "" : userRoleInfo.getServername());//区服名称
            params.put("roleid", userRoleInfo.getRoleid() == null ? "" : userRoleInfo.getRoleid());//角色Id
            params.put("rolename", userRoleInfo.getRolename() == null ? "" : userRoleInfo.getRolename());//角色名称
            params.put("rolelevel", userRoleInfo.getRolelevel() == null ? "" : userRoleInfo.getRolelevel());//角色等级
            params.put("roleviplevel", userRoleInfo.getRoleviplevel() == null ? "" : userRoleInfo.getRoleviplevel());//角色VIP等级
            params.put("rolegold", userRoleInfo.getRolegold() == null ? "" : userRoleInfo.getRolegold());//金币
            params.put("rolediamond", userRoleInfo.getRolediamond() == null ? "" : userRoleInfo.getRolediamond());//钻石
            params.put("roleprofession", userRoleInfo.getRoleprofession() == null ? "" : userRoleInfo.getRoleprofession());
            params.put("reincarnationlevel", userRoleInfo.getReincarnationlevel() == null ? "" : userRoleInfo.getReincarnationlevel());
            params.put("combat", userRoleInfo.getCombat() == null ? "" : userRoleInfo.getCombat());
            params.put("extend", userRoleInfo.getExtend() == null ? "" : userRoleInfo.getExtend());
        }
        HttpCom.POST(NetRequestURL.setUserPlayInfo, new NetWorkCallback() {
            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {
            }

            @Override
            public void onFailure(String errorMsg, String tag) {
            }

            @Override
            public void onSuccess(String result, String tag) {
                if (tag.equals("setUserPlayInfo")) {
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        // Both branches log the server message in the same way; the response
                        // changes no state.
                        if (code == 1) {
                            LogUtils.e(TAG, "区服角色信息回传：" + msg);
                        } else {
                            LogUtils.e(TAG, "区服角色信息回传：" + msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, params, "setUserPlayInfo");
    }

    /**
     * 显示栏目
     *
     * @param context
     */
    public void startFloating(Context context) {
        // Does nothing while FloatingView holds no view; otherwise the view is re-bound to this
        // context and attached, which casts the context to Activity.
        if (FloatingView.get().getView() != null) {
            FloatingView.get().setContent(context);
            LogUtils.i(TAG, "startFloating---悬浮球绑定~~~");
            FloatingView.get().attach((Activity) context);
        }
    }

    /**
     * sdk 登录接口
     *
     * @param obsv
     */
    public void startLogin(Context context, XTUserObsv obsv) {
        // A null observer keeps the previous mUserObsv, which stays available through
        // getLoginCallback for the login flow that TransparencyActivity starts.
        if (context == null) {
            LogUtils.e(TAG, "fun#startlogin context is null");
            return;
        }
        if (obsv != null) {
            mUserObsv = obsv;
        }
        this.mContext = context;

        Intent intent = new Intent(mContext, TransparencyActivity.class);
        mContext.startActivity(intent);

    }

    public void startLogin(Context context, XTUserObsv obsv, int under17State) {
        if (context == null) {
            LogUtils.e(TAG, "fun#startlogin context is null");
            return;
        }
        if (obsv != null) {
            mUserObsv = obsv;
        }
        this.mContext = context;
        Intent intent = new Intent(mContext, TransparencyActivity.class);
        // under17State is passed to TransparencyActivity as the int extra "type"; the two-argument
        // overload adds no extra.
        intent.putExtra("type", under17State);
        mContext.startActivity(intent);

    }

    /**
     * sdk 支付接口
     *
     * @param context
     * @param orderInfo 下单的数据
     */
    public void startPay(final Context context, OrderInfo orderInfo, final PayCallback callback) {
        // The order and callback go unchanged to XTPayModel, which runs the payment.
        if (context == null) {
            LogUtils.e(TAG, "fun#startPay context is not null");
            return;
        }
        this.mContext = context;
        XTPayModel.Instance().pay(context, orderInfo, callback);
    }

    /**
     * 取消悬浮窗
     *
     * @param context
     */
    public void stopFloating(Context context) {
        // Counterpart of startFloating: it does nothing when there is no view, and otherwise
        // re-binds the view to this context and detaches it.
        if (FloatingView.get().getView() != null) {
            FloatingView.get().setContent(context);
            FloatingView.get().detach((Activity) context);
        }
    }

    /**
     * Asks the server for the real-name mode for this token and shows a dialog only when
     * verification applies and no idcard is on file; failures and cancellations are ignored.
     */
    private void checkAuthentication(String token, final Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        HttpCom.POST(NetRequestURL.getAuthenticationStatus, new NetWorkCallback() {
                    @Override
                    public void onCancelled(Callback.CancelledException cex, String type) {

                    }

                    @Override
                    public void onFailure(String errorMsg, String type) {

                    }


                    @Override
                    public void onSuccess(String result, String type) {
                        if (type.equals("getAuthenticationStatus")) {
                            try {
                                JSONObject json = new JSONObject(result);
                                int code = json.optInt("code");
                                if (code == 1) {
                                    JSONObject data = json.optJSONObject("data");
                                    int idcard_status = data.optInt("idcard_status");
                                    // noIdcard is true when the server returned no idcard, so it
                                    // means "not yet verified"; a dialog is shown only in that
                                    // case.
                                    boolean noIdcard = TextUtils.isEmpty(data.optString("idcard"));
                                    // 0 means checks are off, 2 shows the optional dialog, 1 shows
                                    // the required dialog, and any other value does nothing. For
                                    // example, status 1 with an empty idcard shows the required
                                    // dialog, while status 1 with an idcard shows none.
                                    if (idcard_status == 0) {
                                        LogUtils.e(TAG,"Authentication is off" );
                                    } else if (idcard_status == 2) {
                                        if (noIdcard) {
                                            LogUtils.e(TAG,"Authentication is Non compulsory" );
                                            showNonAuthenticationDialog(context);
                                        }
                                    } else if (idcard_status == 1) {
                                        if (noIdcard) {
                                            LogUtils.e(TAG,"Authentication is on" );
                                            showAuthenticationDialog(context);
                                        }
                                    }
                                } else {
                                    LogUtils.e(TAG,"getAuthenticationStatus is fail" );
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtils.e(TAG,"getAuthenticationStatus is Exception" );
                            }
                        }
                    }

                }
                , params, "getAuthenticationStatus");
    }

    /**
     * The confirm button opens AuthenticationActivity from mContext but does not dismiss the
     * dialog; onResume dismisses it once the user model has an idcard.
     */
    private void showAuthenticationDialog(final Context context) {
        LogUtils.e(TAG,"showAuthenticationDialog" );
        Activity activity = (Activity) context;
        authenticationConfirmDialog = new AuthenticationConfirmDialog.Builder()
                .setTtile("实名认证")
                .setContent("检测到您未进行实名认证，根据国家针对未成年人保护相关规定，请您进行实名认证后进行游戏！")
                .setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.startActivity(new Intent(mContext, AuthenticationActivity.class));
                    }
                }).show(context, activity.getFragmentManager());
    }

    /**
     * Built like showAuthenticationDialog but from the non-compulsory dialog class, and stored in
     * its own field so onResume can dismiss it separately.
     */
    private void showNonAuthenticationDialog(final Context context) {
        LogUtils.e(TAG,"showNonAuthenticationDialog" );
        Activity activity = (Activity) context;
        authenticationNonCompulsoryConfirmDialog = new AuthenticationNonCompulsoryConfirmDialog.Builder()
                .setTtile("实名认证")
                .setContent("检测到您未进行实名认证，根据国家针对未成年人保护相关规定，请您进行实名认证后进行游戏！")
                .setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.startActivity(new Intent(mContext, AuthenticationActivity.class));
                    }
                }).show(context, activity.getFragmentManager());
    }

}
