/*
 * Shows a dialog for logging in with a phone number and an SMS code, and can switch to the
 * account-login or registration dialogs. The cooldown for requesting a code is kept in the shared
 * timestamp uiState.timeAuth. refreshAuthMsg records that timestamp and requests a code, then
 * starts a Timer that posts MSG_TIMER every second. The handler turns each tick into remaining
 * seconds and shows them on the button through setTimerButton. reset clears the timestamp and
 * restores the button, and runs on every dismissal and on back. When the dialog stops, onStop
 * reopens the main login UI unless isStartMainLogin was cleared first.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.ui.uiState;
import com.sdk.inner.ui.uiUtils;
import com.sdk.inner.utils.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/*
 *手机验证码登陆界面
 * 通过手机号，验证码 登陆
 */
public class ZWPhoneLoginDialog extends Dialog implements View.OnClickListener {
    /**
     * Codes for the handler; only MSG_TIMER is posted in this class, once a second by the
     * countdown Timer.
     */
    private static final int MSG_TIMER = 1;  // 设置时间
    private static final int MSG_REG_SUCCESS = 2;  //登陆成功
    private static final int MSG_REG_FAIL = 3;   //登陆失败

    private Context mContext;

    private ZWAcountLoginDialog mZWAcountLoginDialog;
    private ZWRegDialog mZWRegDialog;

    private EditText mPhone;  //手机号
    private EditText mCode;  //手机验证码

    /**
     * Text the MSG_REG_FAIL branch shows in its toast.
     */
    private String errorMsg = "";
    private Button submitCode, submitLogin;
    /**
     * Read in onStop; true means the main login UI opens when this dialog stops, so closing or
     * backing out returns there.
     */
    private boolean isStartMainLogin = true;  //是否需要启动主登录界面


    /**
     * A new Timer is created by every refreshAuthMsg call that gets past its checks; it is
     * cancelled only by the handler once the remaining time reaches zero.
     */
    private Timer timer;
    /**
     * Uses the looper of the thread that builds the dialog, so ticks from the Timer's own thread
     * are handled there and can update the button.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIMER) {
                long now = System.currentTimeMillis();
                // Equals (timeAuth + 120000 - now) / 1000, truncated toward zero: a code sent
                // 30,500 ms ago gives -89500 / -1000 = 89 seconds left.
                int time = (int) ((now - uiState.timeAuth - 120000) / (-1000));  //剩余时间，秒
                setTimerButton(time);
                // If reset set timeAuth to 0, the result is far below zero, so the next tick
                // restores the button and stops the timer.
                if (time <= 0) { //时间已结束
                    if (timer != null)
                        timer.cancel();
                }
            } else if (msg.what == MSG_REG_SUCCESS) {  //登陆成功
                Toast.makeText(mContext, "手机登陆成功", Toast.LENGTH_SHORT).show();
                ControlUI.getInstance().closeSDKUI();
                ControlCenter.getInstance().getBaseInfo().login.setP("");
            } else if (msg.what == MSG_REG_FAIL) {
                if ("手机号已被注册".equals(errorMsg)) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }

    };

    public ZWPhoneLoginDialog(Context context) {
        super(context);
        mContext = context;

    }

    /**
     * Every dismissal clears the cooldown through reset, including the close button and switches
     * to other dialogs, so reopening this dialog allows a new code request at once.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        reset();
    }

    /**
     * Views are found by resource name at runtime, and this dialog registers itself with ControlUI
     * so that other code can reach it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(
                getContext(), "dialog_layout_login_phone"));
        getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        findViewById(
                ResourceUtil.getIdResIDByName(getContext(),
                        "float_close")).setOnClickListener(
                this);
        findViewById(
                ResourceUtil.getIdResIDByName(getContext(),
                        "login_textview_phone")).setOnClickListener(
                this);

        findViewById(
                ResourceUtil.getIdResIDByName(getContext(),
                        "login_textview_reg")).setOnClickListener(
                this);

        submitCode = (Button) findViewById(ResourceUtil.
                getIdResIDByName(getContext(), "submit_code"));

        submitLogin = (Button) findViewById(ResourceUtil.
                getIdResIDByName(getContext(), "submit"));
        mPhone = (EditText) findViewById(ResourceUtil.
                getIdResIDByName(getContext(), "dialog_layout_login_acount_editacount"));

        mCode = (EditText) findViewById(ResourceUtil.
                getIdResIDByName(getContext(), "dialog_layout_login_acount_psd"));
        submitCode.setOnClickListener(this);
        submitLogin.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        ControlUI.getInstance().mZWPhoneLoginDialog = this;

        // With check=true no code is sent; a countdown only resumes if a code went out less than
        // 120 s ago, so null is fine for the number.
        refreshAuthMsg(null, true);

    }

    /**
     * Ids are looked up by name on each click, and each branch is a separate if that is compared
     * against the clicked view.
     */
    @Override
    public void onClick(View v) {
        int closeId = ResourceUtil.getIdResIDByName(getContext(),
                "float_close");
        int regId = ResourceUtil.getIdResIDByName(getContext(),
                "login_textview_reg");
        int phoneId = ResourceUtil.getIdResIDByName(getContext(),
                "login_textview_phone");
        int submitCodeId = ResourceUtil.getIdResIDByName(getContext(),
                "submit_code");
        int submitId = ResourceUtil.getIdResIDByName(getContext(),
                "submit");

        // Keeps isStartMainLogin true so onStop reopens the main login after this close.
        if (v.getId() == closeId) {
            isStartMainLogin = true;
            dismiss();
            reset();
        }

        //注册
        if (v.getId() == regId) {
            if (mZWRegDialog == null)
                mZWRegDialog = new ZWRegDialog(mContext);
            mZWRegDialog.show();
            // The flag is cleared before dismiss so that onStop does not open the main login on
            // top of the registration dialog.
            isStartMainLogin = false;
            dismiss();
        }

        if (v.getId() == phoneId) {
            if (mZWAcountLoginDialog == null)
                mZWAcountLoginDialog = new ZWAcountLoginDialog(mContext);
            mZWAcountLoginDialog.show();
            // Same reason as for registration: the account-login dialog replaces this one without
            // the main login reopening.
            isStartMainLogin = false;
            dismiss();
        }

        // A code is requested only after the trimmed number is non-empty and passes
        // checkPhoneInput; otherwise the error is shown as a toast.
        if (v.getId() == submitCodeId) {

            if (isInputEmpty()) {
                Toast.makeText(mContext, "手机号不能为空!", Toast.LENGTH_SHORT).show();
            } else {
                String phoneNumber = mPhone.getText().toString().trim();
                String error = checkPhoneInput(phoneNumber);
                if (error != null)
                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                else {
                    refreshAuthMsg(phoneNumber, false);
                }
            }
        }

        if (v.getId() == submitId) {

            // The text is not trimmed here, unlike the code-request path, so a field holding only
            // spaces passes this check.
            if (TextUtils.isEmpty(mPhone.getText().toString())) {
                Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(mCode.getText().toString())) {
                Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The number's format is not checked on this path; the raw field texts go to
            // ControlUI.
            ControlUI.getInstance().doLoadingLoginMobile(mPhone.getText().toString(),
                    mCode.getText().toString());
            // The dialog stays open, but when it later stops, the main login is not reopened.
            isStartMainLogin = false;

        }

    }

    //验证手机号是否正确
    private String checkPhoneInput(String text) {
        if (TextUtils.isEmpty(text)) {
            return "手机号为空！";
        }
        boolean isError = false;
        if (11 != text.length())
            isError = true;

        if (!text.matches("[1][23456789]\\d{9}") | isError)
            return "手机号码格式错误!";

        return null;
    }

    /**
     * 输入框是否为空
     */
    private boolean isInputEmpty() {
        String phoneNumber = mPhone.getText().toString().trim();
        return TextUtils.isEmpty(phoneNumber);
    }

    /**
     * The running Timer is not cancelled here; it ends on its next tick because the remaining time
     * is now negative.
     */
    private void reset() {
        uiState.timeAuth = 0;
        submitCode.setBackground(uiUtils.createAuthDrawable());
        submitCode.setText("获取验证码");
        submitCode.setEnabled(true);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (isStartMainLogin) {
            //登录界面
            ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.LOGIN);
        }

    }

