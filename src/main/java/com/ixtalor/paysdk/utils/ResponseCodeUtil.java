package com.ixtalor.paysdk.utils;

import android.app.Activity;
import android.content.Context;

import com.ixtalor.open.XTApiFactory;
import com.ixtalor.open.XTExitObsv;
import com.ixtalor.open.XTExitResult;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;

/**
 * 接口返回码的统一处理: 1001 登录已失效, 清除登录并重新登录
 */
public class ResponseCodeUtil {

    /** 登录已失效 */
    public static final int CODE_TOKEN_INVALID = 1001;

    private static ResponseCodeUtil instance;

    private ResponseCodeUtil() {
    }

    public static ResponseCodeUtil getInstance() {
        if (instance == null) {
            instance = new ResponseCodeUtil();
        }
        return instance;
    }

    public void responseDealWith(Context context, int code, String msg) {
        if (code != CODE_TOKEN_INVALID) {
            ToastUtil.show(context, msg);
            return;
        }
        ToastUtil.show(context, TextUtils.isEmpty(msg) ? "登录已失效，请重新登录" : msg);
        XTApiFactory factory = XTApiFactory.getInstance();
        Context game = factory.getContext();
        factory.stopFloating(game);
        LoginUserModel.getInstance().clearUserLoginInfo(context);
        LoginSubUserModel.getInstance().clearSubUserLoginInfo(context);
        XTExitObsv obsv = factory.getLogoutCallback();
        if (obsv != null) {
            XTExitResult result = new XTExitResult();
            result.mResultCode = -5;
            obsv.onExitFinish(result);
        }
        factory.startLogin(game, factory.getLoginCallback(), 8888);
        // 个人中心里的页面: finish 传到宿主, 关闭整个菜单
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
