/*
 * Runs phone-number and SMS-code login. The send button validates the number, asks the
 * verification callback for a code and starts a countdown on that button. The login button
 * validates the number and the code, then passes both to the login callback. Numbers from
 * Utils.getPhoneLoginRecord prefill the field with the first entry and fill a drop-down list under
 * the phone field. The countdown and the popup last only as long as the view, and onDestroyView
 * stops the one and dismisses the other.
 */
package com.ixtalor.paysdk.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.LoginPhoneListAdapter;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.callback.GetVerificationCodeCallback;
import com.ixtalor.paysdk.callback.PhoneLoginCallback;
import com.ixtalor.paysdk.utils.CodeCountDown;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.util.List;

/**
 * 手机验证码登录：输入手机号获取验证码（60 秒后可重发），再用验证码登录；可从登录过的手机号中选择。
 */
public class PhoneLoginFragment extends XTBaseFragment {
    public static final String TAG = "PhoneLoginFragment";
    /** 切换账号时传入的 type：不预填上次的手机号 */
    private static final String TYPE_SWITCH_ACCOUNT = "8888";

    private Context mContext;
    private String type;
    private EditText etPhone, etCode;
    private TextView tvSend, tvLogin;
    private View ivRecord;
    private PopupWindow popWnd;
    private GetVerificationCodeCallback mGetVerificationCodeCallback;
    private PhoneLoginCallback mPhoneLoginCallback;

    private CodeCountDown countDown;

    public PhoneLoginFragment() {
    }

    public PhoneLoginFragment(Context context, String type) {
        this.mContext = context;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContext == null) {
            mContext = getActivity();
        }
        View v = inflater.inflate(getLayout("xt_fragment_phone_login"), container, false);
        etPhone = v.findViewById(getId("xt_et_phone"));
        etCode = v.findViewById(getId("xt_et_code"));
        tvSend = v.findViewById(getId("xt_tv_send"));
        // The countdown is bound to the send button, and sendCode checks it to block repeat
        // requests. It must exist before onDestroyView runs, because that method stops it.
        countDown = new CodeCountDown(tvSend);
        tvLogin = v.findViewById(getId("xt_tv_login"));
        ivRecord = v.findViewById(getId("xt_iv_record"));

        List<String> phones = Utils.getPhoneLoginRecord(mConfig);
        // In switch-account mode the field stays empty even when records exist; otherwise the
        // first record is shown.
        if (!TYPE_SWITCH_ACCOUNT.equals(type) && !phones.isEmpty()) {
            etPhone.setText(phones.get(0));
        }

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode();
            }
        });
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        ivRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record icon toggles, so a second tap closes the open list instead of
                // building a new one.
                if (popWnd != null && popWnd.isShowing()) {
                    dismissPopWnd();
                } else {
                    showPopWnd();
                }
            }
        });
        return v;
    }

    private void sendCode() {
        // While the countdown runs a tap does nothing, so repeated taps cannot ask for several
        // codes.
        if (countDown.isCounting()) {
            return;
        }
        String phone = etPhone.getText().toString().trim();
        if (!Utils.checkPhone(mContext, phone)) {
            return;
        }
        if (mGetVerificationCodeCallback != null) {
            mGetVerificationCodeCallback.getVerificationCode(phone);
        }
        // The countdown starts whenever the number passes checkPhone, even with no callback set,
        // and it does not wait for the request's result.
        countDown.start();
    }


    private void login() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        if (!Utils.checkPhone(mContext, phone)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(mContext, "请输入短信验证码");
            return;
        }
        // The list is closed before the callback runs, so it does not stay open once login is
        // handed off.
        dismissPopWnd();
        if (mPhoneLoginCallback != null) {
            mPhoneLoginCallback.phoneLogin(phone, code);
        }
    }

    /**
     * 登录过的手机号列表，点一项填入手机号
     */
    private void showPopWnd() {
        // Records are read again on each open, so numbers saved after the view was built also
        // appear. With no records the icon tap does nothing.
        final List<String> phones = Utils.getPhoneLoginRecord(mConfig);
        if (phones.isEmpty()) {
            return;
        }
        View layout = LayoutInflater.from(mContext).inflate(getLayout("xt_popwind_login_record"), null);
        ListView listView = layout.findViewById(getId("xt_lv_login_record"));
        listView.setAdapter(new LoginPhoneListAdapter(mContext, phones));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etPhone.setText(phones.get(position));
                // The old code belonged to the previous number, so it is cleared when another
                // number is picked.
                etCode.setText("");
                dismissPopWnd();
            }
        });
        // A new window is built on every open, as wide as the phone field is now, and dropped
        // below it. The background drawable lets a touch outside close it.
        popWnd = new PopupWindow(layout, etPhone.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setOutsideTouchable(true);
        popWnd.setBackgroundDrawable(new ColorDrawable(0));
        popWnd.showAsDropDown(etPhone);
    }

    public void dismissPopWnd() {
        if (popWnd != null && popWnd.isShowing()) {
            popWnd.dismiss();
        }
    }

    public void setGetVerificationCodeCallback(GetVerificationCodeCallback callback) {
        this.mGetVerificationCodeCallback = callback;
    }

    public void setPhoneLoginCallback(PhoneLoginCallback callback) {
        this.mPhoneLoginCallback = callback;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the countdown here keeps it from updating a button whose view is gone.
        countDown.stop();
        dismissPopWnd();
    }
}
