/*
 * Shows the phone number already bound, as reported by the host BindPhoneActivity, and lets the
 * user start changing it. Tapping the update button fetches the user's info with the stored token.
 * If has_password is 1, it moves on to BindPhoneThreeFragment to verify the old number. If it is
 * 0, it asks for a security password to be set first.
 */
package com.ixtalor.paysdk.fragment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.BindPhoneActivity;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 已绑定手机号
 */
public class BindPhoneTwoFragment extends XTBaseFragment {

    private TextView tvBindMobile;
    private TextView tvUpdateBindPhone;
    public static final String TAG = "BindPhoneTwoFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(getLayout("xt_fragment_bind_phone_two"), container, false);
        tvBindMobile = inflate.findViewById(getId("xt_tv_bind_mobile"));
        tvUpdateBindPhone = inflate.findViewById(getId("xt_tv_update_bind_phone"));
        // The host must be a BindPhoneActivity; its getMobile supplies the number shown.
        BindPhoneActivity activity = (BindPhoneActivity) getActivity();
        LogUtils.e(TAG, activity.getMobile());
        tvBindMobile.setText("已绑定手机号:" + activity.getMobile());
        tvUpdateBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserInfo();
            }
        });
        return inflate;
    }

    /**
     * Kept as a field because this fragment does not implement NetWorkCallback itself.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            LogUtils.i(TAG, tag + ":请求成功:" + result);
            try {
                JSONObject dataObj = new JSONObject(result);
                int code = dataObj.optInt("code");
                if (code == 1) {    //信息获取成功
                    JSONObject data = dataObj.optJSONObject("data");
                    JSONObject userInfo = data.optJSONObject("userInfo");
                    int hasPassWord = userInfo.optInt("has_password");
                    // Only values 1 and 0 are handled; any other has_password value leaves the
                    // screen unchanged without a message.
                    if (hasPassWord == 1) {  //已有安全密码
                        LogUtils.e(TAG, "安全密码：" + hasPassWord);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(getId("frameLayout_bind_phone"), new BindPhoneThreeFragment());
                        transaction.commit();
                    } else if (hasPassWord == 0) {   //未设置安全密码
                        ToastUtil.show(getActivity(), "请先设置安全密码");
                    }
                } else {    //信息获取失败
                    LogUtils.e(TAG, "个人信息获取失败" + dataObj.optString("msg"));
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "个人信息获取异常");
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String result, String tag) {
            LogUtils.i(TAG, tag + "--->onFailure:  " + result);
        }

        @Override
        public void onCancelled(Callback.CancelledException e, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };

    public void getUserInfo() {
        LoginUserModel user = LoginUserModel.getInstance();
        // Without a login token it returns silently, with no toast.
        if (user == null || TextUtils.isEmpty(user.getToken())) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("token", user.getToken());
        HttpCom.POST(NetRequestURL.getUserInfo, mNetWorkCallback, map, "getUserInfo");
    }

}
