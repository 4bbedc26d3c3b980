package com.sdk.inner.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.LoginInfo;
import com.sdk.inner.base.LoginResult;
import com.sdk.inner.download.view.UpdateDialog;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.maneger.UpdateHelper;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.service.LoginService;
import com.sdk.inner.service.PayService;
import com.sdk.inner.ui.Activity.WebViewActivity;
import com.sdk.inner.ui.dialog.CheckTimeoutTipsDialog;
import com.sdk.inner.ui.dialog.FcmTipsDialog;
import com.sdk.inner.ui.dialog.FloatBindPhoneDialog;
import com.sdk.inner.ui.dialog.FloatChargeDialog;
import com.sdk.inner.ui.dialog.FloatHomeDialog;
import com.sdk.inner.ui.dialog.FloatMessageContentDialog;
import com.sdk.inner.ui.dialog.FloatMessageListDialog;
import com.sdk.inner.ui.dialog.FloatUserDialog;
import com.sdk.inner.ui.dialog.ImageDialog;
import com.sdk.inner.ui.dialog.ZWAcountLoginDialog;
import com.sdk.inner.ui.dialog.ZWLoginDialog;
import com.sdk.inner.ui.dialog.ZWPhoneLoginDialog;
import com.sdk.inner.ui.dialog.ZWRegDialog;
import com.sdk.inner.ui.dialog.ZwIDVerifyDialog;
import com.sdk.inner.ui.dialog.ZwIDVerifyForceDialog;
import com.sdk.inner.ui.dialog.ZwYoubiPayConfirmDialog;
import com.sdk.inner.ui.dialog.ZwYoubiPayTipsDialog;
import com.sdk.inner.ui.loading.LoadingBase;
import com.sdk.inner.utils.CommonFunctionUtils;

import java.util.UUID;

/**
 * The SDK's screens and the flows behind them: init, the logins (account, phone, registration), the
 * pay-method dialog and the web pages. Every screen registers itself here, so closeSDKUI can close them
 * all. Runs on the UI thread; the requests run on worker threads and report back on the UI thread.
 */
public class ControlUI {
    private static ControlUI instance;

    /** The SDK version sent to the server. */
    private static final String SDK_VERSION = "2.2";
    /** The device's id for the SDK (the udid of every request), made once and kept. */
    private static final String UUID_KEY = "sdk_uuid";

    public enum LOGIN_TYPE {LOGIN, ID_VERIFICATION, ID_VERIFICATION_FORCE}

    public enum WEB_TYPE {USER_AGREEMENT, USER_AGREEMENT2}

    public ZWLoginDialog mZWLoginDialog;
    public ZWAcountLoginDialog mZWAcountLoginDialog;
    public ZWPhoneLoginDialog mZWPhoneLoginDialog;
    public ZWRegDialog mZWRegDialog;
    public ZwIDVerifyForceDialog mIDVerifyForceDialog;
    public FloatHomeDialog mFloatHomeDialog;
    public FloatUserDialog mFloatUserDialog;
    public FloatBindPhoneDialog mFloatBindPhoneDialog;
    public FloatMessageContentDialog mFloatMessageContentDialog;
    public FloatMessageListDialog mFloatMessageListDialog;
    public CheckTimeoutTipsDialog mZWCheckTimeoutTipsDialog;
    public FcmTipsDialog mFcmTipsDialog;
    public ZwYoubiPayConfirmDialog mZWpayConfirmDialog;
    public ZwYoubiPayTipsDialog mZWpayTipsDialog;
    public UpdateDialog mUpdateDialog;
    private FloatChargeDialog mPayDialog;
    private Dialog mLoadingDialog;

    private ControlUI() {
    }

    public static ControlUI getInstance() {
        if (instance == null) {
            instance = new ControlUI();
        }
        return instance;
    }

