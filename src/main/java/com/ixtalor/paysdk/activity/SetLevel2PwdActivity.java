/*
 * Sets or changes the secondary password; both cases need an SMS code sent to the bound mobile.
 * The "flag" extra only changes the title, because both modes post the same setSecondaryPwd
 * request. sendCode posts manySendCode, and onSuccess starts the resend countdown only when the
 * server confirms the send. submit checks the inputs locally before posting. On success it tells
 * the account page to refresh and hides AccountActivity's frame layout. Each reply returns to
 * onSuccess under the tag string given to HttpCom.POST, and that tag decides which branch handles
 * it.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.utils.CodeCountDown;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级密码 (安全密码): extra "flag" 为 false 时设置, true 时修改; 都要绑定手机的短信验证码
 */
public class SetLevel2PwdActivity extends CentrePageActivity {
    private static final String TAG = "SetLevel2PwdActivity";
    private EditText etCode, etPwd, etConfirm;
    private String mobile;
    private CodeCountDown countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_set_level2_pwd"));
        boolean hasPassword = getIntent().getBooleanExtra("flag", false);
        LoginUserModel model = LoginUserModel.getInstance();
        // The mobile is read once and reused in the label and in both requests. With no
        // LoginUserModel instance it becomes "", and that empty value is still sent.
        mobile = model == null ? "" : model.getMobile();
        ((TextView) findViewById(getId("xt_level2_tv_title"))).setText(hasPassword ? "修改二级密码" : "设置二级密码");
        ((TextView) findViewById(getId("xt_level2_tv_mobile"))).setText("验证码将发送至绑定手机：" + mobile);
        TextView tvSend = (TextView) findViewById(getId("xt_level2_tv_send"));
        // The countdown drives the send button. While isCounting() is true, sendCode refuses
        // another send; onDestroy stops it.
        countDown = new CodeCountDown(tvSend);
        etCode = (EditText) findViewById(getId("xt_level2_et_code"));
        etPwd = (EditText) findViewById(getId("xt_level2_et_pwd"));
        etConfirm = (EditText) findViewById(getId("xt_level2_et_confirm"));
        backToAccount();
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(getId("xt_level2_tv_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDown.stop();
    }

    private void sendCode() {
        LoginUserModel model = LoginUserModel.getInstance();
        // A tap during the countdown, or with no token, does nothing and shows no message.
        if (countDown.isCounting() || TextUtils.isEmpty(model.getToken())) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("username", model.getUsername());
        // The type value tells the code endpoint why the code is wanted. TransparencyActivity
        // calls the same endpoint with "login".
        params.put("type", "setSecondaryPwd");
        HttpCom.POST(NetRequestURL.manySendCode, this, params, "manySendCode");
    }

    private void submit() {
        // Checks run in this order: SMS code present, password format, then confirmation. The
        // first failure shows its toast and stops. Both password fields are trimmed, so "abc123 "
        // and "abc123" count as equal.
        String code = etCode.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, "请输入短信验证码");
            return;
        }
        if (!Utils.verifyPassword(pwd)) {
            ToastUtil.show(this, "二级密码为6-16位字母或数字");
            return;
        }
        if (!pwd.equals(etConfirm.getText().toString().trim())) {
            ToastUtil.show(this, "两次输入的密码不一致");
            return;
        }
        // tokenParams() comes from the parent page. A null result stops quietly with no toast.
        // Otherwise the map gets mobile, sms_code and password added to whatever it already holds.
        Map<String, String> params = tokenParams();
        if (params == null) {
            return;
        }
        params.put("mobile", mobile);
        params.put("sms_code", code);
        params.put("password", pwd);
        HttpCom.POST(NetRequestURL.setSecondaryPwd, this, params, "setSecondaryPwd");
    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.i(TAG, tag + ":" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            // Any code other than 1 goes to ResponseCodeUtil for both tags, so a failed send never
            // starts the countdown.
            if (code != 1) {
                ResponseCodeUtil.getInstance().responseDealWith(this, code, msg);
                return;
            }
            if (tag.equals("manySendCode")) {
                JSONObject data = jsonObject.optJSONObject("data");
                // Even with code 1, the countdown starts only when data.status is 1. Any other
                // status shows nothing.
                if (data != null && data.optInt("status") == 1) {
                    ToastUtil.show(this, "验证码已发送");
                    countDown.start();
                }
            } else if (tag.equals("setSecondaryPwd")) {
                ToastUtil.show(this, "二级密码设置成功");
                //通知账号页刷新二级密码状态
                notifyAccountPage();
                AccountActivity.hideFrameLayout();
            }
        } catch (JSONException e) {
            // A reply that isn't valid JSON is only printed. The user sees no message and the
            // countdown stays idle.
            e.printStackTrace();
        }
    }
}
