/*
 * Singleton that keeps the game's OrderInfo and PayCallback from the latest pay call, so that
 * later paySuccess and payFail calls report back to them. pay checks the login through
 * LoginSubUserModel.loginParams, adds the order fields and posts createOrder while a progress
 * dialog is shown. On code 1 it starts XTPayActivity with the server's order number, amount and
 * product name. patchOrder works on its own: it takes its own callback and reports each listed
 * order as a success.
 */
package com.ixtalor.paysdk.bean.pay;

import android.content.Context;
import android.content.Intent;

import com.ixtalor.open.OrderInfo;
import com.ixtalor.open.PayCallback;
import com.ixtalor.paysdk.activity.XTPayActivity;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ProgressUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 支付：用游戏的下单信息在平台下单，再打开收银台（XTPayActivity）选择支付方式、代金券并支付，结果回调给游戏。
 * 补单：查询已付款但还没发给游戏的订单，逐个回调 onPaySuccess。
 */
public class XTPayModel {
    private static final String TAG = "XTPayModel";
    private static XTPayModel instance;

    /**
     * Replaced by each pay call. If a second payment starts before the first finishes, both
     * outcomes go to the newer callback.
     */
    private PayCallback payCallback;
    private OrderInfo orderInfo;

    private XTPayModel() {
    }

    public static XTPayModel Instance() {
        if (instance == null) {
            instance = new XTPayModel();
        }
        return instance;
    }

    public void pay(final Context context, OrderInfo orderInfo, PayCallback callback) {
        // Stored before the login check so that the payFail call just below already reaches this
        // callback.
        this.orderInfo = orderInfo;
        this.payCallback = callback;
        Map<String, String> params = LoginSubUserModel.getInstance().loginParams();
        if (params == null) {
            ToastUtil.show(context, "请先登录");
            payFail(PayCallback.PAY_FAIL, "用户未登录");
            return;
        }
        // These keys are the parameter names the createOrder request sends, so renaming any of
        // them changes the request.
        params.put("productName", orderInfo.getProductName());
        params.put("productDesc", orderInfo.getProductDesc());
        params.put("amount", orderInfo.getAmount());
        params.put("cpOrderId", orderInfo.getCpOrderId());
        params.put("extend", orderInfo.getExtend());
        params.put("serverid", orderInfo.getServerid());
        params.put("servername", orderInfo.getServername());
        params.put("roleid", orderInfo.getRoleid());
        params.put("rolename", orderInfo.getRolename());
        final ProgressUtils progressUtils = new ProgressUtils(context);
        progressUtils.showProgressDialog();
        HttpCom.POST(NetRequestURL.createOrder, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String tag) {
                // The dialog is closed before anything else in every outcome, including
                // cancellation, so it never stays up after the request ends.
                progressUtils.closeProgressDialog();
                try {
                    JSONObject json = new JSONObject(result);
                    String msg = json.optString("msg");
                    // Only code 1 opens checkout. The game is not told of success here; it hears
                    // only when paySuccess is called with the order number.
                    if (json.optInt("code") == 1) {
                        JSONObject data = json.optJSONObject("data");
                        Intent intent = new Intent(context, XTPayActivity.class);
                        intent.putExtra("ordernumber", data.optString("ordernumber"));
                        intent.putExtra("amount", data.optString("amount"));
                        intent.putExtra("productName", data.optString("productName"));
                        context.startActivity(intent);
                    } else {
                        ToastUtil.show(context, msg);
                        payFail(PayCallback.PAY_FAIL, msg);
                    }
                } catch (JSONException e) {
                    // A malformed reply is reported to the game as a failed order with a fixed
                    // message.
                    LogUtils.e(TAG, "createOrder 数据解析异常");
                    payFail(PayCallback.PAY_FAIL, "下单失败");
                }
            }

            @Override
            public void onFailure(String errorMsg, String tag) {
                progressUtils.closeProgressDialog();
                ToastUtil.show(context, "网络异常，请稍后重试");
                payFail(PayCallback.PAY_FAIL, errorMsg);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {
                // A cancelled request closes the dialog but sends nothing to the game.
                progressUtils.closeProgressDialog();
            }
        }, params, "createOrder");
    }

    /**
     * 收银台支付成功
     */
    public void paySuccess(String orderNumber) {
        // Does nothing if pay has not been called. cpOrderId and extend come from the stored
        // order, not from the server, so the game gets checkout's order number paired with its own
        // cpOrderId.
        if (payCallback != null) {
            payCallback.onPaySuccess(orderNumber, orderInfo.getCpOrderId(), orderInfo.getExtend());
        }
    }

    /**
     * 下单失败、支付失败或用户取消
     */
    public void payFail(int code, String msg) {
        if (payCallback != null) {
            payCallback.onPayFail(code, msg);
        }
    }

    /**
     * 补单：已付款未发货的订单逐个回调给游戏
     */
    public void patchOrder(final PayCallback callback) {
        // Patch requests need the same complete login. Without it the call only logs, and the
        // given callback is never invoked.
        Map<String, String> params = LoginSubUserModel.getInstance().loginParams();
        if (params == null) {
            LogUtils.e(TAG, "patchOrder: 用户未登录");
            return;
        }
        HttpCom.POST(NetRequestURL.patchOrder, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String tag) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Any code other than 1 stops here, so no orders are delivered.
                    if (json.optInt("code") != 1) {
                        LogUtils.e(TAG, "补单查询失败：" + json.optString("msg"));
                        return;
                    }
                    JSONArray list = json.optJSONObject("data").optJSONArray("list");
                    // A missing list means zero iterations. Otherwise the orders are delivered in
                    // array order, so a list of two orders calls onPaySuccess twice.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject order = list.optJSONObject(i);
                        LogUtils.i(TAG, "补单：" + order.optString("ordernumber"));
                        // Missing keys arrive as empty strings, because optString returns an empty
                        // string for an absent key.
                        callback.onPaySuccess(order.optString("ordernumber"), order.optString("cpOrderId"), order.optString("extend"));
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "patchOrder 数据解析异常");
                }
            }

            @Override
            public void onFailure(String errorMsg, String tag) {
                LogUtils.e(TAG, "patchOrder onFailure:" + errorMsg);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {
            }
        }, params, "patchOrder");
    }
}
