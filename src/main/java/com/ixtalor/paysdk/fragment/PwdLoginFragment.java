/*
 * Runs account-and-password login. The login button checks that both trimmed fields are non-empty,
 * closes the record list and passes them to the login callback. "Forgot password" only closes the
 * list and forwards the click to the caller's listener. getLoginUsers turns the
 * username-to-password map from Utils.getLoginRecord into beans. These beans prefill the first
 * entry and fill the drop-down list under the account field. The popup is the only state shared
 * across the handlers, and onDestroyView dismisses it.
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

import com.ixtalor.paysdk.adapter.LoginListAdapter;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.UserInfoListBean;
import com.ixtalor.paysdk.callback.PlatforLoginCallback;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 账号密码登录：可从登录过的账号中选择（同时填入密码），“忘记密码”交给调用者。
 */
public class PwdLoginFragment extends XTBaseFragment {
    public static final String TAG = "PwdLoginFragment";

    private Context mContext;
    private EditText etAccount, etPassword;
    private TextView tvForgetPwd, tvLogin;
    private View ivRecord;
    private PopupWindow popWnd;
    private View.OnClickListener mForgmentPwdClick;
    private PlatforLoginCallback mLoginCallback;

    public PwdLoginFragment() {
    }

    public PwdLoginFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a context from the constructor, the host activity is used for toasts and for
        // inflating the popup.
        if (mContext == null) {
            mContext = getActivity();
        }
        View v = inflater.inflate(getLayout("xt_fragment_pwd_login"), container, false);
        etAccount = v.findViewById(getId("xt_et_account"));
        etPassword = v.findViewById(getId("xt_et_password"));
        tvForgetPwd = v.findViewById(getId("xt_tv_forget_pwd"));
        tvLogin = v.findViewById(getId("xt_tv_login"));
        ivRecord = v.findViewById(getId("xt_iv_record"));

        List<UserInfoListBean> users = getLoginUsers();
        // The first record fills both fields, so its saved password appears without being typed.
        // With no records both fields stay empty.
        if (!users.isEmpty()) {
            etAccount.setText(users.get(0).getUsername());
            etPassword.setText(users.get(0).getPassword());
        }

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.show(mContext, "请输入账号");
                    return;
                }
                // The password is only checked for being non-empty here; its format is not
                // checked.
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show(mContext, "请输入密码");
                    return;
                }
                dismissPopWnd();
                if (mLoginCallback != null) {
                    mLoginCallback.platforLogin(account, password);
                }
            }
        });
        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is closed before the caller's handler runs, so it does not stay open
                // once the caller takes over.
                dismissPopWnd();
                if (mForgmentPwdClick != null) {
                    mForgmentPwdClick.onClick(view);
                }
            }
        });
        ivRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popWnd != null && popWnd.isShowing()) {
                    dismissPopWnd();
                } else {
                    showPopWnd();
                }
            }
        });
        return v;
    }

    /**
     * 登录过的账号（最近登录的在前）
     */
    private List<UserInfoListBean> getLoginUsers() {
        Map<String, String> records = Utils.getLoginRecord(mConfig);
        List<UserInfoListBean> users = new ArrayList<>();
        // The list follows the map's key iteration order, so which account is prefilled and listed
        // first depends on the map that Utils returns. A key with no value gives a bean with a
        // null password.
        for (String username : records.keySet()) {
            UserInfoListBean bean = new UserInfoListBean();
            bean.setUsername(username);
            bean.setPassword(records.get(username));
            users.add(bean);
        }
        return users;
    }

    private void showPopWnd() {
        // Records are read again on each open; with none, the icon tap does nothing.
        final List<UserInfoListBean> users = getLoginUsers();
        if (users.isEmpty()) {
            return;
        }
        View layout = LayoutInflater.from(mContext).inflate(getLayout("xt_popwind_login_record"), null);
        ListView listView = layout.findViewById(getId("xt_lv_login_record"));
        listView.setAdapter(new LoginListAdapter(mContext, users));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etAccount.setText(users.get(position).getUsername());
                // Picking a row overwrites both fields with that account's saved values.
                etPassword.setText(users.get(position).getPassword());
                dismissPopWnd();
            }
        });
        // Each open builds a new window as wide as the account field and dropped below it. The
        // transparent background lets a touch outside dismiss it.
        popWnd = new PopupWindow(layout, etAccount.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setOutsideTouchable(true);
        popWnd.setBackgroundDrawable(new ColorDrawable(0));
        popWnd.showAsDropDown(etAccount);
    }

    public void dismissPopWnd() {
        if (popWnd != null && popWnd.isShowing()) {
            popWnd.dismiss();
        }
    }

    public void setForgmentPwdClick(View.OnClickListener forgmentPwdClick) {
        this.mForgmentPwdClick = forgmentPwdClick;
    }

    public void setLoginCallback(PlatforLoginCallback loginCallback) {
        this.mLoginCallback = loginCallback;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the popup from outliving the view it is anchored to.
        dismissPopWnd();
    }
}
