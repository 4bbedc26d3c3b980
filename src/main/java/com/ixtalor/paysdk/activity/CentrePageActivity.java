/*
 * Base for personal-centre pages that call the server. tokenParams builds the request parameters,
 * backToAccount wires the back button to the account layer, and notifyAccountPage tells the
 * account page to reload after a change. Each page is its own NetWorkCallback: failures get a
 * default log and toast, and cancellations are ignored unless a subclass overrides them.
 */
package com.ixtalor.paysdk.activity;

import android.view.View;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.AccountSetSuccessCallback;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.CallbackUtil;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * 个人中心里请求接口的页面: 带 token 的参数, 返回账号页, 通知账号页刷新
 */
public abstract class CentrePageActivity extends XTBaseActivity implements NetWorkCallback {

    /** token 参数; 未登录时提示并返回 null */
    protected Map<String, String> tokenParams() {
        LoginUserModel model = LoginUserModel.getInstance();
        // A null return means "stop": the toast has already been shown, so every caller returns
        // without sending a request.
        if (TextUtils.isEmpty(model.getToken())) {
            ToastUtil.show(this, "请先登录");
            return null;
        }
        // A new map is built on each call, so callers can add their own keys without affecting
        // other requests.
        Map<String, String> params = new HashMap<>();
        params.put("token", model.getToken());
        return params;
    }

    /** 账号页的子页面: xt_ll_back 关闭全屏层回到账号页 */
    protected void backToAccount() {
        findViewById(getId("xt_ll_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountActivity.hideFrameLayout();
            }
        });
    }

    /** 通知账号页刷新 (认证、二级密码、小号) */
    protected void notifyAccountPage() {
        AccountSetSuccessCallback callback = CallbackUtil.getInstance().getSuccessCallback();
        // If no success callback has been set, nothing is refreshed and no error is raised.
        if (callback != null) {
            callback.setOnSuccessCallback();
        }
    }

    /** 请求失败: 提示网络异常 */
    @Override
    public void onFailure(String ex, String tag) {
        LogUtils.e(getClass().getSimpleName(), tag + "--->onFailure:" + ex);
        ToastUtil.show(this, "网络异常，请稍后再试");
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {

    }
}
