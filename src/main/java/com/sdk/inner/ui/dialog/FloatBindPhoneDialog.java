/*
 * Binds a phone number to the logged-in account from a full-width dialog at the bottom of the
 * screen. The get-code button checks the number and calls refreshAuthMsg, which sends the code
 * through the login service and starts a one-second Timer. Each tick posts MSG_TIMER to the
 * handler, which relabels the button from the shared uiState.timeAuth timestamp until 120 s have
 * passed. The bind button runs bindingPhone on a worker thread and reports through the same
 * handler. On success, the stored login result is marked bound and the home and user dialogs
 * refresh their red dots.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.ui.loading.LoadingBase;
import com.sdk.inner.ui.uiState;
import com.sdk.inner.ui.uiUtils;
import com.sdk.inner.utils.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FloatBindPhoneDialog extends Dialog implements View.OnClickListener {

    private Context context;


    private Button btn_get_code;
    private Button btn_binding;
    private Timer timer;
    private EditText et_phone_code,et_phone_number;

    /**
     * Handler message codes: MSG_TIMER drives the countdown, and the other two carry the outcome
     * of the binding thread.
     */
    private final int MSG_TIMER = 1;
    private final int MSG_BINDING_SUCCESS = 2;
    private final int MSG_BINDING_FAIL = 3;
    /**
     * Written by the binding thread before it posts MSG_BINDING_FAIL, and read by the handler when
     * it shows the failure toast.
     */
    private String errorMsg = "";
    /**
     * Non-null while a bind request is running; onClick and showLoading use it to ignore repeated
     * taps until closeLoading clears it.
     */
    private Dialog mLoadingDialog;

    public FloatBindPhoneDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_bind_phone"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);

        et_phone_number = findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_et_phone_number"));
        et_phone_code = findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_et_phone_code"));
        btn_get_code = findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_btn_get_code"));
        btn_binding = findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_btn_binding"));

        btn_get_code.setOnClickListener(this);
        btn_binding.setOnClickListener(this);

        ControlUI.getInstance().mFloatBindPhoneDialog = FloatBindPhoneDialog.this;
        // Full width, wrapped height and bottom gravity place the dialog as a panel along the
        // bottom edge of the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        }
        else if(view.getId() == ResourceUtil.getIdResIDByName(getContext(), "zw_btn_get_code")){
            // An empty field gets the wrong-number toast before checkPhoneInput runs, so
            // checkPhoneInput's own empty message is not reached from here.
            if(isInputEmpty()){
                Toast.makeText(context,"请输入正确的手机号码!",Toast.LENGTH_SHORT).show();
                return;
            }
            String phone = et_phone_number.getText().toString().trim();
            String result = checkPhoneInput(phone);
            if(result != null){
                Toast.makeText(context,result,Toast.LENGTH_SHORT).show();
                return;
            }
            refreshAuthMsg(phone,false);

        }
        else if(view.getId() == ResourceUtil.getIdResIDByName(getContext(), "zw_btn_binding")){
            // A running request leaves mLoadingDialog set, so a second tap on bind is dropped.
            if(mLoadingDialog!=null) return;
            doBinding();
        }
    }

    private boolean isInputEmpty(){
        String phone = et_phone_number.getText().toString().trim();
        return TextUtils.isEmpty(phone);
    }

    /**
     * Returns null when the number passes, else the toast text. Only emptiness and a length of
     * exactly 11 characters are checked, so a 10-character entry is rejected but any 11 characters
     * pass.
     */
    private String checkPhoneInput(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "手机号为空！";
        } else if (11 != phone.length()) {
            return "请输入正确的手机号码!";
        }
        return null;
    }


    /**
     * With resumeOnly false a code is sent only if 120 s have passed since uiState.timeAuth; with
     * true no code is sent, and the countdown resumes only inside that window. Example: a send 30
     * s ago blocks a new one and shows about 90 s left.
     */
    private void refreshAuthMsg(String phone,boolean resumeOnly) {
        //120秒激活一次
        long currentTime = System.currentTimeMillis();
        if (resumeOnly) {
            if (currentTime - uiState.timeAuth > 120 * 1000) {
                return;
            }
        } else {
            if (currentTime - uiState.timeAuth <= 120 * 1000) {
                return;
            }
            // The timestamp is set before the request; a rejected or failed send clears it, so
            // the button is free again at the first tick.
            uiState.timeAuth = currentTime;
            // The reply is parsed as JSON with a state object holding code and msg. An empty reply
            // skips parsing and leaves the timestamp set, so the countdown runs the full 120 s.
            String msg = ControlCenter.getInstance().getmLoginService().sendAuthMsg(phone);
            if (!TextUtils.isEmpty(msg)) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject stateObj = jsonObject.getJSONObject("state");
                    int code = stateObj.getInt("code");
                    String message = stateObj.getString("msg");
                    // Only non-1 codes are shown; success gives no toast.
                    if (code != 1) {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        uiState.timeAuth = 0;
                    }
                } catch (Exception ex) {
                    // A reply that is not JSON, or that lacks state, code or msg, also resets the
                    // timestamp.
                    uiState.timeAuth = 0;
                }
            }
        }

        // The TimerTask runs on the Timer's own thread, so it only posts MSG_TIMER and leaves
        // every button change to the handler.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_TIMER);
            }
        }, 0, 1000);
    }

    /**
     * t is the number of seconds left. A positive value disables the button and shows the
     * countdown on the alternate background; zero or less restores the normal look. Example: a
     * send 30 s ago gives t = 90 and a label with 90.
     */
    private void setTimerButton(int t) {
        if (t > 0) {
            btn_get_code.setBackground(uiUtils.createAuthDrawableN());
            btn_get_code.setText(t + "秒内有效");
            btn_get_code.setEnabled(false);
        } else {
            btn_get_code.setBackground(uiUtils.createAuthDrawable());
            btn_get_code.setText("获取验证码");
            btn_get_code.setEnabled(true);
        }
    }

    /**
     * Both fields must be non-empty; unlike the get-code path, the phone length is not checked
     * here.
     */
    private void doBinding() {
        final String phone = et_phone_number.getText().toString().trim();
        final String authCode = et_phone_code.getText().toString().trim();
        if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(authCode)){
            Toast.makeText(context,"输入不能为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        showLoading();

        // The network call runs off the main thread, and its results come back only as handler
        // messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    //验证码校验并绑定手机
                    HttpResultData resultData = ControlCenter.getInstance().getmLoginService().bindingPhone(ControlCenter.getInstance().getBaseInfo().login.getU(),phone,authCode);
                    // optInt gives 0 when code is missing, which counts as failure; optString
                    // gives an empty string when msg is missing.
                    int code = resultData.state.optInt("code");
                    String msg = resultData.state.optString("msg");
                    if(code == 1){
                        handler.sendEmptyMessage(MSG_BINDING_SUCCESS);
                    } else {
                        errorMsg=msg;
                        handler.sendEmptyMessage(MSG_BINDING_FAIL);
                    }
                }
                catch(Exception ex){
                    // Any exception, including a null result or state, ends in the generic error
                    // toast.
                    ex.printStackTrace();
                    errorMsg="验证出错!";
                    handler.sendEmptyMessage(MSG_BINDING_FAIL);
                }
            }
        }).start();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIMER) {
                // Seconds left = (120000 - now + timeAuth) / 1000, truncated. Example: a timeAuth
                // 45.5 s in the past gives 74500 / 1000 = 74.
                int t = (int) ((120 * 1000L - System.currentTimeMillis() + uiState.timeAuth) / 1000);
                setTimerButton(t);
                // Cancelling once t reaches 0 stops the ticks after the button has been
                // re-enabled.
                if (t <= 0) {
                    if (timer != null)
                        timer.cancel();
                }
            } else if(msg.what == MSG_BINDING_SUCCESS){
                //绑定成功
                closeLoading();
                Toast.makeText(context,"手机绑定成功",Toast.LENGTH_SHORT).show();
                // Records the binding in the shared login result. The following calls use
                // mFloatHomeDialog and mFloatUserDialog without null checks, so both must have
                // been created before a successful bind.
                ControlCenter.getInstance().getBaseInfo().loginResult.setBindPhone(true);
                ControlUI.getInstance().closeSDKUI();
                //更新首页红点
                ControlUI.getInstance().mFloatHomeDialog.setRedPointState();
                //更新用户中心的绑定状态
                ControlUI.getInstance().mFloatUserDialog.setRedState();
                dismiss();

            } else if(msg.what == MSG_BINDING_FAIL){
                //绑定失败
                closeLoading();
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * The loading dialog shows the entered phone and a binding label; a call while one already
     * exists does nothing.
     */
    private void showLoading(){
        if(mLoadingDialog!=null) return;
        mLoadingDialog = new LoadingBase(context,et_phone_number.getText().toString().trim(),"绑定手机...");
        mLoadingDialog.show();
    }

    /**
     * Setting the field back to null is what lets the bind button start a new request.
     */
    private void closeLoading(){
        if(mLoadingDialog!=null)
        {
            mLoadingDialog.dismiss();
            mLoadingDialog=null;
        }
    }
}
