package com.sdk.inner.utils.task;

import android.app.Activity;
import android.content.Context;

import com.sdk.inner.base.PayParam;
import com.sdk.inner.maneger.FloatMessageManager;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.service.PayService;

/**
 * Asks the server how this payment is made (service sdk.pay.state, reply data.h5: 1 the H5 cashier,
 * 0 the SDK's pay-method dialog) and the balances that dialog shows and checks (sdk.info.getBoxBalance), on a
 * worker thread, and starts that flow on the UI thread. The Context must be an Activity.
 */
public class PayStateTask {
    /**
     * This is cast to Activity later. Any other Context throws ClassCastException on the worker
     * thread, and no result is reported.
     */
    private final Context mContext;

    public PayStateTask(Context context) {
        this.mContext = context;
    }

    public void getPayState(final PayParam payParam) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResultData resultData = new HttpTask().postData("sdk.pay.state", PayService.orderFields(payParam));
                // This runs on the worker before the UI step, so the dialog can read mUserBalance.
                // It runs even when the state request failed.
                FloatMessageManager.getInstance().getBoxBalance(mContext);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the game gets -3 with the server's msg or the fallback, and
                        // no pay flow starts.
                        if (resultData.state == null || resultData.state.optInt("code") != 1) {
                            ControlCenter.getInstance().onResult(-3,
                                    resultData.state == null ? "获取支付方式失败" : resultData.state.optString("msg"));
                            return;
                        }
                        // Missing data, or an h5 value other than 1, leads to the SDK's own
                        // dialog.
                        if (resultData.data != null && resultData.data.optInt("h5") == 1) {
                            ControlCenter.getInstance().H5Pay(payParam);
                        } else {
                            ControlUI.getInstance().showPayDialog(mContext);
                        }
                    }
                });
            }
        }).start();
    }
}
