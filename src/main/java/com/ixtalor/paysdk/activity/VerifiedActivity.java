/*
 * Handles real-name verification. On creation it checks the logged-in user model, and if an ID
 * number is already stored it switches straight to the verified view. Otherwise the user enters a
 * name and ID number, and submit posts them with the token parameters. The ID number is kept in a
 * field between submit and the response. On code 1, onSuccess stores it in the user model, shows
 * it masked and tells the account page to refresh.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证: 未认证时填写姓名与身份证号, 已认证时显示认证信息
 */
public class VerifiedActivity extends CentrePageActivity {
    private static final String TAG = "VerifiedActivity";
    private TextView tvState;
    private LinearLayout llForm;
    private EditText etName, etIdcard;
    /**
     * Holds the number from the last submit. onSuccess reads this field rather than the edit box,
     * so edits made after submitting don't change what gets stored.
     */
    private String idcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_verified"));
        tvState = (TextView) findViewById(getId("xt_verified_tv_state"));
        llForm = (LinearLayout) findViewById(getId("xt_verified_ll_form"));
        etName = (EditText) findViewById(getId("xt_verified_et_name"));
        etIdcard = (EditText) findViewById(getId("xt_verified_et_idcard"));
        backToAccount();
        findViewById(getId("xt_verified_tv_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        LoginUserModel model = LoginUserModel.getInstance();
        // A null model or an empty ID number leaves the form visible for input.
        if (model != null && !TextUtils.isEmpty(model.getIdcard())) {
            showVerified(model.getIdcard());
        }
    }

    private void showVerified(String card) {
        // 只显示身份证号的前3位和后4位
        String shown = card.length() > 7 ? card.substring(0, 3) + "***********" + card.substring(card.length() - 4) : card;
        tvState.setText("已认证\n身份证号：" + shown);
        llForm.setVisibility(View.GONE);
    }

    private void submit() {
        String name = etName.getText().toString().trim();
        idcard = etIdcard.getText().toString().trim();
        // The name is only checked for being non-empty after trimming.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, "请输入真实姓名");
            return;
        }
        // Accepts exactly 18 characters: 17 digits followed by a digit or an X in either case. For
        // example, 17 digits plus "x" passes, while 16 digits plus "XX" fails.
        if (!Pattern.matches("^\\d{17}[\\dXx]$", idcard)) {
            ToastUtil.show(this, "请输入正确的身份证号");
            return;
        }
        Map<String, String> params = tokenParams();
        // Without token parameters the request is not sent.
        if (params == null) {
            return;
        }
        params.put("realname", name);
        params.put("idcard", idcard);
        HttpCom.POST(NetRequestURL.authentication, this, params, "authentication");
    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.i(TAG, tag + ":" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            // There is no tag check here because authentication is the only request this page
            // sends.
            if (code == 1) {
                LoginUserModel.getInstance().setIdcard(idcard);
                ToastUtil.show(this, "实名认证成功");
                showVerified(idcard);
                //通知账号页刷新认证状态
                notifyAccountPage();
            } else {
                // Any other code goes to the shared response-code handler along with the server
                // message.
                ResponseCodeUtil.getInstance().responseDealWith(this, code, msg);
            }
        } catch (JSONException e) {
            // A malformed response is only printed, and the page stays as it was.
            e.printStackTrace();
        }
    }
}
