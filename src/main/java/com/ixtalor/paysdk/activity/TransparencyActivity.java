/*
 * Login screen with no layout of its own: dialogs do all the on-screen work. It first logs in to
 * the platform account, then shows the account's sub-account list. onCreate chooses between a
 * silent login with the saved user_name/password and the LoginDialog. Every request reports back
 * to onSuccess, onFailure or onCancelled, and onSuccess dispatches on the tag. Before each login
 * request, loginType, loginAccount and loginPassword are set; onPlatformLogin reads them to store
 * the login record. It then requests the sub-account list, and the reply opens SubAccountDialog.
 * Failed login, phone-login and register requests bring the login dialog back.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.ForgetPasswordCallback;
import com.ixtalor.paysdk.callback.GetVerificationCodeCallback;
import com.ixtalor.paysdk.callback.PhoneLoginCallback;
import com.ixtalor.paysdk.callback.PlatforLoginCallback;
import com.ixtalor.paysdk.callback.PlatforRegisterCallback;
import com.ixtalor.paysdk.dialog.ForgetPasswordDialog;
import com.ixtalor.paysdk.dialog.LoginDialog;
import com.ixtalor.paysdk.dialog.SetPhoneRegisterPasswordDialog;
import com.ixtalor.paysdk.dialog.SubAccountDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ProgressUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 透明的登录页：先登录平台账号（手机验证码、账号密码或一键注册，可找回密码），再在小号列表里选小号进入游戏。
 * 本次会话保存过账号密码且该账号开着自动登录时，直接用它登录；切换账号（type 8888）时总是显示登录框。
 * 小号登录成功后由 SubAccountDialog 回调游戏并关闭本页。
 */
public class TransparencyActivity extends XTBaseActivity implements NetWorkCallback {
    private static final String TAG = "TransparencyActivity";
    /** 个人中心切换账号时传入 */
    static final int TYPE_SWITCH_ACCOUNT = 8888;

    private int type;
    private LoginDialog loginDialog;
    private SubAccountDialog subAccountDialog;
    private SetPhoneRegisterPasswordDialog setPasswordDialog;
    private ProgressUtils progressUtils;
    /** 正在进行的登录：方式、账号、密码，成功后记入登录记录 */
    private String loginType, loginAccount, loginPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // type is 0 when the intent carries no "type" extra.
        type = getIntent().getIntExtra("type", 0);
        progressUtils = new ProgressUtils(this);

