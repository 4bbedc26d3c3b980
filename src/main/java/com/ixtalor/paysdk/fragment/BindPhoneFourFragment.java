/*
 * Binds a new phone number to the logged-in account in two network steps that share this fragment
 * as their NetWorkCallback and are told apart by request tag. "manySendCode" requests an SMS code
 * of type "bindMobile" and starts the countdown on success, while "bindMobile" submits phone, code
 * and token. A successful bind writes the number into LoginUserModel, notifies the
 * AccountSetSuccessCallback held by CallbackUtil and replaces this fragment with
 * BindPhoneTwoFragment. An invalid token is handed to ResponseCodeUtil, and other failures show
 * the server message.
 */
package com.ixtalor.paysdk.fragment;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.AccountSetSuccessCallback;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.CallbackUtil;
import com.ixtalor.paysdk.utils.CodeCountDown;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 绑定新手机号：新手机号 + 短信验证码，绑定成功后显示已绑定的号码并通知账号页刷新。
 */
public class BindPhoneFourFragment extends XTBaseFragment implements NetWorkCallback {
    public static final String TAG = "BindPhoneFourFragment";

    private EditText etPhone, etCode;
    private TextView tvSendCode, tvSubmit;
    private Context mContext;
    /**
     * Set by submit() just before the bind request and read back in analyzeBindResponse; with
     * repeated submits it holds the number from the latest one.
     */
    private String mobile;
    /**
     * Bound to the send button; it blocks repeat code requests while running and is stopped in
     * onDestroyView.
     */
    private CodeCountDown countDown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayout("xt_fragment_bind_phone_four"), container, false);
        // The hosting activity serves as the context for toasts and phone validation in every
        // later step.
        mContext = getActivity();
        etPhone = v.findViewById(getId("xt_et_phone"));
        etCode = v.findViewById(getId("xt_et_code"));
        tvSendCode = v.findViewById(getId("xt_tv_send"));
        countDown = new CodeCountDown(tvSendCode);
        tvSubmit = v.findViewById(getId("xt_tv_submit"));
        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        return v;
    }

    private void sendCode() {
        String phone = etPhone.getText().toString().trim();
        // A running countdown or a phone rejected by Utils.checkPhone ends the call with no
        // request sent.
        if (countDown.isCounting() || !Utils.checkPhone(mContext, phone)) {
            return;
        }
        // The token is only checked here, not sent; the request identifies the user by username
        // instead.
        LoginUserModel user = LoginUserModel.getInstance();
        if (TextUtils.isEmpty(user.getToken())) {
            ToastUtil.show(mContext, "请登录");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("username", user.getUsername());
        // Same endpoint as the password-recovery SMS; "type" selects the purpose.
        map.put("type", "bindMobile");
        HttpCom.POST(NetRequestURL.manySendCode, this, map, "manySendCode");
    }

    /**
     * Checks run in order: phone, then a non-empty code, then a login token; the first one that
     * fails stops the submit.
     */
    private void submit() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        if (!Utils.checkPhone(mContext, phone)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(mContext, "请输入短信验证码");
            return;
        }
        String token = LoginUserModel.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            ToastUtil.show(mContext, "请登录");
            return;
        }
        // Stored before the request because the response does not carry the number and
        // analyzeBindResponse needs it.
        mobile = phone;
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("sms_code", code);
        map.put("token", token);
        HttpCom.POST(NetRequestURL.bindMobile, this, map, "bindMobile");
    }


    /**
     * A reply with code 1 but no "data" object, or a status other than 1, shows nothing and leaves
     * the countdown idle.
     */
    private void analyzeSendCodeResponse(String result) throws JSONException {
        JSONObject dataObj = new JSONObject(result);
        if (dataObj.optInt("code") != 1) {
            ToastUtil.show(mContext, dataObj.optString("msg"));
            return;
        }
        JSONObject data = dataObj.optJSONObject("data");
        if (data != null && data.optInt("status") == 1) {
            countDown.start();
            ToastUtil.show(mContext, "发送验证成功");
        }
    }

    /**
     * Three outcomes: code 1 completes the bind, ResponseCodeUtil.CODE_TOKEN_INVALID goes to the
     * shared handler, and any other code just shows "msg".
     */
    private void analyzeBindResponse(String result) throws JSONException {
        JSONObject dataObj = new JSONObject(result);
        int code = dataObj.optInt("code");
        String message = dataObj.optString("msg");
        if (code == 1) {
            ToastUtil.show(mContext, message);
            // The local user model is updated before the notification, so a refreshed account page
            // reads the new number.
            LoginUserModel.getInstance().setMobile(mobile);
            // The notification fires only when some other screen has registered a callback with
            // CallbackUtil.
            AccountSetSuccessCallback callback = CallbackUtil.getInstance().getSuccessCallback();
            if (callback != null) {
                callback.setOnSuccessCallback();
            }
            // Replaces the content of the container "frameLayout_bind_phone", so the activity
            // layout must contain that id for this step to work.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(getId("frameLayout_bind_phone"), new BindPhoneTwoFragment());
            transaction.commit();
        } else if (code == ResponseCodeUtil.CODE_TOKEN_INVALID) {
            ResponseCodeUtil.getInstance().responseDealWith(getActivity(), code, message);
        } else {
            ToastUtil.show(mContext, message);
        }
    }

    /**
     * Routes by the tag passed to HttpCom.POST; an unknown tag is only logged. A JSONException
     * from either parser is caught and logged, so malformed replies show nothing to the user.
     */
    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.i(TAG, tag + ":" + result);
        try {
            if (tag.equals("manySendCode")) {
                analyzeSendCodeResponse(result);
            } else if (tag.equals("bindMobile")) {
                analyzeBindResponse(result);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, tag + " 数据解析异常");
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String errorMsg, String tag) {
        LogUtils.i(TAG, tag + "--->onFailure:" + errorMsg);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        LogUtils.i(TAG, "onCancelled:");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        countDown.stop();
    }
}
