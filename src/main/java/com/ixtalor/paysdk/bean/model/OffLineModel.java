/*
 * Singleton that posts an offline notice for the current sub-account, using the same token-and-uid
 * map as the other models. The request is skipped when loginParams returns null. Whatever comes
 * back, success code or not, is only logged; nothing is reported to the game or retried.
 */
package com.ixtalor.paysdk.bean.model;

import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 下线: 游戏切到后台时告诉服务器本次游戏结束 (防沉迷计时用)
 */
public class OffLineModel {

    private static final String TAG = "OffLineModel";
    private static OffLineModel instance;

    private OffLineModel() {
    }

    public static OffLineModel getInstance() {
        if (instance == null) {
            instance = new OffLineModel();
        }
        return instance;
    }

    public void requestOffLine() {
        Map<String, String> params = LoginSubUserModel.getInstance().loginParams();
        if (params == null) {
            return;
        }
        HttpCom.POST(NetRequestURL.offline, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String tag) {
                try {
                    JSONObject json = new JSONObject(result);
                    // The reply's code and message are logged at error level even on success. A
                    // body that is not JSON falls through to the catch below.
                    LogUtils.e(TAG, "下线：" + json.optInt("code") + " " + json.optString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg, String tag) {
                LogUtils.e(TAG, "下线失败：" + errorMsg);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {
            }
        }, params, "offline");
    }
}
