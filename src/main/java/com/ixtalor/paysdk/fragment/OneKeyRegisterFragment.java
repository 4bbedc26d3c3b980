/*
 * Builds a one-key registration screen that pre-fills a random account and password, which the
 * user may edit. On tap, the account must be non-empty and the password must pass
 * Utils.verifyPassword; both are then handed to the callback set through
 * setPlatforRegisterListener. The fragment makes no request itself, and nothing is sent when no
 * callback is set. One SecureRandom instance generates both random fields.
 */
package com.ixtalor.paysdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.callback.PlatforRegisterCallback;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.security.SecureRandom;

/**
 * 一键注册：预先生成账号和密码（可修改），点注册交给回调。
 */
public class OneKeyRegisterFragment extends XTBaseFragment {
    public static final String TAG = "OneKeyRegisterFragment";
    private static final String LETTERS = "abcdefghijkmnpqrstuvwxyz";
    private static final String DIGITS = "0123456789";

    private Context mContext;
    private EditText etAccount, etPassword;
    private TextView tvRegister;
    private PlatforRegisterCallback mPlatforRegisterCallback;
    private final SecureRandom random = new SecureRandom();

    public OneKeyRegisterFragment() {
    }

    public OneKeyRegisterFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment made with the no-arg constructor has no context until this point, so the host
        // activity is used for the toasts.
        if (mContext == null) {
            mContext = getActivity();
        }
        View v = inflater.inflate(getLayout("xt_fragment_one_key_register"), container, false);
        etAccount = v.findViewById(getId("xt_et_account"));
        etPassword = v.findViewById(getId("xt_et_password"));
        tvRegister = v.findViewById(getId("xt_tv_register"));

        // The account is "xt" plus 8 random digits, for example xt04819273, ten characters in all.
        // The password is 6 letters followed by 2 digits, for example kqmzab37.
        etAccount.setText("xt" + randomText(DIGITS, 8));
        etPassword.setText(randomText(LETTERS, 6) + randomText(DIGITS, 2));

        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // The account is only checked for being non-empty after trimming, while the
                // password must also pass Utils.verifyPassword below.
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.show(mContext, "请输入账号");
                    return;
                }
                if (!Utils.verifyPassword(password)) {
                    ToastUtil.show(mContext, getString(getString("xt_string_pwd_format_tips")));
                    return;
                }
                if (mPlatforRegisterCallback != null) {
                    mPlatforRegisterCallback.platforRegister(account, password);
                }
            }
        });
        return v;
    }

    /**
     * Each character is drawn independently and uniformly from chars, so repeats are possible. A
     * length of 0 gives an empty string, and an empty chars makes nextInt throw
     * IllegalArgumentException.
     */
    private String randomText(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public void setPlatforRegisterListener(PlatforRegisterCallback callback) {
        this.mPlatforRegisterCallback = callback;
    }
}
