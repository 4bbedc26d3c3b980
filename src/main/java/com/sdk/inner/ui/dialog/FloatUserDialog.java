/*
 * Shows the account panel: red dots for an unbound phone or an unverified real name, plus entries
 * for real-name verification, password change, phone binding and account switching. Closing the
 * panel returns to the home dialog. onCreate binds the views, registers this instance as
 * ControlUI.mFloatUserDialog, and reads the shared BaseInfo from ControlCenter before calling
 * setRedState. Child dialogs are built on their first tap and the same instance is shown again
 * later. setRedState is public so IDVerifyDialog can refresh the dots once verification succeeds.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.utils.ResourceUtil;

public class FloatUserDialog extends Dialog implements View.OnClickListener{
    private FloatBindPhoneDialog mBindingDialog;
    private ZwIDVerifyDialog mVerificationDialog;
    private IDVerifyDialog mIDVerifyDialog;
    private ZWChangePsdDialog mZWChangePsdDialog;
    private ZWChangePsdByPhoneDialog mResetPassDialog;
    private Context context;
    private TextView bindTips;  //手机绑定的小红点提示
    private TextView idverifyTips;  //身份验证的小红点提示
    private TextView tv_to_bindphone;  //立即绑定
    private TextView tv_to_realname;  //立即实名
    /**
     * Snapshot taken in onCreate and replaced only in the bind-phone branch; the real-name branch
     * reads whatever is held here.
     */
    private BaseInfo baseInfo;

    public FloatUserDialog(Context context) {
        super(context, ResourceUtil.getStyleResIDByName(context,"dialogFullScreen"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_userinfo"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(),"float_close")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(),"userinfo_id_verify")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(),"userinfo_change_password")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(),"floatview_switchAcount")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(),"userinfo_bind_phone")).setOnClickListener(this);
        bindTips = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "userinfo_bind_phone_tips"));
        tv_to_bindphone = (TextView)findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_to_bindphone"));
        tv_to_realname = (TextView)findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_to_realname"));
        idverifyTips  = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "userinfo_id_verify_tips"));
        // Must be set before an IDVerifyDialog reports success, because that dialog calls
        // setRedState through this reference.
        ControlUI.getInstance().mFloatUserDialog = this;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //1验证手机是否绑定，2验证身份是否认证
       baseInfo = ControlCenter.getInstance().getBaseInfo();
       setRedState();
    }

    /**
     * 设置红色状态小点点
     */
    public void  setRedState(){
        // Reads BaseInfo again instead of using the field, so a call made after verification sees
        // the updated flags. A finished step hides both its dot and its "bind now" or "verify now"
        // label; an open step shows the dot and leaves the label as the layout sets it.
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        if(baseInfo.loginResult.getBindPhone()){
            bindTips.setVisibility(View.GONE);
            tv_to_bindphone.setVisibility(View.GONE);
        }else{
            bindTips.setVisibility(View.VISIBLE);
        }

        if(baseInfo.loginResult.isTrueName()){
            idverifyTips.setVisibility(View.GONE);
            tv_to_realname.setVisibility(View.GONE);
        }else{
            idverifyTips.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(),"float_close")){
            dismiss();
            if(ControlUI.getInstance().mFloatHomeDialog !=null){
                ControlUI.getInstance().mFloatHomeDialog.show();
            }
        }else if(v.getId() == ResourceUtil.getIdResIDByName(getContext(),"userinfo_id_verify")){
            // An already verified user gets a toast instead of the form.
            if(baseInfo.loginResult.isTrueName()){
                Toast.makeText(context,"已通过实名认证",Toast.LENGTH_SHORT).show();
                return;
            }
            if(mIDVerifyDialog==null){
                mIDVerifyDialog = new IDVerifyDialog(context);
            }
            mIDVerifyDialog.show();
        }else if(v.getId() == ResourceUtil.getIdResIDByName(getContext(),"userinfo_change_password")){
             if (mZWChangePsdDialog == null)
			    mZWChangePsdDialog = new ZWChangePsdDialog(context);
                 mZWChangePsdDialog.show();

        }else if(v.getId() == ResourceUtil.getIdResIDByName(getContext(),"floatview_switchAcount")){
           // Switching account logs out, closes the SDK UI through ControlUI, and also dismisses
           // this dialog directly.
           ControlCenter.getInstance().logout();
            ControlUI.getInstance().closeSDKUI();
            dismiss();
        }else if(v.getId() == ResourceUtil.getIdResIDByName(getContext(),"userinfo_bind_phone")){
            // Refreshes the field from ControlCenter before testing the flag, so a phone bound
            // since onCreate is seen here; a bound account gets a toast with baseInfo.phoneNum.
            baseInfo = ControlCenter.getInstance().getBaseInfo();
            if(baseInfo.loginResult.getBindPhone()){
                Toast.makeText(context,"已绑定手机"+baseInfo.phoneNum,Toast.LENGTH_SHORT).show();
                return;
            }
            if(mBindingDialog == null){
                mBindingDialog = new FloatBindPhoneDialog(context);
            }
            mBindingDialog.show();
        }
    }
}
