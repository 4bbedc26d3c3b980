/*
 * Shows a non-cancelable, frameless dialog in which the user enters a new password twice. The
 * Builder collects phone, code and account into an arguments Bundle, along with a submit callback
 * and a back listener. It then creates the dialog with a Context and adds it to a FragmentManager
 * in one transaction. onCreateView binds the views, reads those arguments back and wires the two
 * buttons, and onStart sizes the window from the display size. Submitting checks only the format
 * of both entries and hands everything to the ForgetPasswordCallback; nothing on submit dismisses
 * the dialog.
 */
package com.ixtalor.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.ForgetPasswordCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

public class SetPhoneRegisterPasswordDialog extends XTBaseDialog {

    private static final String TAG = "SetPhoneRegisterPasswordDialog";

    /**
     * Bundle keys shared by the Builder setters and onCreateView; a key changed on one side only
     * leaves the matching field null.
     */
    private static final String KEY_PHONE = "set_password_phone";
    private static final String KEY_CODE = "set_password_code";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_TITLE = "set_password_title";


    private Context mContext;
    private TextView tvSubmit, tvBackLogin;
    private EditText newPassword, againNewPassword;

    private ForgetPasswordCallback mForgetPasswordCallback;
    /**
     * phone, code and account are filled from the arguments in onCreateView and stay null when no
     * Bundle was set or a key is absent.
     */
    private String phone, code, account, tokenCode;
    /**
     * Back button listener; while it is null the back button does nothing at all, not even
     * dismiss.
     */
    private View.OnClickListener mBcakLogin;

    public SetPhoneRegisterPasswordDialog(){
    }

    /**
     * The context is only kept in a field and is used for toasts. A fragment re-created by the
     * system through the no-arg constructor would not have it, but it closes at once (XTBaseDialog).
     */
    public SetPhoneRegisterPasswordDialog(Context context){
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style with the theme found by the name XtCustomDialog; it has to be set in
        // onCreate, before DialogFragment builds the dialog.
        setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_dialog_set_phone_register_password"), container, false);
        newPassword = view.findViewById(getId("xt_et_new_password"));
        againNewPassword = view.findViewById(getId("xt_et_again_new_password"));
        tvSubmit = view.findViewById(getId("xt_tv_submit"));
        tvBackLogin = view.findViewById(getId("xt_tv_back"));

        // Arguments are applied only when a Bundle was supplied, normally by Builder.create.
        Bundle args = getArguments();
        if (args != null) {
            phone = args.getString(KEY_PHONE);
            code = args.getString(KEY_CODE);
            account = args.getString(KEY_ACCOUNT);
        }

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entries are trimmed, so leading or trailing spaces never become part of a
                // password.
                String password2 = againNewPassword.getText().toString().trim();
                String password1 = newPassword.getText().toString().trim();

                // Only the format of each entry is checked, and the two entries are not compared
                // here; both go to the callback unchanged. With no callback set, a valid submit
                // does nothing.
                if (Utils.verifyPassword(password1) && Utils.verifyPassword(password2)){
                    if (mForgetPasswordCallback != null){
                        mForgetPasswordCallback.forgetPassword(password1, password2,phone,code,account,tokenCode);
                    }
                }else {
                    // Shown when either entry fails Utils.verifyPassword; the toast uses the
                    // Context given to the constructor.
                    ToastUtil.show(mContext, "输入密码格式错误");
                }


            }
        });

        tvBackLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBcakLogin != null){
                    // Dismisses first and then runs the listener, so this dialog is already
                    // closing when the listener acts.
                    dismiss();
                    mBcakLogin.onClick(v);
                }
            }
        });
        // The back key and outside touches cannot close the dialog, and the back button closes it
        // only when a listener is set.
        setCancelable(false);

        return view;
    }

    @Override
    public void onStart() {
        // getDialog() is already built when onStart runs; the size is set here before
        // super.onStart() shows the dialog.
        Window win = getDialog().getWindow();
        WindowManager wm = win.getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);

        //横屏
        if (point.x >= point.y) {
            // Landscape, including a square display, where both sides follow the shorter height.
            // For example, 1920x1080 gives a width of 1080*0.82*1.1 = 974 and a height of
            // 1080*0.694 = 749 pixels.
            WindowManager.LayoutParams params = win.getAttributes();
            //Left-Right Width Setting
            params.width = (int) (point.y * 0.82F * 1.1);

            params.height = (int) (point.y * 0.694F);
        } else {
            //Left-Right Width Setting
            WindowManager.LayoutParams params = win.getAttributes();
            // Portrait, where both sides follow the width. For example, 1080x1920 gives a width of
            // 1080*0.888 = 959 and a height of 1080*0.698 = 753 pixels.
            params.width = (int) (point.x * 0.888F);

            params.height = (int) (point.x * 0.698F);
        }

        win.setGravity(Gravity.CENTER);

        super.onStart();
    }

    /**
     * Used by Builder.create; the click handler reads this field on each tap, so a later call
     * replaces the listener for the next tap.
     */
    public void setmBcakLogin(View.OnClickListener mBcakLogin) {
        this.mBcakLogin = mBcakLogin;
    }

    public void setmForgetPasswordCallback(ForgetPasswordCallback forgetPasswordCallback) {
        this.mForgetPasswordCallback = forgetPasswordCallback;
    }

    /**
     * Collects arguments and listeners before the dialog exists. One Builder keeps a single
     * Bundle, so calling show twice passes the same Bundle object to both dialogs.
     */
    public static class Builder {

        private Bundle mmBundle = new Bundle();
        private ForgetPasswordCallback mmForgetPasswordCallback;
        private View.OnClickListener mmBcakLogin;

        /**
         * The phone is stored as a CharSequence and read back with getString; that works when a
         * String is passed.
         */
        public Builder setPhone(CharSequence phone){
            mmBundle.putCharSequence(KEY_PHONE, phone);
            return this;
        }

        public Builder setCode(CharSequence code){
            mmBundle.putCharSequence(KEY_CODE, code);
            return this;
        }

        public Builder setAccount(CharSequence account){
            mmBundle.putCharSequence(KEY_ACCOUNT, account);
            return this;
        }

        public Builder setForgetPasswordListener(ForgetPasswordCallback callback){
            this.mmForgetPasswordCallback = callback;
            return this;
        }

        public Builder setBcakLoginClick(View.OnClickListener callback){
            this.mmBcakLogin = callback;
            return this;
        }

        /**
         * Private, so show is the only way the Builder hands out a dialog; the Context given here
         * is the one later used for toasts.
         */
        private SetPhoneRegisterPasswordDialog create(Context context){
            SetPhoneRegisterPasswordDialog dialog = new SetPhoneRegisterPasswordDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setmForgetPasswordCallback(mmForgetPasswordCallback);
            dialog.setmBcakLogin(mmBcakLogin);
            return dialog;
        }

        public SetPhoneRegisterPasswordDialog show(Context context, FragmentManager manager){
            // A null manager is logged and null is returned, so callers must check the result.
            if (manager == null){
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }else {
                SetPhoneRegisterPasswordDialog dialog = create(context);

                LogUtils.d(TAG, "show SelectPTBTypeDialog.");


                FragmentTransaction ft = manager.beginTransaction();
                // Added under TAG with no container, as a dialog fragment. commitAllowingStateLoss
                // lets the commit run even after the host saved its state, at the risk of the add
                // being lost on restore.
                ft.add(dialog, TAG);
                ft.show(dialog);
                ft.commitAllowingStateLoss();

                return dialog;
            }
        }
    }
}
