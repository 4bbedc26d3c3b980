/*
 * Chooses the phone-binding step from the logged-in user's mobile number. With no number it shows
 * BindPhoneFourFragment; otherwise it shows BindPhoneTwoFragment. The fragment goes into
 * frameLayout_bind_phone, and the back button closes AccountActivity's full-screen layer.
 */
package com.ixtalor.paysdk.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.fragment.BindPhoneFourFragment;
import com.ixtalor.paysdk.fragment.BindPhoneTwoFragment;
import com.ixtalor.paysdk.utils.TextUtils;

/**
 * 绑定手机: 已绑定时显示绑定的号码 (可更换: 先验证原手机, 再绑新手机), 未绑定时直接绑定
 */
public class BindPhoneActivity extends XTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_bind_phone"));
        findViewById(getId("xt_ll_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountActivity.hideFrameLayout();
            }
        });
        // getMobile returns "" both when there is no user model and when the number is null, so
        // one isEmpty check covers both cases.
        Fragment fragment = TextUtils.isEmpty(getMobile()) ? new BindPhoneFourFragment() : new BindPhoneTwoFragment();
        getFragmentManager().beginTransaction().replace(getId("frameLayout_bind_phone"), fragment).commit();
    }

    /**
     * 当前绑定的手机号, 未绑定为空
     */
    public String getMobile() {
        LoginUserModel model = LoginUserModel.getInstance();
        // Never returns null, so callers can test it with isEmpty or equals directly.
        return model == null || model.getMobile() == null ? "" : model.getMobile();
    }
}
