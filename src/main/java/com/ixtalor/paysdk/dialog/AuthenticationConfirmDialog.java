/*
 * Shows the real-name verification prompt as a DialogFragment whose title and content come from
 * the arguments Bundle filled by the nested Builder. The Builder collects the text and the confirm
 * listener, create() builds the instance (the non-compulsory subclass overrides it), and show()
 * attaches arguments and listener before committing the fragment transaction. isCompulsory()
 * decides at view creation whether the cancel button exists and whether back presses or outside
 * taps may close the dialog. The confirm button only forwards to the listener and never closes the
 * dialog itself.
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
 * 强制实名认证提示：只有去认证按钮，不能取消；认证成功后由 XTApiFactory.onResume 关闭。
 * 非强制的提示 (AuthenticationNonCompulsoryConfirmDialog) 在此基础上可以关闭。
 */
public class AuthenticationConfirmDialog extends XTBaseDialog {
    private static final String TAG = "AuthenticationConfirmDialog";

    private Context mContext;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvSubmit;

    /**
     * Set through setmOnConfirmListener before the dialog is shown; when it is null, tapping
     * confirm does nothing.
     */
    private View.OnClickListener mConfirmClick;

    /** Protected, for the non-compulsory prompt: a rebuilt dialog closes itself (XTBaseDialog), the compulsory one must not. */
    protected AuthenticationConfirmDialog() {
    }

    /**
     * Keeps the context only for later use; this class does not read it again in the code shown.
     */
    public AuthenticationConfirmDialog(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frameless style is applied in onCreate, so it is in place before the dialog window
        // is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");
        View v = inflater.inflate(getLayout("xt_dialog_authentication"), container, false);
        tvTitle = v.findViewById(getId("xt_tv_title"));
        tvContent = v.findViewById(getId("xt_tv_content"));
        tvCancel = v.findViewById(getId("xt_tv_confirm_cancel"));
        tvSubmit = v.findViewById(getId("xt_tv_confirm_submit"));
        // Arguments can be absent, for example when the dialog was built without the Builder; the
        // TextViews then keep their layout text.
        Bundle args = getArguments();
        if (args != null) {
            tvTitle.setText(args.getCharSequence("title"));
            tvContent.setText(args.getCharSequence("content"));
        }
        // 强制认证没有关闭按钮
        if (isCompulsory()) {
            tvCancel.setVisibility(View.GONE);
        } else {
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        // No dismiss here: a compulsory prompt stays on screen until other code closes it,
        // whatever the listener does.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mConfirmClick != null) {
                    mConfirmClick.onClick(view);
                }
            }
        });
        // Must match the cancel button: compulsory gives false, which also blocks the back key and
        // outside taps, while the non-compulsory variant gives true.
        setCancelable(!isCompulsory());
        return v;
    }

    /**
     * Template hook read twice in onCreateView; the subclass overrides it to return false.
     */
    protected boolean isCompulsory() {
        return true;
    }

    @Override
    public void onStart() {
        // The first argument works out to roughly 0.77 (0.7 scaled by 1.1), the second to 0.7;
        // both are set before the base onStart runs.
        setWindowWidth(0.7f * 1.1, 0.7f);
        super.onStart();
    }

    public void setmOnConfirmListener(View.OnClickListener confirmListener) {
        mConfirmClick = confirmListener;
    }

    public static class Builder {
        /**
         * Holds "title" and "content", which onCreateView reads back under the same keys.
         */
        private Bundle mmBundle = new Bundle();
        private View.OnClickListener mmConfirmClick;

        public Builder setTtile(CharSequence title) {
            mmBundle.putCharSequence("title", title);
            return this;
        }

        public Builder setContent(CharSequence content) {
            mmBundle.putCharSequence("content", content);
            return this;
        }

        public Builder setOnConfirmListener(View.OnClickListener confirmListener) {
            mmConfirmClick = confirmListener;
            return this;
        }

        /**
         * Protected factory, so the subclass Builder can return its own dialog type while reusing
         * show().
         */
        protected AuthenticationConfirmDialog create(Context context) {
            return new AuthenticationConfirmDialog(context);
        }

        /**
         * Returns null without showing anything when the manager is null. Otherwise it adds the
         * dialog under TAG and commits; the commit is queued, so the returned dialog's views do
         * not exist yet when this method returns.
         */
        public AuthenticationConfirmDialog show(Context context, FragmentManager manager) {
            if (manager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            AuthenticationConfirmDialog dialog = create(context);
            dialog.setArguments(mmBundle);
            dialog.setmOnConfirmListener(mmConfirmClick);
            LogUtils.d(TAG, "show " + dialog.getClass().getSimpleName());
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(dialog, TAG);
            ft.show(dialog);
            // Unlike commit(), commitAllowingStateLoss does not throw once the host's state has
            // been saved, but the dialog may then be lost if that state is restored.
            ft.commitAllowingStateLoss();
            return dialog;
        }
    }
}
