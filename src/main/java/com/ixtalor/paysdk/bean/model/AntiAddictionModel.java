/*
 * Singleton that asks the server how much play time the logged-in sub-account has left and passes
 * the answer to the game. requestAntiAddictionInfo reuses LoginSubUserModel.loginParams, so
 * nothing is sent unless both the main token and the sub-account token are present. On success the
 * reply goes to the AnnounceTimeCallBack registered on XTApiFactory, and when play must stop the
 * server's message is also shown as a toast. Failures and parse errors are only logged.
 */
package com.ixtalor.paysdk.bean.model;

import com.ixtalor.open.AnnounceTimeCallBack;
import com.ixtalor.open.XTApiFactory;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 防沉迷: 登录后每次回到游戏查询本次还可游戏的时间, 交给游戏的公告时间回调;
 * 不能再玩时提示服务器给的说明
 */
public class AntiAddictionModel {

    private static final String TAG = "AntiAddictionModel";
    private static AntiAddictionModel instance;

    private AntiAddictionModel() {
    }

    public static AntiAddictionModel getInstance() {
        if (instance == null) {
            instance = new AntiAddictionModel();
        }
        return instance;
    }

    public void requestAntiAddictionInfo() {
        Map<String, String> params = LoginSubUserModel.getInstance().loginParams();
        // Null means the login is incomplete, so the request is skipped silently and the game is
        // not told.
        if (params == null) {
            return;
        }
        HttpCom.POST(NetRequestURL.antiAddiction, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String tag) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only code 1 counts as success. Any other code ends with a log, including a
                    // missing code, which optInt reads as 0.
                    if (json.optInt("code") != 1) {
                        LogUtils.e(TAG, "防沉迷查询失败：" + json.optString("msg"));
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    // status 1 可继续游戏, 0 不能继续; remain_time 剩余秒数, -1 不限
                    int status = data.optInt("status", 1);
                    long remainTime = data.optLong("remain_time", -1);
                    String msg = data.optString("msg");
                    AnnounceTimeCallBack callBack = XTApiFactory.getInstance().getAnnounceTimeCallBack();
                    if (callBack != null) {
                        // A blocked player always gets 0, whatever remain_time says. Status 0 with
                        // remain_time 3600 reports 0, status 1 with 1800 reports 1800, and status
                        // 1 with no remain_time reports -1.
                        callBack.onAnnounceTime(status == 0 ? 0 : remainTime, msg);
                    }
                    if (status == 0) {
                        ToastUtil.show(XTApiFactory.getInstance().getContext(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg, String tag) {
                LogUtils.e(TAG, "防沉迷查询失败：" + errorMsg);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {
            }
        }, params, "antiAddiction");
    }
}
