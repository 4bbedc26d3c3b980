/*
 * Shows a login panel and a register panel from one layout and switches between them by
 * visibility. Either panel's account and password go through the same submit path, with a
 * different URL for each. A successful response is passed to the inner manager as a login and
 * closes the screen, while pressing back closes it and reports a cancel. Launch goes through
 * start, whose flag decides whether the last account is filled in.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.domain.LoginRequestBean;
import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.UrlConfig;
import com.game.sdk.log.T;
import com.game.sdk.util.GsonUtil;
import com.game.sdk.util.ResourceUtil;
import com.kymjs.rxvolley.RxVolley;

/**
 * 登录界面：账号登录面板与账号注册面板。登录或注册成功即登录；返回键取消登录。
 */
public class HuoLoginActivity extends Activity {
    /**
     * Both panels live in the same layout; showRegister keeps exactly one of them visible.
     */
    private View loginView, registerView;
    private EditText loginAccount, loginPwd, registerAccount, registerPwd;

    /**
     * @param fillLastAccount fill in the account that logged in last
     */
    public static void start(Context context, boolean fillLastAccount) {
        Intent intent = new Intent(context, HuoLoginActivity.class);
        // The extra key must match the one read in onCreate.
        intent.putExtra("fillLastAccount", fillLastAccount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getResourceId(this, "R.layout.huo_sdk_activity_huo_login"));
        loginView = findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_loginView"));
        registerView = findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_userNameRegisterView"));
        loginAccount = (EditText) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_et_loginAccount"));
        loginPwd = (EditText) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_et_loginPwd"));
        registerAccount = (EditText) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_et_uRegisterAccount"));
        registerPwd = (EditText) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_et_uRegisterPwd"));
        // Defaults to false when the activity is started without this extra.
        if (getIntent().getBooleanExtra("fillLastAccount", false)) {
            loginAccount.setText(HuosdkInnerManager.getInstance().getLastAccount());
        }
        click("R.id.huo_sdk_btn_loginSubmit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(UrlConfig.getLoginUrl(), loginAccount, loginPwd);
            }
        });
        click("R.id.huo_sdk_ll_loginRegister", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegister(true);
            }
        });
        click("R.id.huo_sdk_btn_uRegisterSubmit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(UrlConfig.getRegisterUrl(), registerAccount, registerPwd);
            }
        });
        click("R.id.huo_sdk_rl_uRegisterBackLogin", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegister(false);
            }
        });
        // Starts on the login panel whatever visibility the layout itself declares.
        showRegister(false);
    }

    /**
     * Looks the view up by resource name at runtime and attaches the listener.
     */
    private void click(String id, View.OnClickListener listener) {
        findViewById(ResourceUtil.getResourceId(this, id)).setOnClickListener(listener);
    }

    private void showRegister(boolean register) {
        loginView.setVisibility(register ? View.GONE : View.VISIBLE);
        registerView.setVisibility(register ? View.VISIBLE : View.GONE);
    }

    /** Logs in, or registers, with the account and password of one panel. */
    private void submit(String url, EditText accountView, EditText pwdView) {
        // The account is trimmed but the password is taken as typed, so spaces around a password
        // are kept; an account of only spaces counts as empty.
        final String account = accountView.getText().toString().trim();
        String pwd = pwdView.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            T.s(this, "请输入账号和密码");
            return;
        }
        // The account and password are serialized to JSON and handed to the parameter builder,
        // which provides both the request parameters and the auth key used below.
        HttpParamsBuild build = new HttpParamsBuild(GsonUtil.getGson().toJson(new LoginRequestBean(account, pwd)));
        // Built for each request because it takes the auth key from this same build.
        HttpCallbackDecode<LoginResultBean> callback = new HttpCallbackDecode<LoginResultBean>(this, build.getAuthkey()) {
            @Override
            public void onDataSuccess(LoginResultBean data) {
                // Passes the trimmed account, not the raw text, together with the server result.
                HuosdkInnerManager.getInstance().onLoginSuccess(account, data);
                finish();
            }

            @Override
            public void onFailure(String errorNo, String errorMsg) {
            }
        };
        // Asks the callback to show its loading indicator while the request runs.
        callback.setShowLoading(true);
        RxVolley.post(url, build.getHttpParams(), callback);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity first; the cancel is reported
        // afterwards.
        super.onBackPressed();
        HuosdkInnerManager.getInstance().onLoginCancel();
    }
}
