/*
 * Shows the version-update prompt, reading the "isup" argument to decide between an optional
 * update with a cancel button and a forced one that cannot be closed. The Builder fills the
 * arguments Bundle and both listeners in create(), then show() commits the fragment. Confirm
 * forwards to its listener without dismissing, while cancel dismisses first and then notifies its
 * listener.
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
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.LogUtils;

/**
 * 版本更新：isup 为 "1" 时强制更新，没有取消按钮也不能关闭。确认后不关闭弹窗，下载进度显示在确认按钮上。
 */
public class UpdateDialog extends XTBaseDialog {
    private static final String TAG = "UpdateDialog";

    private Context mContext;
    private TextView tvCancel;
    private TextView tvSubmit;
    /**
     * Called after dismiss() when cancel is tapped; it is never reached in forced mode because the
     * cancel button is gone.
     */
    private View.OnClickListener mCancleClick;
    private View.OnClickListener mConfirmClick;

    public UpdateDialog() {
    }

    public UpdateDialog(Context context) {
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");
        View root = inflater.inflate(getLayout("xt_dialog_update"), container, false);
        tvCancel = root.findViewById(getId("xt_tv_confirm_cancel"));
        tvSubmit = root.findViewById(getId("xt_tv_confirm_submit"));

        // Defaults to an optional update: without arguments, or when "isup" is absent, force stays
        // false.
        boolean force = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // "1".equals(...) tolerates a null value: setIsup("1") gives a forced update, while
            // "0", any other string or no value gives an optional one.
            force = "1".equals(bundle.getString("isup"));
        }
        // Hiding cancel and the setCancelable call below both follow the same flag, so a forced
        // update has no way to be closed by the user.
        tvCancel.setVisibility(force ? View.GONE : View.VISIBLE);

        // No dismiss on confirm: the dialog stays up after the tap and the listener decides what
        // happens next.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClick != null) {
                    mConfirmClick.onClick(v);
                }
            }
        });
        // Dismiss comes before the listener, so the listener runs with the dialog already on its
        // way out.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCancleClick != null) {
                    mCancleClick.onClick(v);
                }
            }
        });
        // setCancelable(false) also blocks the back key and outside taps, not only the hidden
        // button.
        setCancelable(!force);
        return root;
    }

    @Override
    public void onStart() {
        setWindowWidth(0.7f * 1.1, 0.7f);
        super.onStart();
    }

    public void setmOnConfirmListener(View.OnClickListener mConfirmClick) {
        this.mConfirmClick = mConfirmClick;
    }

    public void setmOnCancleListener(View.OnClickListener mCancleClick) {
        this.mCancleClick = mCancleClick;
    }

    public static class Builder {
        private Bundle mmBundle = new Bundle();
        private View.OnClickListener mmCancleClick;
        private View.OnClickListener mmConfirmClick;

        /**
         * Only the exact string "1" makes the update forced; see onCreateView.
         */
        public Builder setIsup(String isup) {
            mmBundle.putString("isup", isup);
            return this;
        }

        public Builder setHerf(CharSequence charSequence) {
            mmBundle.putCharSequence("herf", charSequence);
            return this;
        }

        public Builder setOnConfirmListener(View.OnClickListener listener) {
            mmConfirmClick = listener;
            return this;
        }

        public Builder setOnCancleListener(View.OnClickListener listener) {
            mmCancleClick = listener;
            return this;
        }

        /**
         * Returns null without showing anything when the manager is null. Otherwise create()
         * attaches the arguments and listeners, and the dialog is added under TAG with a queued,
         * state-loss-tolerant commit.
         */
        public UpdateDialog show(Context context, FragmentManager fragmentManager) {
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            } else {
                UpdateDialog dialog = create(context);
                LogUtils.d(TAG, "show UpdateDialog");
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(dialog, TAG);
                fragmentTransaction.show(dialog);
                fragmentTransaction.commitAllowingStateLoss();
                return dialog;
            }
        }

        /**
         * Private helper, so show() is the only entry point; arguments and listeners are set
         * before the fragment is added.
         */
        private UpdateDialog create(Context context) {
            UpdateDialog dialog = new UpdateDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setmOnConfirmListener(mmConfirmClick);
            dialog.setmOnCancleListener(mmCancleClick);
            return dialog;
        }
    }
}
