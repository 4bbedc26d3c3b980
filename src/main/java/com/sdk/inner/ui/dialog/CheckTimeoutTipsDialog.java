/*
 * Shows a modal tip whose text comes from the constructor and whose layout has a confirm button.
 * onCreate registers the instance in ControlUI.mZWCheckTimeoutTipsDialog so other code can reach
 * the showing dialog. Confirm reads CheckTimeOutHelper's timeout flag: with 1 it clears
 * ControlCenter's check-time handler and logs out through ChannelSDK, and with any other value it
 * only dismisses. Outside touches and the back key do not close it.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sdk.ChannelSDK;
import com.sdk.inner.maneger.CheckTimeOutHelper;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.utils.ResourceUtil;

/**
 * 防沉迷警告弹框
 */
public class CheckTimeoutTipsDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView tvMsg;
    private String mMsg;

    public CheckTimeoutTipsDialog(Context context, String msg) {
        super(context);
        mContext = context;
        mMsg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(),"zw_dialog_fcm_tips"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "btn_confirm")).setOnClickListener(this);
        tvMsg = findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_tips"));
        ControlUI.getInstance().mZWCheckTimeoutTipsDialog = CheckTimeoutTipsDialog.this;
        setCanceledOnTouchOutside(false);
        tvMsg.setText(mMsg);
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name on every click and compared with the clicked view's id, as in
        // onCreate.
        if (view.getId() == ResourceUtil.getIdResIDByName(getContext(), "btn_confirm")) {
            //可关闭型防沉迷，点击后关闭该弹框，仍然登录
            //强制下线型，点击后，登出该账号

            if (CheckTimeOutHelper.getInstance().getTimeout() == 1) {
                //强制下线登出
                ControlCenter.getInstance().mCheckTimeHandler.removeCallbacksAndMessages(null);
                // Pending work is cleared from mCheckTimeHandler first, so nothing queued there
                // runs after the account is logged out.
                ChannelSDK.getInstance().wdLogout();
            }
            dismiss();
        } else if (view.getId() == ResourceUtil.getIdResIDByName(getContext(), "iv_close")) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        //按下BACK物理按钮，不做任何处理
    }
}
