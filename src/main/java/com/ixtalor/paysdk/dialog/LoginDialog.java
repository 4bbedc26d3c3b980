/*
 * Hosts the login screens in a non-cancelable dialog whose three tabs (phone login, password login
 * and one-key registration) switch between three child fragments stacked in one container. The
 * Builder stores a type string in the arguments and passes five callbacks to the dialog's setters
 * before committing it. onCreateView reads the type and runs initTable, which marks the starting
 * tab and wires the tab clicks. It then runs initFragment, which builds the child fragments, hands
 * them the type and callbacks, and adds them with only the configured one visible. A tab tap hides
 * all three fragments and shows the chosen one, and onStart sets the window width from the
 * display.
 */
package com.ixtalor.paysdk.dialog;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.GetVerificationCodeCallback;
import com.ixtalor.paysdk.callback.PhoneLoginCallback;
import com.ixtalor.paysdk.callback.PlatforLoginCallback;
import com.ixtalor.paysdk.callback.PlatforRegisterCallback;
import com.ixtalor.paysdk.fragment.OneKeyRegisterFragment;
import com.ixtalor.paysdk.fragment.PhoneLoginFragment;
import com.ixtalor.paysdk.fragment.PwdLoginFragment;
import com.ixtalor.paysdk.utils.LogUtils;

public class LoginDialog extends XTBaseDialog{
    private static final String TAG = "LoginDialog";
    private static final String KEY_TYPE = "type";
    private Context mContext;
    /**
     * Taken from the "type" argument and passed only to PhoneLoginFragment.
     */
    private String type;
    private TextView xtPhoneLogin;
    private TextView xtPwdLogin;
    private TextView xtOneKeyRegister;
    /**
     * Created once in initFragment and kept for the dialog's life; the tab handlers and
     * showFragment rely on all three being set.
     */
    private PhoneLoginFragment phoneLoginFragment;
    private PwdLoginFragment pwdLoginFragment;
    private OneKeyRegisterFragment oneKeyRegisterFragment;

    /**
     * Filled by the setters before the view exists. initFragment copies these into the child
     * fragments, so values set after that never reach them.
     */
    private View.OnClickListener mForgmentPwdClick;
    private PlatforLoginCallback mLoginCallback;
    private PlatforRegisterCallback mPlatforRegisterCallback;
    private GetVerificationCodeCallback mGetVerificationCodeCallback;
    private PhoneLoginCallback mPhoneLoginCallback;

    public LoginDialog(){
    }

    public LoginDialog(Context context){
        this.mContext = context;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayout("xt_dialog_login"), container, false);
        xtPhoneLogin = root.findViewById(getId("xt_phone_login"));
        xtPwdLogin = root.findViewById(getId("xt_pwd_login"));
        xtOneKeyRegister = root.findViewById(getId("xt_one_key_register"));
        // 获取传递过来的参数
        Bundle bundle = getArguments();
        if(bundle != null){
            // The builder stores this with putCharSequence. Bundle.getString returns it only when
            // the stored value is a String and returns null for other CharSequence kinds.
            type = bundle.getString(KEY_TYPE);
        }
        // initTable runs first. Its click handlers touch the fragment fields only when tapped, and
        // by then initFragment has created them.
        initTable();
        initFragment();

        setCancelable(false);
        return root;
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        // The child fragment manager ties the fragments to this dialog, so they are created and
        // removed with it.
        FragmentManager fragmentManager = this.getChildFragmentManager();