    /**
     * LOGIN opens the login chooser, unless a login screen is up or an account is logged in (the login
     * screens ask for it again whenever they close, also after a login). Posted, so that a screen asking
     * from its onStop has finished closing first.
     */
    public void startUI(final Context ctx, LOGIN_TYPE type) {
        switch (type) {
            case LOGIN:
                ControlCenter.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the posted runnable runs, not when startUI is called. A
                        // screen closing in onStop therefore no longer counts as showing.
                        if (ControlCenter.getInstance().isLogin() || isShowingDialog()) {
                            return;
                        }
                        new ZWLoginDialog(ctx).show();
                    }
                });
                break;
            case ID_VERIFICATION:
                new ZwIDVerifyDialog(ctx).show();
                break;
            case ID_VERIFICATION_FORCE:
                // At most one forced verification screen at a time.
                if (isShowing(mIDVerifyForceDialog)) {
                    return;
                }
                // Reads loginResult, which onLoginReply sets, so this needs a completed login.
                new ZwIDVerifyForceDialog(ctx, ControlCenter.getInstance().getBaseInfo().loginResult.isTrueNameSwitch()).show();
                break;
        }
    }

    /** Closes every SDK screen that is showing (not an update dialog). */
    public void closeSDKUI() {
        // The update dialog is left out on purpose by the list's contents. ImageDialog is not kept
        // here either, so neither is closed.
        Dialog[] dialogs = {mZWLoginDialog, mZWAcountLoginDialog, mZWPhoneLoginDialog, mZWRegDialog, mIDVerifyForceDialog,
                mFloatHomeDialog, mFloatUserDialog, mFloatBindPhoneDialog, mFloatMessageContentDialog, mFloatMessageListDialog,
                mZWCheckTimeoutTipsDialog, mFcmTipsDialog, mZWpayConfirmDialog, mZWpayTipsDialog, mPayDialog, mLoadingDialog};
        for (Dialog d : dialogs) {
            if (isShowing(d)) {
                d.dismiss();
            }
        }
    }

    /** Whether a login screen is showing. */
    public boolean isShowingDialog() {
        return isShowing(mZWLoginDialog) || isShowing(mZWAcountLoginDialog) || isShowing(mZWPhoneLoginDialog)
                || isShowing(mZWRegDialog) || isShowing(mIDVerifyForceDialog);
    }

    private static boolean isShowing(Dialog d) {
        return d != null && d.isShowing();
    }

    // ---- init ----

    /**
     * Fills BaseInfo for the app, the channel and the device, takes the newest saved account as the
     * current one, then reports the SDK start to the server and checks for an app update on a worker
     * thread, and tells the game.
     */
    public void doLoadingInit(final BaseInfo b, final Context ctx, String gameId, String channelId) {
        b.gAppId = gameId;
        b.gChannnel = channelId;
        b.packageName = ctx.getPackageName();
        b.sdkVersion = SDK_VERSION;
        // Created once and saved; the same udid is then sent on every later start.
        b.UUID = CommonFunctionUtils.getStringKeyForValue(ctx, UUID_KEY);
        if (TextUtils.isEmpty(b.UUID)) {
            b.UUID = UUID.randomUUID().toString();
            CommonFunctionUtils.setSharePreferences(ctx, UUID_KEY, b.UUID);
        }
        b.loginList = CommonFunctionUtils.getLoginListFromSharePreferences(ctx);
        // The newest account is the last entry, as onLoginReply appends it there.
        b.login = b.loginList.isEmpty() ? new LoginInfo() : b.loginList.get(b.loginList.size() - 1);

        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginService service = ControlCenter.getInstance().getmLoginService();
                // All three calls finish before setInitOK is posted. checkUpdate then runs on this
                // worker thread, and ctx must be an Activity.
                service.notifyInitSDK();
                service.init();
                service.initChannel();
                ControlCenter.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ControlCenter.getInstance().setInitOK();
                        ControlCenter.getInstance().onInit();
                    }
                });
                UpdateHelper.getInstance().checkUpdate((Activity) ctx);
            }
        }).start();
    }

    // ---- logins ----

    /** Account login; without a login screen up it is the auto-login of the saved account. */
    public void doLoadingLogin(final String u, final String p) {
        // Taken before the request. A login started while no login screen is up counts as the
        // auto-login.
        final boolean auto = !isShowingDialog();
        showLoading(u, "正在登录...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResultData result = ControlCenter.getInstance().getmLoginService().login(u, p);
                ControlCenter.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoginReply(result, new LoginInfo(u, p), false, auto, false);
                    }
                });
            }
        }).start();
    }

    /**
     * Phone login with an SMS code; with no code (the auto-login of a phone account, whose saved
     * password is "") it sends the check code instead.
     */
    public void doLoadingLoginMobile(final String mobile, final String code) {
        final boolean auto = !isShowingDialog();
        showLoading(mobile, "正在登录...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResultData result = ControlCenter.getInstance().getmLoginService().loginMobile(mobile, code, TextUtils.isEmpty(code));
                ControlCenter.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Phone accounts are saved with password "", which is why their auto-login
                        // has no code.
                        onLoginReply(result, new LoginInfo(mobile, ""), true, auto, false);
                    }
                });
            }
        }).start();
    }

    /** Registers an account; the reply logs it in, and its name and password are shown to be kept. */
    public void doLoadingReg(final String u, final String p) {
        showLoading(u, "正在注册...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResultData result = ControlCenter.getInstance().getmLoginService().register(u, p);
                ControlCenter.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A registration is never treated as an auto-login, so failing it leaves
                        // the auto-login setting as it was.
                        onLoginReply(result, new LoginInfo(u, p), false, false, true);
                    }
                });
            }
        }).start();
    }

    /**
     * A login reply (LoginResult names its fields). Success: the session goes into BaseInfo, the account
     * is saved as the newest and logs in by itself next time, the screens close and the game is told.
     * Failure: a toast and onResult(-2); a failed auto-login turns auto-login off and opens the login
     * screen.
     */
    private void onLoginReply(HttpResultData result, LoginInfo info, boolean mobile, boolean auto, boolean reg) {
        // The loading dialog is closed on both the failure and the success path.
        closeLoading();
        Activity ctx = (Activity) ControlCenter.getInstance().getmContext();
        // Success needs code 1 and a non-empty sid. Anything else, including a failed request with
        // null state, is a failure.
        if (result == null || result.state == null || result.state.optInt("code") != 1
                || result.data == null || TextUtils.isEmpty(result.data.optString("sid"))) {
            String msg = result == null || result.state == null ? "登录失败" : result.state.optString("msg", "登录失败");
            LogUtil.e("login failed: " + msg);
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
            if (auto) {
                // Auto-login is turned off before the login screen opens, so it does not try the
                // same account again.
                CommonFunctionUtils.setSharePreferences(ctx, "game_is_auto_login", false);
                startUI(ctx, LOGIN_TYPE.LOGIN);
            }
            ControlCenter.getInstance().onResult(-2, msg);
            return;
        }
        BaseInfo b = ControlCenter.getInstance().getBaseInfo(result.data);
        LoginResult lr = new LoginResult(result.data, info.getU());
        lr.setBindPhone(b.isBinding);
        b.phoneNum = result.data.optString("mobile");
        b.loginResult = lr;

        // The old entry for the name is removed before appending, so the list keeps one entry per
        // account with the newest last.
        CommonFunctionUtils.delete_loginList(ctx, b.loginList, info.getU());
        b.loginList.add(info);
        CommonFunctionUtils.setLoginListToSharePreferences(ctx, b.loginList);
        b.login = info;
        CommonFunctionUtils.setSharePreferences(ctx, "game_is_auto_login", true);
        CommonFunctionUtils.setSharePreferences(ctx, "SDK_MOBILELOGIN_FLAG", mobile);

        // Also closes the login screens. startUI posts its check, so their close requests run only
        // after onLoginResult below.
        closeSDKUI();
        if (reg) {
            RegListener regListener = ControlCenter.getInstance().getRegListener();
            if (regListener != null) {
                regListener.onRegResult();
            }
            // Shown after closeSDKUI, so it stays up.
            new ImageDialog(ctx, info.getU(), info.getP()).show();
        }
        ControlCenter.getInstance().onLoginResult(lr);
    }

    private void showLoading(String userText, String title) {
        // Only one loading dialog exists at a time; closeLoading dismisses the one it replaces.
        closeLoading();
        mLoadingDialog = new LoadingBase(ControlCenter.getInstance().getmContext(), userText, title);
        mLoadingDialog.show();
    }

    private void closeLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    // ---- pay ----

    /** The pay-method dialog for the current payment (BaseInfo.payParam). */
    public void showPayDialog(Context ctx) {
        dismissPayDialog();
        mPayDialog = new FloatChargeDialog(ctx);
        mPayDialog.show();
    }

    public void dismissPayDialog() {
        if (isShowing(mPayDialog)) {
            mPayDialog.dismiss();
        }
    }

    /** Opens the cashier page of an order made for a page-paid channel (payData is its URL); its closing reports the outcome. */
    public void AliH5Pay(String payData) {
        dismissPayDialog();
        openWebPage(payData, "pay");
    }

    /** The cashier page closed: asks the server whether its order (BaseInfo.payParam) is paid, and tells the game. */
    public void onPayPageClosed() {
        // The order id is taken on the UI thread when the page closes, and it is the id reported
        // on success.
        final String orderId = ControlCenter.getInstance().getBaseInfo().payParam.getOrderId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResultData result = new PayService().getOrderState();
                ControlCenter.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request leaves state null and is reported as -3 "支付未完成".
                        if (result.state != null && result.state.optInt("code") == 1) {
                            ControlCenter.getInstance().onPayResult(orderId);
                        } else {
                            ControlCenter.getInstance().onResult(-3, result.state == null ? "支付未完成" : result.state.optString("msg"));
                        }
                    }
                });
            }
        }).start();
    }

    /** Opens a page in the SDK's web screen (type "userAgreement" posts the account to it). */
    public void openWebPage(String url, String type) {
        Context ctx = ControlCenter.getInstance().getmContext();
        Intent intent = new Intent(ctx, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        ctx.startActivity(intent);
    }

    /** Refreshes the float home's red dots (after a web page reported its state). */
    public void updateRedState() {
        if (isShowing(mFloatHomeDialog)) {
            mFloatHomeDialog.setRedPointState();
        }
    }
}
