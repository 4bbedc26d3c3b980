/*
 * Verifies the user's current phone number before a new one can be bound: the user types the
 * number, requests an SMS code, then submits the number with the code. The fragment is its own
 * NetWorkCallback, and onSuccess routes each reply by the tag given to HttpCom.POST, either
 * "manySendCode" or "changeMobileFirst". After a code is sent, a Timer ticks each second and posts
 * to mHandler, which redraws the send button. The fields canClick, countdown and mTimer are shared
 * by that timer and the click handlers. A confirmed check replaces this fragment with
 * BindPhoneFourFragment.
 */
package com.ixtalor.paysdk.fragment;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.BindPhoneActivity;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 审核身份（原手机号）
 */
public class BindPhoneThreeFragment extends XTBaseFragment implements NetWorkCallback {

    private EditText etPhone, etCode;
    private TextView tvSendCode, tvSubmit;
    private Context mContext;
    private BindPhoneActivity activity;

    /**
     * Holds the "verify" field from the last successful send-code reply, and is set whatever that
     * reply's status is.
     */
    private int verificationCode;
    /**
     * Latest trimmed SMS code, kept current by the text watcher; it stays null until the code
     * field is first edited.
     */
    private String code;
    /**
     * Gates sending: set false once a code is sent, and set true again only by the handler when
     * the countdown reaches zero.
     */
    private Boolean canClick = true;
    private Timer mTimer;
    public static final String TAG = "BindPhoneThreeFragment";

