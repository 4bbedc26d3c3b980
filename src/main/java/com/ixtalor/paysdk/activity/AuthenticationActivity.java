/*
 * Submits a real name and an ID number for identity verification once both pass local checks and a
 * login token exists. The request runs behind a progress dialog that every callback closes. On
 * code 1 the ID number is saved to the login model and the page closes; other codes go to the
 * shared response-code handler, and a network failure shows a retry message. The back text just
 * closes the page without sending anything.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ProgressUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 实名认证：填写真实姓名和身份证号提交。成功后记下身份证号（XTApiFactory.onResume 据此关闭认证提示）并关闭本页。
 */
public class AuthenticationActivity extends XTBaseActivity implements NetWorkCallback {
    private static final String TAG = "AuthenticationActivity";

    private EditText etRealName, etIdCard;
    private TextView tvSubmit, tvBack;
    private ProgressUtils progressUtils;
    /**
     * The ID number of the last request sent, kept so the success callback saves exactly what was
     * submitted.
     */
    private String idcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout("xt_activity_authentication"));
        progressUtils = new ProgressUtils(this);
        etRealName = findViewById(getId("xt_et_real_name"));
        etIdCard = findViewById(getId("xt_et_id_card"));
        tvSubmit = findViewById(getId("xt_tv_submit"));
        tvBack = findViewById(getId("xt_tv_back"));
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void submit() {
        // Both inputs are trimmed, so spaces typed around them neither fail the checks nor reach
        // the server.
        String realName = etRealName.getText().toString().trim();
        String idCard = etIdCard.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.show(this, "请输入真实姓名");
            return;
        }
        // Accepts exactly 18 characters: 17 digits, then a digit or an X in either case; 17 digits
        // alone, or a letter earlier in the number, fails.
        if (!idCard.matches("^\\d{17}[\\dXx]$")) {
            ToastUtil.show(this, "请输入正确的身份证号");
            return;
        }
        // Checked after the form, so a user with empty fields sees those messages first.
        String token = LoginUserModel.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            ToastUtil.show(this, "请登录");
            return;
        }
        idcard = idCard;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("realname", realName);
        params.put("idcard", idCard);
        // Shown only after every check passes, so an early return never leaves a dialog open.
        progressUtils.showProgressDialog();
        HttpCom.POST(NetRequestURL.authentication, this, params, "authentication");
    }

    @Override
    public void onSuccess(String result, String tag) {
        progressUtils.closeProgressDialog();
        LogUtils.i(TAG, tag + ":" + result);
        try {
            JSONObject json = new JSONObject(result);
            int code = json.optInt("code");
            String msg = json.optString("msg");
            if (code == 1) {
                // Saves the stored field, not the edit text, which may have changed while the
                // request ran.
                LoginUserModel.getInstance().setIdcard(idcard);
                ToastUtil.show(this, "实名认证成功");
                finish();
            } else {
                ResponseCodeUtil.getInstance().responseDealWith(this, code, msg);
            }
        } catch (JSONException e) {
            // An unparsable body is only logged; the dialog is already closed and the page stays
            // open.
            LogUtils.e(TAG, "authentication 数据解析异常");
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String errorMsg, String tag) {
        progressUtils.closeProgressDialog();
        LogUtils.e(TAG, tag + "--->onFailure:" + errorMsg);
        ToastUtil.show(this, "网络异常，请稍后重试");
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        // Closing the dialog here too keeps a cancelled request from leaving it on screen.
        progressUtils.closeProgressDialog();
    }
}
