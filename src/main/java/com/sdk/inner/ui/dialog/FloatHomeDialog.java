/*
 * Builds the floating-menu home panel. It shows the account nickname and user id, opens
 * sub-dialogs for the official-account copy, the account page and the message list, starts a
 * customer service activity, or logs out. Red dots come from per-user stored values and from the
 * message manager's unread count. setRedPointState recomputes them at creation, after menu taps,
 * and when other dialogs call it through ControlUI.mFloatHomeDialog. Dismissing asks
 * FloatWindowManager to refresh its red state, and stopping refreshes its view.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sdk.ChannelSDK;
import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.maneger.FloatMessageManager;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.sohot.SobotMainActivity;
import com.sdk.inner.ui.floatmenu.FloatWindowManager;
import com.sdk.inner.ui.view.BadgeView;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.ResourceUtil;

public class FloatHomeDialog extends Dialog implements View.OnClickListener {
    /**
     * Key prefixes for stored values. The suffix is baseInfo.login.getU(), so each account keeps
     * its own counter and flag.
     */
    public static final String BINGPHONE_COUNTER = "BINGPHONE_COUNTER";//绑定手机红点计数器
    public static final String WX_GONGZHONGHAO = "WX_GONGZHONGHAO";//公众号红点标记

    private Context mContext;
    private TextView tv_uid, tv_exit,mAcount;
    private BadgeView gzhRed, accountRed, messageRed;

    private BaseInfo baseInfo;

    private FloatUserDialog floatUserDialog;
    private FloatGZHDialog floatGZHDialog;
    private FloatMessageListDialog floatMessageListDialog;

    /**
     * Reset to 0 at the start of setRedPointState and increased there for each dot check that
     * leaves a dot visible.
     */
    private int redPointTimes = 0;
    private int  bindPhoneCounter;

    public FloatHomeDialog(Context context) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_home"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Landscape fills the screen, and portrait wraps the height so the panel sits at the
        // bottom. Any other orientation value keeps the window's default size.
        int orientation = mContext.getResources().getConfiguration().orientation;

        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            //横屏
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        getWindow().setGravity( Gravity.BOTTOM);

        mAcount = findViewById(ResourceUtil.getIdResIDByName(getContext(), "floatview_title_account"));
        mAcount.setText("账号："+ControlCenter.getInstance().getBaseInfo().nickName);
        gzhRed = findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_icon_gongzhonghao_red"));
        accountRed = findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_icon_account_red"));
        messageRed = findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_icon_message_red"));
        tv_exit = findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_btn_exit"));
        tv_uid = findViewById(ResourceUtil.getIdResIDByName(getContext(), "floatview_title_uid"));

        setCanceledOnTouchOutside(false);

        // Other dialogs reach this instance through ControlUI to reshow it or refresh its dots.
        ControlUI.getInstance().mFloatHomeDialog = FloatHomeDialog.this;

        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "rl_menu_gzh")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "rl_menu_service")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "rl_menu_account")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "rl_menu_message")).setOnClickListener(this);

        tv_exit.setOnClickListener(this);

        tv_uid.setText("用户ID："+ControlCenter.getInstance().getBaseInfo().gUid);

        baseInfo = ControlCenter.getInstance().getBaseInfo();

        // baseInfo must be set before setRedPointState, which reads baseInfo.login to build its
        // keys.
        initData();
        setRedPointState();
    }

    private void initData() {
        baseInfo = ControlCenter.getInstance().getBaseInfo();
    }

    /**
     * 根据保存的状态刷新账号与公众号红点的显示
     */
    public void setRedPointState() {
        redPointTimes = 0;
        //首先读取保存的值
        int count = CommonFunctionUtils.getIntKeyForValue(mContext, BINGPHONE_COUNTER + baseInfo.login.getU());
        // The account dot shows until the stored counter reaches 3. Example: a counter of 2 shows
        // the dot; the next account-menu tap stores 3 and hides it.
        if (count >= 3) {
            accountRed.setVisibility(View.GONE);
        } else {
            accountRed.setVisibility(View.VISIBLE);
            redPointTimes++;
        }


        // bindPhoneCounter keeps the stored count so the click handler can increment it.
        bindPhoneCounter= CommonFunctionUtils.getIntKeyForValue(mContext,BINGPHONE_COUNTER + baseInfo.login.getU());
        if (bindPhoneCounter>= 3) {
            accountRed.setVisibility(View.GONE);
        } else {
            accountRed.setVisibility(View.VISIBLE);
            redPointTimes++;
        }



        // The official-account dot shows while the stored flag is true; tapping that menu stores
        // false.
        boolean result = CommonFunctionUtils.getStringKeyForBoolValue(mContext, WX_GONGZHONGHAO + baseInfo.login.getU());
        if (result) {
            gzhRed.setVisibility(View.VISIBLE);
            redPointTimes++;
        } else {
            gzhRed.setVisibility(View.GONE);
        }

        // The message dot shows while fetched messages are unread.
        messageRed.setVisibility(FloatMessageManager.getInstance().getNewMessageSize() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After the panel closes, the floating window refreshes its own dot so it matches changes
        // made here.
        FloatWindowManager.getInstance().updateRedState();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing a dialog also stops it, so the floating window view is refreshed after every
        // close.
        FloatWindowManager.getInstance().updateView();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(),"float_close")) {
            dismiss();

        } else if(v.getId()==ResourceUtil.getIdResIDByName(getContext(),"rl_menu_gzh") || v.getId()==ResourceUtil.getIdResIDByName(getContext(),"float_tv_gzh")){
            // The official-account dialog is created on the first tap and reused afterwards, with
            // full-width bottom placement.
            if (floatGZHDialog == null) {
                floatGZHDialog = new FloatGZHDialog(mContext);
                floatGZHDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                floatGZHDialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            floatGZHDialog.show();
            //隐藏公众号红点
            CommonFunctionUtils.setSharePreferences(mContext, WX_GONGZHONGHAO + baseInfo.login.getU(), false);
            // Recomputing at once hides the dot while the panel is still open.
            setRedPointState();

        } else if(v.getId()==ResourceUtil.getIdResIDByName(getContext(),"rl_menu_service")){

            // Opens the customer service activity with a chat page address. NEW_TASK allows the
            // start from a context that is not an Activity.
            Intent intent = new Intent(mContext, SobotMainActivity.class);
            intent.putExtra("address", "https://chat.sobot.com/chat/h5/v2/index.html?sysnum=YOUR_SOBOT_SYSNUM&channelid=20");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);

        } else if(v.getId()==ResourceUtil.getIdResIDByName(getContext(),"float_btn_exit")){
            // Logs out first, then closes the panel, whose dismiss also refreshes the floating
            // window.
            ChannelSDK.getInstance().wdLogout();
            dismiss();

        } else if(v.getId()==ResourceUtil.getIdResIDByName(getContext(),"rl_menu_account")){

            // Each tap increments the in-memory counter and stores it. The stored value outlives
            // the dialog, so the dot stays hidden once the count reaches 3.
            bindPhoneCounter++;
            CommonFunctionUtils.setSharePreferences(mContext,BINGPHONE_COUNTER+baseInfo.login.getU(),bindPhoneCounter);

            setRedPointState();

            // The user dialog is built once and reused, with the same full-width bottom placement.
            if(floatUserDialog==null){
                floatUserDialog=new FloatUserDialog(mContext);
                floatUserDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
                floatUserDialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            floatUserDialog.show();

        } else if(v.getId()==ResourceUtil.getIdResIDByName(getContext(),"rl_menu_message")){
            // A new list each time, so it shows the messages fetched last.
            floatMessageListDialog = new FloatMessageListDialog(mContext);
            floatMessageListDialog.getWindow().setGravity(Gravity.BOTTOM);
            floatMessageListDialog.show();
        }
    }

}
