/*
 * Shows a modal tip whose text comes from the constructor, with a confirm button and a close icon.
 * When CheckTimeOutHelper's timeout flag is 1, the close icon is hidden, so confirm is the only
 * way out. Confirm then stops ControlCenter's check-time handler and logs out through ChannelSDK.
 * With any other flag, both buttons just dismiss. onCreate stores the instance in
 * ControlUI.mFcmTipsDialog, and outside touches and the back key are ignored.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.ChannelSDK;
import com.sdk.inner.maneger.CheckTimeOutHelper;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.utils.ResourceUtil;

public class FcmTipsDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView tvMsg;
    private String mMsg;
    private ImageView iv_close;

    public FcmTipsDialog(Context context, String msg) {
        super(context);
        mContext = context;
        mMsg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(),"zw_dialog_check_timeout_tips"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "btn_confirm")).setOnClickListener(this);
        iv_close = findViewById(ResourceUtil.getIdResIDByName(getContext(), "iv_close"));
        // The flag is read once when the dialog is created, so a change while it is showing does
        // not update the icon.
        if (CheckTimeOutHelper.getInstance().getTimeout() == 1){
            iv_close.setVisibility(View.GONE);
        }else {
            iv_close.setVisibility(View.VISIBLE);
        }
        tvMsg = findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_tips"));
        ControlUI.getInstance().mFcmTipsDialog = FcmTipsDialog.this;
        iv_close.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        tvMsg.setText(mMsg);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getIdResIDByName(getContext(), "btn_confirm")) {
            //可关闭型防沉迷，点击后关闭该弹框，仍然登录
            //强制下线型，点击后，登出该账号

            if (CheckTimeOutHelper.getInstance().getTimeout() == 1) {
                //强制下线登出
                ControlCenter.getInstance().mCheckTimeHandler.removeCallbacksAndMessages(null);
                // Handler callbacks and messages are removed before wdLogout, so no queued timeout
                // check runs for the account being logged out.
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