        String userName = mConfig.getString("user_name", "");
        String password = mConfig.getString("password", "");
        // Auto-login needs all of these: the type is not 8888, user_name and password are both
        // non-empty, and the config boolean stored under the username itself is true. That boolean
        // defaults to true, so a saved account "user1" with no "user1" key logs in silently.
        if (type != TYPE_SWITCH_ACCOUNT && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)
                && mConfig.getBoolean(userName, true)) {
            LogUtils.i(TAG, "自动登录:" + userName);
            platformLogin(userName, password);
        } else {
            showLoginDialog();
        }
    }

    /**
     * The field doubles as a guard. After a failed login the dialog is still held, so this returns
     * and the same dialog stays up instead of a second one opening.
     */
    private void showLoginDialog() {
        if (loginDialog != null) {
            return;
        }
        loginDialog = new LoginDialog.Builder()
                .setType(String.valueOf(type))
                .setLoginCallback(new PlatforLoginCallback() {
                    @Override
                    public void platforLogin(String account, String password) {
                        platformLogin(account, password);
                    }
                })
                .setPhoneLoginCallback(new PhoneLoginCallback() {
                    @Override
                    public void phoneLogin(String phone, String smsCode) {
                        // Phone login stores no password. onPlatformLogin uses that null to update
                        // the phone record instead of calling keepLogin.
                        loginType = "login_type_phone";
                        loginAccount = phone;
                        loginPassword = null;
                        Map<String, String> params = new HashMap<>();
                        params.put("mobile", phone);
                        params.put("sms_code", smsCode);
                        post(NetRequestURL.phoneLogin, params, "phoneLogin");
                    }
                })
                .setGetVerificationCodeCallback(new GetVerificationCodeCallback() {
                    @Override
                    public void getVerificationCode(String phone) {
                        Map<String, String> params = new HashMap<>();
                        params.put("mobile", phone);
                        // Sent directly rather than through post(), so no progress dialog appears.
                        // The reply only produces a toast under the "manySendCode" tag.
                        params.put("type", "login");
                        HttpCom.POST(NetRequestURL.manySendCode, TransparencyActivity.this, params, "manySendCode");
                    }
                })
                .setPlatforRegisterCallback(new PlatforRegisterCallback() {
                    @Override
                    public void platforRegister(String account, String password) {
                        // Registration is recorded as a password login. A successful register
                        // reply goes through onPlatformLogin exactly like a login, so its data
                        // must carry the user info.
                        loginType = "login_type_pwd";
                        loginAccount = account;
                        loginPassword = password;
                        Map<String, String> params = new HashMap<>();
                        params.put("username", account);
                        params.put("password", password);
                        post(NetRequestURL.register, params, "register");
                    }
                })
                .setForgmentPwdClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed and the field cleared so the guard in
                        // showLoginDialog lets the back buttons open a fresh dialog later.
                        loginDialog.dismiss();
                        loginDialog = null;
                        showForgetPassword();
                    }
                })
                .show(this, getFragmentManager());
    }

    /**
     * 找回密码：验证绑定的手机号，再两次输入新密码，重置后回到登录框
     */
    private void showForgetPassword() {
        // One listener is shared by the forget-password dialog and the new-password dialog. Either
        // back button returns to the login dialog.
        final View.OnClickListener backToLogin = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoginDialog();
            }
        };
        new ForgetPasswordDialog.Builder()
                .setBackClick(backToLogin)
                .setVerifiedListener(new ForgetPasswordDialog.OnVerifiedListener() {
                    @Override
                    public void onVerified(String phone, String code) {
                        // Kept in a field so the forgetPassword reply can dismiss it on success.
                        setPasswordDialog = new SetPhoneRegisterPasswordDialog.Builder()
                                .setPhone(phone)
                                .setCode(code)
                                .setBcakLoginClick(backToLogin)
                                .setForgetPasswordListener(new ForgetPasswordCallback() {
                                    @Override
                                    public void forgetPassword(String password1, String password2, String phone, String code, String account, String tokenCode) {
                                        // Mismatched passwords stop here with a toast and send
                                        // nothing. The request carries the phone and SMS code
                                        // verified in the previous dialog.
                                        if (!password1.equals(password2)) {
                                            ToastUtil.show(TransparencyActivity.this, "两次输入的密码不一致");
                                            return;
                                        }
                                        Map<String, String> params = new HashMap<>();
                                        params.put("mobile", phone);
                                        params.put("sms_code", code);
                                        params.put("password", password1);
                                        post(NetRequestURL.forgetPassword, params, "forgetPassword");
                                    }
                                })
                                .show(TransparencyActivity.this, getFragmentManager());
                    }
                })
                .show(this, getFragmentManager());
    }

    /**
     * Shared by auto-login and the dialog's login callback. It sets the login state before posting
     * so onPlatformLogin can save the record.
     */
    private void platformLogin(String account, String password) {
        loginType = "login_type_pwd";
        loginAccount = account;
        loginPassword = password;
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("password", password);
        post(NetRequestURL.login, params, "login");
    }

    /**
     * Every request sent through here shows the progress dialog, and each of the three callbacks
     * closes it.
     */
    private void post(String url, Map<String, String> params, String tag) {
        progressUtils.showProgressDialog();
        HttpCom.POST(url, this, params, tag);
    }

    /**
     * 小号列表，结果原样交给 SubAccountDialog
     */
    private void requestSubAccountList() {
        Map<String, String> params = new HashMap<>();
        // The token comes from LoginUserModel, which onPlatformLogin fills in, so this must run
        // after a successful platform login.
        params.put("token", LoginUserModel.getInstance().getToken());
        post(NetRequestURL.getUserPlayList, params, "getUserPlayList");
    }

    /**
     * Any earlier dialog is dismissed before a new one is built, for example when the list reloads
     * after adding a sub-account.
     */
    private void showSubAccountDialog(String subListJson) {
        if (subAccountDialog != null) {
            subAccountDialog.dismiss();
        }
        subAccountDialog = new SubAccountDialog.Builder()
                .setSubAccountData(subListJson)
                .setSwitchClickLister(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 切换账号：回到登录框
                        subAccountDialog.dismiss();
                        subAccountDialog = null;
                        // Saved login info is cleared first, then the login dialog opens. The
                        // field is nulled so a later list reply can build a new dialog.
                        LoginUserModel.getInstance().clearUserLoginInfo(TransparencyActivity.this);
                        showLoginDialog();
                    }
                })
                .setmAddSubAccountLister(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, String> params = new HashMap<>();
                        params.put("token", LoginUserModel.getInstance().getToken());
                        // On success, onSuccess requests the list again, and showSubAccountDialog
                        // replaces the open dialog.
                        post(NetRequestURL.addUserPlay, params, "addUserPlay");
                    }
                })
                .show(this, getFragmentManager());
    }

    @Override
    public void onSuccess(String result, String tag) {
        // Closed for every tag before parsing, including manySendCode, which was sent without
        // post().
        progressUtils.closeProgressDialog();
        LogUtils.i(TAG, tag + ":" + result);
        try {
            JSONObject json = new JSONObject(result);
            int code = json.optInt("code");
            String msg = json.optString("msg");
            switch (tag) {
                case "login":
                case "phoneLogin":
                case "register":
                    // All three login kinds share this branch. Code 1 hands data to
                    // onPlatformLogin; any other code shows msg and restores the login dialog.
                    if (code == 1) {
                        onPlatformLogin(json.optJSONObject("data"));
                    } else {
                        ToastUtil.show(this, msg);
                        showLoginDialog();
                    }
                    break;
                case "forgetPassword":
                    ToastUtil.show(this, msg);
                    if (code == 1) {
                        // setPasswordDialog is set before forgetPassword can be posted, since only
                        // its callback sends that request.
                        setPasswordDialog.dismiss();
                        showLoginDialog();
                    }
                    break;
                case "manySendCode":
                    ToastUtil.show(this, code == 1 ? "发送验证成功" : msg);
                    break;
                case "getUserPlayList":
                    if (code == 1) {
                        // The whole response string goes to the dialog, not just its data object.
                        showSubAccountDialog(result);
                    } else {
                        ToastUtil.show(this, msg);
                        showLoginDialog();
                    }
                    break;
                case "addUserPlay":
                    ToastUtil.show(this, code == 1 ? "添加小号成功" : msg);
                    if (code == 1) {
                        requestSubAccountList();
                    }
                    break;
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, tag + " 数据解析异常");
            e.printStackTrace();
        }
    }

    /**
     * 平台账号登录成功：保存账号信息和登录记录，关闭登录框，取小号列表
     */
    private void onPlatformLogin(JSONObject userInfo) {
        LoginUserModel user = LoginUserModel.getInstance();
        // opt* getters turn missing keys into "" or 0, so absent fields are stored empty rather
        // than failing.
        user.setUsername(userInfo.optString("username"));
        user.setToken(userInfo.optString("token"));
        user.setNickname(userInfo.optString("nickname"));
        user.setMobile(userInfo.optString("mobile"));
        user.setScore(userInfo.optInt("score"));
        user.setExpires_in(userInfo.optInt("expires_in"));
        user.setEmail(userInfo.optString("email"));
        user.setIdcard(userInfo.optString("idcard"));
        user.setPortrait(userInfo.optString("portrait"));

        mConfig.put("login_type", loginType);
        // A non-null password means account/password login or registration, which goes to
        // keepLogin. A phone login moves the phone to the front of the phone record instead: with
        // [b, a] and a logging in, the record becomes [a, b].
        if (loginPassword != null) {
            keepLogin(mConfig, loginAccount, loginPassword);
        } else {
            List<String> phones = Utils.getPhoneLoginRecord(mConfig);
            phones.remove(loginAccount);
            phones.add(0, loginAccount);
            Utils.savePhoneLoginRecord(mConfig, phones);
        }

        // Clearing the field lets the switch-account button in SubAccountDialog open a fresh login
        // dialog.
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        requestSubAccountList();
    }

    /**
     * 保存账号密码登录：自动登录用的账号密码，登录记录里最近登录的账号排在前面（改密码成功后也用它）
     */
    static void keepLogin(ConfigUtils config, String account, String password) {
        config.put("user_name", account);
        config.put("password", password);
        Map<String, String> records = new LinkedHashMap<>();
        records.put(account, password);
        Map<String, String> old = Utils.getLoginRecord(config);
        old.remove(account);
        records.putAll(old);
        Utils.saveLoginRecord(config, records);
    }

    @Override
    public void onFailure(String errorMsg, String tag) {
        progressUtils.closeProgressDialog();
        LogUtils.e(TAG, tag + "--->onFailure:" + errorMsg);
        ToastUtil.show(this, "网络异常，请稍后重试");
        // Only the login-type tags bring the dialog back. If it is still held, the guard makes
        // this call do nothing.
        if (tag.equals("login") || tag.equals("phoneLogin") || tag.equals("register")) {
            showLoginDialog();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        // A cancelled request only closes the progress dialog and shows no message.
        progressUtils.closeProgressDialog();
    }

    @Override
    protected void onDestroy() {
        progressUtils.closeProgressDialog();
        super.onDestroy();
    }
}
