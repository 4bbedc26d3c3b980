/*
 * A full-width, bottom-anchored dialog that resets the account password using a phone number, an
 * SMS verification code and a new password entered twice. Code requests are throttled by a
 * 120-second window whose start time lives in the shared uiState.timeAuth, so the window outlives
 * any one dialog. A once-per-second Timer drives a countdown on the get-code button. Submit
 * validates the input, shows a loading dialog and calls the reset service on a worker thread. The
 * worker reports back through the handler with MSG_RESET_SUCCESS or MSG_RESET_FAIL, passing
 * failure text in errorMsg.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.ui.loading.LoadingBase;
import com.sdk.inner.ui.uiState;
import com.sdk.inner.ui.uiUtils;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.PhoneUtils;
import com.sdk.inner.utils.ResourceUtil;
import com.sdk.inner.utils.StringHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ZWChangePsdByPhoneDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Written by the worker thread just before it sends MSG_RESET_FAIL, and read by the handler
     * when it shows the failure toast.
     */
    private String errorMsg = "";
    /**
     * Message codes for the handler. Any other `what` value also ends in a toast of errorMsg.
     */
    private final int MSG_RESET_SUCCESS = 2;
    private final int MSG_RESET_FAIL = 3;

    private final int MSG_TIMER = 1;


    private EditText passnewcomfirm;
    private Context mContext;
    private EditText mEtPhone;
    private EditText mEtPwd;
    private EditText mEtPwd2;
    private EditText mEtCode;
    private Button mBtnGetCode;
    /**
     * Replaced each time refreshAuthMsg starts a countdown, and cancelled by the handler once the
     * remaining seconds reach zero.
     */
    private Timer timer;


    public ZWChangePsdByPhoneDialog(Context context) {
        // The theme is looked up by name at runtime, as are every layout and id in this dialog.
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        this.mContext = context;
    }

    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        } else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "submit")) {
            doResetPass();
        } else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "btn_get_code")) {
            // The phone is checked here before any request. refreshAuthMsg still refuses to send
            // while the 120-second window is open.
            String phone = mEtPhone.getText().toString().trim();

            if (!PhoneUtils.isChinaPhoneLegal(phone)) {
                Toast.makeText(mContext, "手机号不正确", Toast.LENGTH_SHORT).show();
            } else {
                refreshAuthMsg(phone, false);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate must finish before any click, because the EditText and button fields are bound
        // only here.
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_change_password_by_phone"));

        mEtPwd = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "et_pwd"));
        mEtPwd2 = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "et_pwd_2"));
        mEtPhone = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "et_phone"));
        mEtCode = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "et_code"));
        mBtnGetCode = (Button) findViewById(ResourceUtil.getIdResIDByName(getContext(), "btn_get_code"));
        mBtnGetCode.setOnClickListener(this);
        passnewcomfirm = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_new_password_confirm"));
        // A transparent window background, a full width with content height and bottom gravity
        // make the layout sit as a bottom sheet.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "submit")).setOnClickListener(this);
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.BOTTOM);
        // Resumes the countdown if a code was requested less than 120 s ago, for example from an
        // earlier dialog, without sending a new one.
        refreshAuthMsg(null, true);
    }

    private void doResetPass() {
        final String pwd = mEtPwd.getText().toString().trim();
        final String pwd2 = mEtPwd2.getText().toString().trim();
        final String phone = mEtPhone.getText().toString().trim();
        final String code = mEtCode.getText().toString().trim();
        // checkInput returns the first failing rule's message, or null when all pass.
        String checkResult = checkInput(phone, pwd, pwd2, code);
        if (checkResult != null) {
            Toast.makeText(mContext, checkResult, Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading text is the stored baseInfo.phoneNum, not the phone typed into this form.
        showLoading(ControlCenter.getInstance().getBaseInfo().phoneNum);
        // The reset request runs off the UI thread. The final locals are the values captured for
        // it.
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpResultData result = ControlCenter.getInstance().getmLoginService().resetPasswordByMobile(phone, code, pwd);
                    LogUtil.d("重置密码:" + result.toString());
                    // This int shadows the captured verification-code string. The string has
                    // already been sent in the request above.
                    int code = result.state.getInt("code");
                    String msg = result.state.getString("msg");
                    // A state code of 1 means success. The new password is then written to
                    // resetPass, to the saved login list for the current user, and to the
                    // in-memory login. Later local checks, such as the old-password check in the
                    // other change dialog, then compare against it.
                    if (code == 1) {
                        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
                        baseInfo.resetPass = pwd;

                        CommonFunctionUtils.update_loginList(mContext, baseInfo.loginList, baseInfo.login.getU(), pwd);
                        baseInfo.login.setP(pwd);
                        handler.sendEmptyMessage(MSG_RESET_SUCCESS);
                    } else {
                        errorMsg = msg;
                        handler.sendEmptyMessage(MSG_RESET_FAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMsg = "重置密码出错!";
                    handler.sendEmptyMessage(MSG_RESET_FAIL);
                }
            }
        }).start();
    }

    /**
     * Holds at most one loading dialog. showLoading does nothing while one exists, and
     * closeLoading clears it so it can be shown again.
     */
    private Dialog mLoadingDialog;

    /**
     * Checks run in this order: phone, empty password, length under 6, spaces, match, empty code,
     * code under 4 characters. For example, "abc12" with any confirmation fails on length before
     * the match check is reached.
     */
    private String checkInput(String phone, String pwd, String pwd2, String code) {
        if (!PhoneUtils.isChinaPhoneLegal(phone)) {
            return "手机号不正确";
        }
        if (TextUtils.isEmpty(pwd)) {
            return "密码不能为空！";
        }
        if (pwd.length() < 6) {
            return "密码不能低于6位字符";
        }
        // pwd2 needs no space check of its own, because it must equal pwd in the next step.
        if (StringHelper.hasSpace(pwd) || StringHelper.hasSpace(pwd)) {
            return "密码中不能包含空格";
        }
        if (!pwd.equals(pwd2)) {
            return "两次密码不一致";
        }
        if (TextUtils.isEmpty(code)) {
            return "验证码不能为空";
        }
        if (code.length() < 4) {
            return "验证码错误";
        }
        return null;
    }


    private void closeLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    private void showLoading(String txt) {
        if (mLoadingDialog != null) {
            return;
        }
        mLoadingDialog = new LoadingBase(mContext, txt, "重置密码...");
        mLoadingDialog.show();
    }

    /**
     * Runs on the looper of the thread that built the dialog, so the worker and timer threads
     * never touch views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_RESET_SUCCESS) {
                closeLoading();
                Toast.makeText(mContext, "密码重置成功,请重新登陆", Toast.LENGTH_SHORT).show();

                // The logout waits 2000 ms so the success toast can show first. The float user
                // dialog, the SDK UI and this dialog close at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ControlCenter.getInstance().logout();
                    }
                }, 2000);

                ControlUI.getInstance().mFloatUserDialog.dismiss();
                ControlUI.getInstance().closeSDKUI();
                ZWChangePsdByPhoneDialog.this.dismiss();
            } else if (msg.what == MSG_RESET_FAIL) {
                closeLoading();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            } else if (msg.what == MSG_TIMER) {
                // 验证码有效期 120 秒
                long time = 120000L + uiState.timeAuth - System.currentTimeMillis();
                // Whole seconds left, truncated. For example, a request made 30.5 s ago leaves
                // 89500 ms, shown as 89. If timeAuth was reset to 0, the value is negative, so the
                // button is freed on the first tick.
                int seconds = (int) (time / 1000);
                setTimerButton(seconds);
                // setTimerButton has already re-enabled the button, so only the ticking stops
                // here.
                if (seconds <= 0 && timer != null) {
                    timer.cancel();
                }
            } else {
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        };
    };

    /**
     * When isFirst is true, it only resumes a countdown that is still open. Otherwise it sends a
     * new code only once the window has passed. It stamps timeAuth before sending, so further taps
     * inside the window are ignored.
     */
    private void refreshAuthMsg(String phone, boolean isFirst) {
        long currentTime = System.currentTimeMillis();
        if (isFirst) {
            if (currentTime - uiState.timeAuth > 120000L) {
                return;
            }
        } else {
            if (currentTime - uiState.timeAuth <= 120000L) {
                return;
            }
            uiState.timeAuth = currentTime;
            // This network call runs on the calling thread, which is the UI thread when reached
            // from onClick. A non-1 state code is shown as a toast; it and a failed request clear
            // timeAuth, so the button is free again at the first tick.
            String authResult = ControlCenter.getInstance().getmLoginService().sendAuthMsg(phone);
            // An empty response leaves timeAuth set, so the countdown still runs for the full 120
            // s.
            if (!TextUtils.isEmpty(authResult)) {
                try {
                    JSONObject object = new JSONObject(authResult);
                    // The response is expected as {"state":{"code":…,"msg":…}}.
                    int code = object.getJSONObject("state").getInt("code");
                    String msg = object.getJSONObject("state").getString("msg");
                    if (code != 1) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        uiState.timeAuth = 0;
                    }
                } catch (Exception e) {
                    uiState.timeAuth = 0;
                }
            }
        }
        // A TimerTask runs on the timer's own thread, so it only posts MSG_TIMER. It fires at once
        // and then every 1000 ms.
        timer = new Timer();
        TimerTask timeTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_TIMER);
            }
        };
        timer.schedule(timeTask, 0, 1000);
    }

    /**
     * A positive count disables the button and shows "N秒内有效" on the pressed-style background. Zero
     * or less restores the enabled "获取验证码" state.
     */
    private void setTimerButton(int seconds) {
        if (seconds > 0) {
            mBtnGetCode.setBackground(uiUtils.createAuthDrawableN());
            mBtnGetCode.setText("" + seconds + "秒内有效");
            mBtnGetCode.setEnabled(false);
        } else {
            mBtnGetCode.setBackground(uiUtils.createAuthDrawable());
            mBtnGetCode.setText("获取验证码");
            mBtnGetCode.setEnabled(true);
        }
    }
}