        phoneLoginFragment =  new PhoneLoginFragment(mContext, type);
        phoneLoginFragment.setGetVerificationCodeCallback(mGetVerificationCodeCallback);
        phoneLoginFragment.setPhoneLoginCallback(mPhoneLoginCallback);
        pwdLoginFragment = new PwdLoginFragment(mContext);
        pwdLoginFragment.setForgmentPwdClick(mForgmentPwdClick);
        pwdLoginFragment.setLoginCallback(mLoginCallback);
        oneKeyRegisterFragment = new OneKeyRegisterFragment(mContext);
        oneKeyRegisterFragment.setPlatforRegisterListener(mPlatforRegisterCallback);

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Reads the same login_type setting as initTable, with "login_type_phone" as the default,
        // so the visible fragment matches the highlighted tab. For any other value neither login
        // fragment is added here; only the hidden register fragment is.
        String loginType = mConfig.getString("login_type", "login_type_phone");
        switch (loginType){
            case "login_type_phone":
                // All fragments share one container and are hidden rather than replaced, so
                // switching tabs keeps each fragment's views and typed input.
                transaction.add(getId("xt_login_frame_layout"), phoneLoginFragment).show(phoneLoginFragment);
                transaction.add(getId("xt_login_frame_layout"), pwdLoginFragment).hide(pwdLoginFragment);
                break;
            case "login_type_pwd":
                transaction.add(getId("xt_login_frame_layout"), phoneLoginFragment).hide(phoneLoginFragment);
                transaction.add(getId("xt_login_frame_layout"), pwdLoginFragment).show(pwdLoginFragment);
                break;
        }
        // The register fragment is added hidden in every case and appears only after its tab is
        // tapped.
        transaction.add(getId("xt_login_frame_layout"), oneKeyRegisterFragment).hide(oneKeyRegisterFragment);
        transaction.commit();
    }

    /**
     * 初始化table
     */
    private void initTable(){
        // Highlights the tab for the starting fragment; with an unknown value no tab is
        // highlighted.
        String loginType = mConfig.getString("login_type", "login_type_phone");
        switch (loginType){
            case "login_type_phone":
                setTextSizeAndSelect(xtPhoneLogin);
                break;
            case "login_type_pwd":
                setTextSizeAndSelect(xtPwdLogin);
                break;
        }
        xtPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab first calls dismissPopWnd on the fragments it leaves, then highlights
                // itself and swaps the visible fragment.
                pwdLoginFragment.dismissPopWnd();
                setTextSizeAndSelect(xtPhoneLogin);
                showFragment(phoneLoginFragment);
            }
        });
        xtPwdLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneLoginFragment.dismissPopWnd();
                setTextSizeAndSelect(xtPwdLogin);
                showFragment(pwdLoginFragment);
            }
        });

        xtOneKeyRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneLoginFragment.dismissPopWnd();
                pwdLoginFragment.dismissPopWnd();
                setTextSizeAndSelect(xtOneKeyRegister);
                showFragment(oneKeyRegisterFragment);
            }
        });
    }

    /**
     * 显示被选中的Fragment
     */
    private void showFragment(Fragment fragment) {
        // Hides all three fragments and shows the target in a single transaction, so exactly the
        // target ends up visible whatever was shown before. For example, tapping register while on
        // the phone tab hides phone, pwd and register, then shows register.
        FragmentManager fragmentManager = getChildFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(phoneLoginFragment)
                .hide(pwdLoginFragment)
                .hide(oneKeyRegisterFragment);
        transaction.show(fragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStart() {
        Window dialogWindow = getDialog().getWindow();
        // 获取屏幕大小
        WindowManager windowManager = dialogWindow.getWindowManager();
        Point screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
        // Only the width is changed here. On a 1920x1080 landscape display it is 1080*0.82*1.1 =
        // 974 px; on a 1080x1920 portrait display it is 1080*0.888 = 959 px.
        if(screenSize.x >= screenSize.y){
            dialogWindow.getAttributes().width = (int)(screenSize.y * 0.82f * 1.1);
        }else {
            dialogWindow.getAttributes().width = (int)(screenSize.x * 0.888f);
        }
        dialogWindow.setGravity(Gravity.CENTER);
        // The attributes are edited before super.onStart() shows the dialog, so the width and
        // gravity are in place when it appears.
        super.onStart();
    }

    /**
     * Only stores the value. It reaches the child fragment only if it is set before onCreateView
     * runs initFragment.
     */
    public void setMForgmentPwdClick(View.OnClickListener mForgmentPwdClick) {
        this.mForgmentPwdClick = mForgmentPwdClick;
    }

    public void setMLoginCallback(PlatforLoginCallback mLoginCallback) {
        this.mLoginCallback = mLoginCallback;
    }

    public void setMPlatforRegisterCallback(PlatforRegisterCallback mPlatforRegisterCallback) {
        this.mPlatforRegisterCallback = mPlatforRegisterCallback;
    }
    public void setMGetVerificationCodeCallback(GetVerificationCodeCallback mGetVerificationCodeCallback) {
        this.mGetVerificationCodeCallback = mGetVerificationCodeCallback;
    }

    public void setMPhoneLoginCallback(PhoneLoginCallback mPhoneLoginCallback) {
        this.mPhoneLoginCallback = mPhoneLoginCallback;
    }


    /**
     * 设置字体大小并选中
     */
    public void setTextSizeAndSelect(TextView selectTextView){
        xtPhoneLogin.setSelected(false);
        xtPhoneLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        xtPwdLogin.setSelected(false);
        xtPwdLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        xtOneKeyRegister.setSelected(false);
        xtOneKeyRegister.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        selectTextView.setSelected(true);
        selectTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }



    /**
     * Collects the type and the five callbacks; nothing is created until show().
     */
    public static class Builder{
        private Bundle mmBundle = new Bundle();
        private View.OnClickListener mmForgmentPwdClick;
        private PlatforLoginCallback mmLoginCallback;
        private PlatforRegisterCallback mmPlatforRegisterCallback;
        private GetVerificationCodeCallback mmGetVerificationCodeCallback;
        private PhoneLoginCallback mmPhoneLoginCallback;



        public Builder setType(CharSequence charSequence){
            mmBundle.putCharSequence("type", charSequence);
            return this;
        }

        public Builder setForgmentPwdClick(View.OnClickListener forgmentPwdClick) {
            this.mmForgmentPwdClick = forgmentPwdClick;
            return this;
        }

        public Builder setLoginCallback(PlatforLoginCallback mLoginCallback) {
            this.mmLoginCallback = mLoginCallback;
            return this;
        }

        public Builder setPlatforRegisterCallback(PlatforRegisterCallback mPlatforRegisterCallback) {
            this.mmPlatforRegisterCallback = mPlatforRegisterCallback;
            return this;
        }

        public Builder setGetVerificationCodeCallback(GetVerificationCodeCallback mGetVerificationCodeCallback) {
            this.mmGetVerificationCodeCallback = mGetVerificationCodeCallback;
            return this;
        }

        public Builder setPhoneLoginCallback(PhoneLoginCallback mPhoneLoginCallback) {
            this.mmPhoneLoginCallback = mPhoneLoginCallback;
            return this;
        }

        /**
         * Returns null when fragmentManager is null. Otherwise it adds the dialog under the tag
         * "LoginDialog" and commits allowing state loss, so the call goes through even after the
         * host has saved its state.
         */
        public LoginDialog show(Context context, FragmentManager fragmentManager){
            if(fragmentManager == null){
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }else {
                LoginDialog dialog = create(context);
                LogUtils.d(TAG, "show LoginDialog.");
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(dialog, TAG);
                fragmentTransaction.show(dialog);
                fragmentTransaction.commitAllowingStateLoss();
                return dialog;
            }
        }

        private LoginDialog create(Context context) {
            // The callbacks are set on the dialog before the transaction commits, which is before
            // onCreateView, so initFragment sees all of them. The builder's own Bundle is passed,
            // not a copy.
            LoginDialog dialog = new LoginDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setMLoginCallback(mmLoginCallback);
            dialog.setMForgmentPwdClick(mmForgmentPwdClick);
            dialog.setMPlatforRegisterCallback(mmPlatforRegisterCallback);
            dialog.setMGetVerificationCodeCallback(mmGetVerificationCodeCallback);
            dialog.setMPhoneLoginCallback(mmPhoneLoginCallback);
            return dialog;
        }
    }
}
