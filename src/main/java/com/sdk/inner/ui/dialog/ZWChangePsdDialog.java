/*
 * A full-width, bottom-anchored dialog that changes the current account's password after the old
 * one is confirmed. Submit runs checkInput, which compares the old password with the locally
 * stored login password, then calls resetPassword for the current login user on a worker thread.
 * The worker reports through the handler with two message codes and leaves failure text in
 * errorMsg. On success the stored copies of the password are updated, the SDK UI closes and logout
 * follows 2 seconds later.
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
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.ui.loading.LoadingBase;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.ResourceUtil;
import com.sdk.inner.utils.StringHelper;

public class ZWChangePsdDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Set by the worker thread before MSG_RESET_FAIL. It is reached through ZWChangePsdDialog.this
     * because doResetPass declares a local of the same name.
     */
    private String errorMsg = "";
    private final int MSG_RESET_SUCCESS = 2;
    private final int MSG_RESET_FAIL = 3;

    private EditText passold;
    private EditText passnew;
    private EditText passnewcomfirm;
    private Context mContext;

    public ZWChangePsdDialog(Context context) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        this.mContext = context;
    }

    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        } else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "submit")) {
            doResetPass();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are bound only here, so onCreate must run before any click or checkInput call.
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_change_password"));
        passold = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_old_password"));
        passnew = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_new_password"));
        passnewcomfirm = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_new_password_confirm"));
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "submit")).setOnClickListener(this);
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.BOTTOM);
    }

    private void doResetPass() {
        final String newPass = passnew.getText().toString().trim();
        String newPassConfirm = passnewcomfirm.getText().toString().trim();
        // This local holds only the validation message and is shown directly. Server failures go
        // through the field instead.
        String errorMsg = checkInput(newPass, newPassConfirm);
        if (errorMsg != null) {
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading text is the stored phoneNum.
        showLoading(ControlCenter.getInstance().getBaseInfo().phoneNum);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The account is always the current login user. Only the new password comes
                    // from the form.
                    HttpResultData result = ControlCenter.getInstance().getmLoginService().resetPassword(ControlCenter.getInstance().getBaseInfo().login.getU(), newPass);
                    LogUtil.d("重置密码:" + result.toString());
                    int code = result.state.getInt("code");
                    String msg = result.state.getString("msg");
                    // On state code 1, the new password replaces the saved login-list entry and
                    // the in-memory login. The next old-password check therefore expects it.
                    if (code == 1) {
                        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
                        baseInfo.resetPass = newPass;

                        CommonFunctionUtils.update_loginList(mContext, baseInfo.loginList, baseInfo.login.getU(), newPass);
                        baseInfo.login.setP(newPass);
                        handler.sendEmptyMessage(MSG_RESET_SUCCESS);
                    } else {
                        ZWChangePsdDialog.this.errorMsg = msg;
                        handler.sendEmptyMessage(MSG_RESET_FAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ZWChangePsdDialog.this.errorMsg = "重置密码出错!";
                    handler.sendEmptyMessage(MSG_RESET_FAIL);
                }
            }
        }).start();
    }

    /**
     * At most one loading dialog exists, as showLoading and closeLoading keep it single.
     */
    private Dialog mLoadingDialog;

    /**
     * The old password is checked against the password stored locally for the current login before
     * any request is made. The new password also must not equal the account name.
     */
    private String checkInput(String pwd1, String pwd2) {
        // Checks run in this order: old password, empty, length under 6, match, equal to account,
        // spaces. For example, a correct old password with "abc123" and "abc124" returns
        // "两次输入密码不一致".
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String oldPass = passold.getText().toString().trim();
        if (!oldPass.equals(baseInfo.login.getP())) {
            return "原密码输入错误";
        }
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            return "密码不能为空！";
        }
        if (pwd1.length() < 6 || pwd2.length() < 6) {
            return "密码不能低于6位字符";
        }
        if (!TextUtils.equals(pwd1, pwd2)) {
            return "两次输入密码不一致";
        }
        if (TextUtils.equals(pwd1, baseInfo.login.getU())) {
            return "账号和密码不能一致";
        }
        // Any exception from the space check is reported as a generic input error instead of being
        // thrown.
        try {
            if (StringHelper.hasSpace(pwd1) || StringHelper.hasSpace(pwd2)) {
                return "密码中不能包含空格";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "密码输入错误";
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
     * Only the two reset codes are handled here. Other messages are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_RESET_SUCCESS) {
                closeLoading();
                Toast.makeText(mContext, "密码重置成功,请重新登陆", Toast.LENGTH_SHORT).show();

                // The logout waits 2000 ms so the success toast can show first. The other dialogs
                // close right away.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ControlCenter.getInstance().logout();
                    }
                }, 2000);

                ControlUI.getInstance().mFloatUserDialog.dismiss();
                ControlUI.getInstance().closeSDKUI();
                ZWChangePsdDialog.this.dismiss();
            } else if (msg.what == MSG_RESET_FAIL) {
                closeLoading();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        };
    };
}