    /**
     * The host is cast to BindPhoneActivity, so this fragment must be shown inside that activity
     * or the cast throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(getLayout("xt_fragment_bind_phone_three"), container, false);
        mContext = getActivity();
        activity = (BindPhoneActivity) getActivity();
        initView(inflate);
        initListener();
        return inflate;
    }

    private void initView(View inflate) {
        etPhone = inflate.findViewById(getId("xt_et_phone"));
        etCode = inflate.findViewById(getId("xt_et_code"));
        tvSendCode = inflate.findViewById(getId("xt_tv_send"));
        tvSubmit = inflate.findViewById(getId("xt_tv_submit"));
    }

    private void initListener() {
        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during the countdown are ignored, so no second code can be requested until
                // the button is re-enabled.
                if (canClick) {
                    sendCode();
                }
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code is cached on every edit, so submit reads this field rather than the
                // EditText.
                code = etCode.getText().toString().trim();
            }
        });
    }

    private void sendCode() {
        String mobile = etPhone.getText().toString().trim();
        // The guard is repeated here so a direct call also respects the countdown, not just the
        // click listener.
        if (!canClick) return;
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(mContext, "请输入手机号码");
            return;
        }
        if (!Utils.isMobileNO(mobile)) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return;
        }
        getSendCode(mobile);
    }

    private void submit() {
        String mobile = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(mContext, "请输入手机号码");
            return;
        }
        if (!Utils.isMobileNO(mobile)) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(mContext, "请输入短信验证码");
            return;
        }
        LogUtils.i(TAG, "提交验证码");
        // The number is read and checked again here because the field may have changed since the
        // code was sent. The server checks the number and code as a pair.
        changeMobileFirst(mobile, code);
    }

    /**
     * A reply whose code is not 1 only shows the server's msg. For code 1, a data status of 1
     * starts the 60-second countdown and locks the send button.
     */
    private void analyzeSendCodeResponse(String result) {
        try {
            JSONObject dataObj = new JSONObject(result);
            int code = dataObj.optInt("code");
            if (code != 1) {
                ToastUtil.show(mContext, dataObj.optString("msg"));
                return;
            }
            JSONObject data = dataObj.optJSONObject("data");
            int status = data.optInt("status");
            int verify = data.optInt("verify");
            if (status == 1) {
                // Runs on the Timer's background thread, so it only posts message 0 and leaves the
                // UI work to the handler. From 60 it falls one step per tick. Once it is 0 it
                // stops falling, and the handler resets it and stops the timer.
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(0);
                        if (countdown == 0) {
                            return;
                        }
                        countdown--;
                    }
                };
                // Cancels any earlier timer so that only one task ever decrements countdown.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = new Timer();
                mTimer.schedule(timerTask, 1000, 1000);
                tvSendCode.setBackgroundResource(getDrawable("xt_btn_down_bg_e1"));
                canClick = false;
                ToastUtil.show(mContext, "发送验证成功");
            }
            this.verificationCode = verify;
        } catch (JSONException e) {
            LogUtils.e(TAG, "SendCode 数据解析异常");
            e.printStackTrace();
        }
    }

    /**
     * For code 1 the msg is always shown, and only status 1 moves on to BindPhoneFourFragment in
     * the frameLayout_bind_phone container. An invalid-token code is passed to ResponseCodeUtil,
     * and any other code just shows msg.
     */
    private void analyzeChangeMobileFirst(String result) {
        try {
            JSONObject dataObj = new JSONObject(result);
            int code = dataObj.optInt("code");
            String message = dataObj.optString("msg");
            if (code == 1) {
                JSONObject data = dataObj.optJSONObject("data");
                int status = data.optInt("status");
                ToastUtil.show(mContext, message);
                if (status == 1) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(getId("frameLayout_bind_phone"), new BindPhoneFourFragment());
                    transaction.commit();
                    return;
                }
            } else if (code == ResponseCodeUtil.CODE_TOKEN_INVALID) {
                ResponseCodeUtil.getInstance().responseDealWith(getActivity(), code, message);
            } else {
                ToastUtil.show(mContext, message);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "SendCode 数据解析异常");
            e.printStackTrace();
        }
    }

    /**
     * Seconds left before another code can be requested. The timer thread decrements it, and the
     * handler reads it and resets it to 60.
     */
    int countdown = 60;
    /**
     * Handles messages on the looper of the thread that builds the fragment. Above zero it shows
     * the remaining seconds, such as "42s". At zero it restores the button's text and background,
     * rearms canClick and stops the timer.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (countdown > 0) {
                    tvSendCode.setText(countdown + "s");
                } else {
                    tvSendCode.setText("重新获取");
                    tvSendCode.setBackgroundResource(getDrawable("xt_btn_down_bg"));
                    countdown = 60;
                    canClick = true;
                    mTimer.cancel();
                }
            }
        }
    };

    /**
     * The timer is cancelled first so no tick posts after destruction, and then the handler
     * reference is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mHandler != null) {
            mHandler = null;
        }
    }

    /**
     * 发送验证码
     */
    private void getSendCode(String mobile) {
        // A login token is required. The request sends the number, the username and type
        // "changeMobileFirst", and its reply comes back under the tag "manySendCode".
        LoginUserModel user = LoginUserModel.getInstance();
        boolean notLoggedIn = TextUtils.isEmpty(user.getToken());
        if (notLoggedIn) {
            ToastUtil.show(mContext, "请登录");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("username", user.getUsername());
        map.put("type", "changeMobileFirst");
        HttpCom.POST(NetRequestURL.manySendCode, BindPhoneThreeFragment.this, map, "manySendCode");
    }

    /**
     * 第一阶段验证管理 - 验证
     * mobile    手机号    是
     * sms_code  手机验证码    是
     * token
     */
    private void changeMobileFirst(String mobile, String smsCode) {
        // Sends the number, the SMS code and the token. The reply is routed by the tag
        // "changeMobileFirst".
        String token = LoginUserModel.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            ToastUtil.show(mContext, "请登录");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("sms_code", smsCode);
        map.put("token", token);
        HttpCom.POST(NetRequestURL.changeMobileFirst, BindPhoneThreeFragment.this, map, "changeMobileFirst");
    }

    @Override
    public void onSuccess(String result, String tag) {
        // The tags match the last argument passed to HttpCom.POST in getSendCode and
        // changeMobileFirst.
        if (tag.equals("manySendCode")) {
            analyzeSendCodeResponse(result);
        }
        if (tag.equals("changeMobileFirst")) {
            LogUtils.i(TAG, "验证原手机号机:" + result);
            analyzeChangeMobileFirst(result);
        }

    }

    @Override
    public void onFailure(String result, String tag) {
        // A failure is only logged; canClick is not changed here, so the countdown does not start
        // and the user can retry.
        LogUtils.i(TAG, "onFailure:  " + result);

    }

    @Override
    public void onCancelled(Callback.CancelledException e, String tag) {
        LogUtils.i(TAG, "onCancelled:");
    }
}
