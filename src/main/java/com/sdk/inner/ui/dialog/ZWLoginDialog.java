/*
 * A login chooser that cannot be backed out of. It offers account login, phone login or one-tap
 * registration. The first two open their own dialogs and dismiss this one. Quick login generates a
 * random account and password and passes them to ControlUI.doLoadingReg, leaving this dialog open.
 * onCreate registers the instance in ControlUI.mZWLoginDialog.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.ResourceUtil;

public class ZWLoginDialog extends Dialog implements android.view.View.OnClickListener {
    private Context mContext;
    BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
    /**
     * These start empty and are filled on the first quick-login tap. Later taps reuse them, so a
     * retry sends the same generated pair.
     */
    String account = "";
    String password = "";
    public ZWLoginDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_layout_login"));
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "layout_account")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "layout_phone")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "layout_quicklogin")).setOnClickListener(this);
        // This publishes the instance so ControlUI can reach it later.
        ControlUI.getInstance().mZWLoginDialog = this;
        // Together with the empty onBackPressed, this means only one of the three choices can
        // leave the dialog.
        setCanceledOnTouchOutside(false);
    }

    public void onClick(View v) {
        if (v.getId()==ResourceUtil.getIdResIDByName(getContext(), "layout_account")) {
            ZWAcountLoginDialog zwAccountLoginDialog = new ZWAcountLoginDialog(mContext);
            zwAccountLoginDialog.show();
            dismiss();
        }else if (v.getId()==ResourceUtil.getIdResIDByName(getContext(), "layout_phone")){
            ZWPhoneLoginDialog zwPhoneLoginDialog = new ZWPhoneLoginDialog(mContext);
            zwPhoneLoginDialog.show();
            dismiss();
        }else if (v.getId()==ResourceUtil.getIdResIDByName(getContext(), "layout_quicklogin")){
            // New credentials are generated only when either value is empty. For example, the
            // first tap creates both and a second tap resends them.
            if (TextUtils.isEmpty(account)||TextUtils.isEmpty(password)) {
                account = CommonFunctionUtils.getRandomAccount();
                password = CommonFunctionUtils.getRandomPassword();
            }
            ControlUI.getInstance().doLoadingReg(account,password);
        }
    }
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }


}