    /**
     * With check=false a code is sent only if 120 s have passed since the last send. timeAuth is
     * stored before the request is made and cleared again when the send is rejected or fails.
     */
    private void refreshAuthMsg(final String number, boolean check) {
        long now = System.currentTimeMillis();
        // With timeAuth at 0, now - 0 is far above 120000, so the method returns without starting
        // a timer.
        if (check) {
            if (now - uiState.timeAuth <= 120000) {
                //验证码发过，且没有超过120s
            } else {
                return;
            }
        } else {
            // While a countdown runs, this returns without sending a code or starting a second
            // timer.
            if (now - uiState.timeAuth <= 120000) {
                //验证码发过，且没有超过120s
                return;
            } else {
                //发送验证码
                uiState.timeAuth = now;

                //调用接口 <发送验证码>
                String responseString = ControlCenter.getInstance().getmLoginService().sendAuthMsg(number);

                try {
                    // An empty response keeps the timestamp, so the countdown runs as if the send
                    // had succeeded.
                    if (!TextUtils.isEmpty(responseString)) {
                        JSONObject dataJson = new JSONObject(responseString);
                        JSONObject state = dataJson.getJSONObject("state");
                        int code = state.getInt("code");
                        String msg = state.getString("msg");

                        // A state code other than 1 means the send was rejected, and its msg is
                        // shown to the user.
                        if (code != 1) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                            uiState.timeAuth = 0;
                        }
                    }
                } catch (Exception e) {
                    // A response that is not JSON, or that lacks state, code or msg, clears the
                    // timestamp; the timer below still starts, and its first tick restores the
                    // button and stops.
                    uiState.timeAuth = 0;
                }

            }
        }

        // The first tick fires at once and then repeats every 1000 ms, so the button changes right
        // away.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_TIMER);
            }
        }, 0, 1000);


    }

    /**
     * 更新button
     *
     * @param timer 剩余秒数
     */
    private void setTimerButton(int timer) {
        // A positive value disables the button and shows the seconds left; zero or below enables
        // it with the request label.
        if (timer > 0) {
            submitCode.setBackground(uiUtils.createAuthDrawableN());
            submitCode.setText("" + timer + "秒内有效");
            submitCode.setEnabled(false);
        } else {
            submitCode.setBackground(uiUtils.createAuthDrawable());
            submitCode.setText("获取验证码");
            submitCode.setEnabled(true);
        }
    }

    /**
     * Back does not change isStartMainLogin, so if it is still true, onStop reopens the main
     * login.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        reset();
    }


}
