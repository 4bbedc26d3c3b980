/*
 * First step of password recovery: the user enters a phone number, can request an SMS code for the
 * "forgetPassword" purpose, and on submit the phone and code are passed on to OnVerifiedListener.
 * A CodeCountDown bound to the send button blocks repeat requests while it runs and is stopped
 * when the view is destroyed. The dialog cannot be cancelled by back press or outside taps, so it
 * closes only through submit or the back button, and both dismiss before calling their listener.
 * The Builder wires the two listeners and commits the fragment.
 */
package com.ixtalor.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.CodeCountDown;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 找回密码第一步：绑定的手机号 + 短信验证码，下一步交给调用者（再用 SetPhoneRegisterPasswordDialog 设置新密码）。
 */
public class ForgetPasswordDialog extends XTBaseDialog {
    private static final String TAG = "ForgetPasswordDialog";

    /**
     * Receives the phone and code exactly as typed and trimmed; this dialog never checks the code
     * with the server, only that it is non-empty.
     */
    public interface OnVerifiedListener {
        void onVerified(String phone, String code);
    }

    private Context mContext;
    private EditText etPhone, etCode;
    private TextView tvSend;
    private OnVerifiedListener mVerifiedListener;
    private View.OnClickListener mBackClick;
    /**
     * Created in onCreateView and bound to tvSend; isCounting() gates sendCode, and onDestroyView
     * stops it.
     */
    private CodeCountDown countDown;

    public ForgetPasswordDialog() {
    }

    public ForgetPasswordDialog(Context context) {
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the "XtCustomDialog" style, unlike the translucent style of the other prompts in
        // this package.
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayout("xt_dialog_forget_password"), container, false);
        etPhone = v.findViewById(getId("xt_et_phone"));
        etCode = v.findViewById(getId("xt_et_code"));
        tvSend = v.findViewById(getId("xt_tv_send"));
        countDown = new CodeCountDown(tvSend);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode();
            }
        });
        v.findViewById(getId("xt_tv_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                // The phone number is checked with Utils.isMobileNO before the code; an invalid
                // number stops here even when a code was entered.
                if (!Utils.isMobileNO(phone)) {
                    ToastUtil.show(mContext, "请输入正确的手机号码");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(mContext, "请输入短信验证码");
                    return;
                }
                // Dismissing before the listener runs lets the listener open the next dialog
                // without this one still being attached.
                dismiss();
                if (mVerifiedListener != null) {
                    mVerifiedListener.onVerified(phone, code);
                }
            }
        });
        // Back also dismisses first; mBackClick may be null, in which case back only closes the
        // dialog.
        v.findViewById(getId("xt_tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mBackClick != null) {
                    mBackClick.onClick(view);
                }
            }
        });
        // With cancelling off, submit and back are the only ways out, so one of the two listeners
        // always learns how the dialog ended.
        setCancelable(false);
        return v;
    }

    /**
     * Order of checks: a running countdown ignores the tap silently, then an invalid phone shows a
     * toast, and only then is the request sent. The countdown starts only after the server answers
     * code 1, so a failed send can be retried right away.
     */
    private void sendCode() {
        String phone = etPhone.getText().toString().trim();
        if (countDown.isCounting()) {
            return;
        }
        if (!Utils.isMobileNO(phone)) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        // The "type" value selects the purpose of the SMS; the bind-phone page sends "bindMobile"
        // to the same endpoint.
        params.put("type", "forgetPassword");
        HttpCom.POST(NetRequestURL.manySendCode, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String tag) {
                try {
                    JSONObject json = new JSONObject(result);
                    // optInt returns 0 when "code" is missing, so a reply without it is treated as
                    // a failure and its "msg" (empty if absent) is shown.
                    if (json.optInt("code") != 1) {
                        ToastUtil.show(mContext, json.optString("msg"));
                        return;
                    }
                    ToastUtil.show(mContext, "发送验证成功");
                    countDown.start();
                } catch (JSONException e) {
                    LogUtils.e(TAG, "SendCode 数据解析异常");
                }
            }

            // Network failures are only logged; the user gets no toast and the countdown stays
            // idle, so the button can be tapped again.
            @Override
            public void onFailure(String errorMsg, String tag) {
                LogUtils.e(TAG, "SendCode onFailure:" + errorMsg);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {
            }
        }, params, "manySendCode");
    }


    @Override
    public void onStart() {
        setWindowWidth(0.82f * 1.1, 0.888f);
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so it no longer updates tvSend after the view is gone.
        countDown.stop();
    }

    public void setVerifiedListener(OnVerifiedListener listener) {
        mVerifiedListener = listener;
    }

    public void setBackClick(View.OnClickListener listener) {
        mBackClick = listener;
    }

    public static class Builder {
        private OnVerifiedListener mmVerifiedListener;
        private View.OnClickListener mmBackClick;

        public Builder setVerifiedListener(OnVerifiedListener listener) {
            mmVerifiedListener = listener;
            return this;
        }

        public Builder setBackClick(View.OnClickListener listener) {
            mmBackClick = listener;
            return this;
        }

        /**
         * Returns null when the manager is null; otherwise it builds the dialog with the stored
         * context and both listeners, then queues the add-and-show transaction under TAG.
         */
        public ForgetPasswordDialog show(Context context, FragmentManager manager) {
            if (manager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            ForgetPasswordDialog dialog = new ForgetPasswordDialog(context);
            dialog.setVerifiedListener(mmVerifiedListener);
            dialog.setBackClick(mmBackClick);
            LogUtils.d(TAG, "show ForgetPasswordDialog");
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(dialog, TAG);
            ft.show(dialog);
            ft.commitAllowingStateLoss();
            return dialog;
        }
    }
}
