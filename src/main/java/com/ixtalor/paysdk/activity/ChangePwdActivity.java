/*
 * Changes the login password. submit checks that the old password is present, that the new one
 * passes Utils.verifyPassword, and that it matches the confirmation, then posts both with the
 * token. On code 1, onSuccess hands the username and new password to
 * TransparencyActivity.keepLogin, clears the inputs and closes the account layer. Other codes go
 * to ResponseCodeUtil.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码: 原密码 + 两次新密码
 */
public class ChangePwdActivity extends CentrePageActivity {
    private static final String TAG = "ChangePwdActivity";
    private EditText etOld, etNew, etConfirm;
    /** 提交的新密码, 修改成功后存为登录密码 */
    private String newPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_change_pwd"));
        etOld = (EditText) findViewById(getId("xt_change_pwd_et_old"));
        etNew = (EditText) findViewById(getId("xt_change_pwd_et_new"));
        etConfirm = (EditText) findViewById(getId("xt_change_pwd_et_confirm"));
        backToAccount();
        findViewById(getId("xt_change_pwd_tv_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String oldPwd = etOld.getText().toString().trim();
        // newPwd is assigned before validation, so a rejected attempt still replaces the value
        // that onSuccess will later save.
        newPwd = etNew.getText().toString().trim();
        String confirm = etConfirm.getText().toString().trim();
        // The checks run in order (old password empty, new password format, confirmation
        // mismatch); the first one that fails shows its toast and stops the submit.
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.show(this, "请输入原密码");
            return;
        }
        if (!Utils.verifyPassword(newPwd)) {
            ToastUtil.show(this, "新密码为6-16位字母或数字");
            return;
        }
        if (!newPwd.equals(confirm)) {
            ToastUtil.show(this, "两次输入的新密码不一致");
            return;
        }
        // When logged out, tokenParams has already shown its toast, so the method just returns.
        Map<String, String> params = tokenParams();
        if (params == null) {
            return;
        }
        params.put("old_password", oldPwd);
        params.put("password", newPwd);
        // This page sends only this one request, so onSuccess uses the tag only for logging.
        HttpCom.POST(NetRequestURL.changePassword, this, params, "changePassword");
    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.i(TAG, tag + ":" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            if (code == 1) {
                ToastUtil.show(this, "密码修改成功");
                // The response carries no password, so the new password is taken from the newPwd
                // field set in submit.
                TransparencyActivity.keepLogin(mConfig, LoginUserModel.getInstance().getUsername(), newPwd);
                // The inputs are cleared before the layer closes, so the typed passwords do not
                // stay in the views.
                etOld.setText("");
                etNew.setText("");
                etConfirm.setText("");
                AccountActivity.hideFrameLayout();
            } else {
                ResponseCodeUtil.getInstance().responseDealWith(this, code, msg);
            }
        } catch (JSONException e) {
            // A malformed response is only printed; the user sees no toast and the page stays
            // open.
            e.printStackTrace();
        }
    }
}
