/*
 * Shows a non-cancelable, frameless dialog with one password field, an eye icon that toggles
 * whether the text is visible, and a submit button. The Builder holds only the
 * SettingPasswordCallback; it creates the dialog with a Context and adds it to a FragmentManager.
 * onCreateView binds the views and wires the icon and button, and onStart sets the window width
 * from the display size. On submit the keyboard is hidden and the trimmed entry is checked first
 * for being empty and then for its format, with a toast for each failure. Only a passing entry
 * reaches the callback, and nothing here dismisses the dialog.
 */
package com.ixtalor.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.SettingPasswordCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

public class SettingPasswordDialog extends XTBaseDialog {

    private static String TAG = "SettingPasswordDialog";


    private EditText etPassword;
    private TextView xtTvSubmit;
    private ImageView xtLookPwdIcon;

    private Context mContext;
    /**
     * Set only by Builder.create through the private setter; the submit handler calls it directly,
     * so a valid submit requires it to have been given to the Builder.
     */
    private SettingPasswordCallback mSettingPasswordCallback;

    /**
     * The no-arg constructor leaves mContext null. Toasts, the eye toggle and hiding the keyboard
     * all use mContext and would fail in that case; the system rebuilds the dialog with it, and a
     * rebuilt dialog closes at once (XTBaseDialog).
     */
    public SettingPasswordDialog() {

    }

    public SettingPasswordDialog(Context context) {
        mContext = context;
    }

    private void setMSettingPasswordCallback(SettingPasswordCallback mSettingPasswordCallback) {
        this.mSettingPasswordCallback = mSettingPasswordCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style with the theme found by the name XtCustomDialog, set in onCreate before
        // the dialog is built.
        setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_dialog_setting_password"), container, false);
        etPassword = view.findViewById(getId("xt_et_again_new_password"));
        xtLookPwdIcon = view.findViewById(getId("xt_look_pwd_icon"));
        xtTvSubmit = view.findViewById(getId("xt_tv_submit"));

        xtLookPwdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPasswordEye(etPassword);
            }
        });

        xtTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before validation, so it is already down when a toast
                // appears or the callback runs.
                closeInputMethod(etPassword);
                String password = etPassword.getText().toString().trim();
                // An entry that is empty after trimming, for example only spaces, gets its own
                // message before the format check.
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show(mContext, "请输入密码");
                    return;
                }

                if (!Utils.verifyPassword(password)) {
                    // getString here returns a resource id found by name, which
                    // getResources().getString turns into the tip text.
                    ToastUtil.show(mContext, mContext.getResources().getString(getString("xt_string_pwd_format_tips")));
                    return;
                }

                mSettingPasswordCallback.settingPassword(password);
            }
        });

        // The back key and outside touches cannot close the dialog, and no code in this class
        // dismisses it.
        setCancelable(false);
        return view;
    }

    @Override
    public void onStart() {
        Window win = getDialog().getWindow();
        WindowManager wm = win.getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);

        //横屏
        if (point.x >= point.y) {
            // Only the width is set, from the shorter side in landscape: 1920x1080 gives
            // 1080*0.82*1.1 = 974 pixels. The height stays as the layout and style give it.
            WindowManager.LayoutParams params = win.getAttributes();
            //Left-Right Width Setting
            params.width = (int) (point.y * 0.82F * 1.1);
        } else {
            //Left-Right Width Setting
            WindowManager.LayoutParams params = win.getAttributes();
            // In portrait the width follows the screen width, so a 1080-wide screen gives
            // 1080*0.888 = 959 pixels.
            params.width = (int) (point.x * 0.888F);
        }

        win.setGravity(Gravity.CENTER);

        super.onStart();
    }

    private void setPasswordEye(EditText editText) {
        // The check needs the exact value TYPE_CLASS_TEXT|TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        // (0x91). Any other type, such as the hidden 0x81, takes the else branch and becomes
        // visible, so the first tap on a hidden field shows the text.
        int inputType = editText.getInputType();

        // Toggle between visible and hidden password
        if ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == inputType) {

            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // The transformation method is set along with the input type because it is what masks
            // or reveals the characters; the icon is swapped to match the new state.
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            xtLookPwdIcon.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_unlook")));
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            xtLookPwdIcon.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_look")));
        }
        // Puts the cursor back at the end of the text, since changing the input type and
        // transformation can move it.
        editText.setSelection(editText.getText().toString().length());
    }

    private void closeInputMethod(EditText editText) {
        // Uses mContext rather than the view's context. HIDE_NOT_ALWAYS leaves open a keyboard
        // that was shown with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static class Builder {
        /**
         * No Builder method adds to this Bundle, so the dialog's arguments are always empty.
         */
        private Bundle mmBundle = new Bundle();
        private SettingPasswordCallback mmSettingPasswordCallback;

        public Builder setSettingPasswordCallback(SettingPasswordCallback settingPasswordCallback) {
            this.mmSettingPasswordCallback = settingPasswordCallback;
            return this;
        }

        /**
         * Private, so show is the only way to get a dialog from the Builder; the Context passed in
         * is used for toasts, icons and the keyboard service.
         */
        private SettingPasswordDialog create(Context context) {
            SettingPasswordDialog dialog = new SettingPasswordDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setMSettingPasswordCallback(mmSettingPasswordCallback);
            return dialog;
        }

        public SettingPasswordDialog show(Context context, FragmentManager manager) {
            // A null manager is logged and null is returned, so callers must check the result.
            if (manager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            } else {
                SettingPasswordDialog dialog = create(context);

                LogUtils.d(TAG, "show SettingPasswordDialog.");

                FragmentTransaction ft = manager.beginTransaction();
                // Added under TAG with no container. commitAllowingStateLoss lets the commit run
                // after the host saved its state, at the risk of the add being lost on restore.
                ft.add(dialog, TAG);
                ft.show(dialog);
                ft.commitAllowingStateLoss();
                return dialog;
            }
        }
    }
}
