/*
 * Collects a new nickname in a frameless dialog and hands it to a ChangeNicknameCallback, which
 * the Builder stores on the dialog before show() commits the fragment. Submit only validates the
 * input and calls the callback, so closing after a successful change is left to the caller, while
 * cancel dismisses at once. The context passed to the Builder is kept on the dialog for the
 * empty-input toast.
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
import com.ixtalor.paysdk.callback.ChangeNicknameCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

/**
 * 修改昵称：输入新昵称后交给回调提交，请求结果回来后由调用者关闭本弹窗。
 */
public class ChangeNickNameDialog extends XTBaseDialog {
    private static final String TAG = "ChangeNickNameDialog";

    /**
     * Used only by the empty-nickname toast; it is null when the dialog was created through the
     * no-argument constructor.
     */
    private Context mContext;
    private EditText etNickname;
    private TextView tvCancel;
    private TextView tvSubmit;
    private ChangeNicknameCallback mChangeNicknameCallback;

    /**
     * Path used when the framework recreates the fragment; neither the context nor the callback is
     * set there.
     */
    public ChangeNickNameDialog() {
    }

    public ChangeNickNameDialog(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayout("xt_dialog_change_nickname"), container, false);
        etNickname = v.findViewById(getId("xt_et_nickname"));
        tvCancel = v.findViewById(getId("xt_tv_confirm_cancel"));
        tvSubmit = v.findViewById(getId("xt_tv_confirm_submit"));
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means input made only of spaces counts as empty and is rejected
                // by the check below.
                String nickname = etNickname.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtil.show(mContext, "请输入昵称");
                    return;
                }
                // A missing callback makes submit silently do nothing; the dialog stays open in
                // both cases.
                if (mChangeNicknameCallback != null) {
                    mChangeNicknameCallback.addChangeNicknameCallback(nickname);
                }
            }
        });
        // Cancel closes the dialog directly and gives no notice to the callback.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        // The first argument works out to roughly 0.77 (0.7 scaled by 1.1), the second to 0.7,
        // matching the authentication prompt.
        setWindowWidth(0.7f * 1.1, 0.7f);
        super.onStart();
    }

    public void setChangeNicknameCallback(ChangeNicknameCallback callback) {
        mChangeNicknameCallback = callback;
    }

    /**
     * Holds only the callback; the context arrives with show() and is passed through to create().
     */
    public static class Builder {
        private ChangeNicknameCallback mmChangeNicknameCallback;

        public Builder setChangeNicknameback(ChangeNicknameCallback callback) {
            mmChangeNicknameCallback = callback;
            return this;
        }

        /**
         * Private, so show() is the only way the Builder creates a dialog; the callback is wired
         * in before the transaction is committed.
         */
        private ChangeNickNameDialog create(Context context) {
            ChangeNickNameDialog dialog = new ChangeNickNameDialog(context);
            dialog.setChangeNicknameCallback(mmChangeNicknameCallback);
            return dialog;
        }

        /**
         * Returns null when the manager is null. Otherwise the dialog is added under TAG and
         * committed with state loss allowed; the commit is queued, so its views are created later.
         */
        public ChangeNickNameDialog show(Context context, FragmentManager manager) {
            if (manager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            ChangeNickNameDialog dialog = create(context);
            LogUtils.d(TAG, "show ChangeNickNameDialog");
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(dialog, TAG);
            ft.show(dialog);
            ft.commitAllowingStateLoss();
            return dialog;
        }
    }
}
