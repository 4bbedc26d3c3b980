package com.sdk.inner.utils.task;

import com.sdk.inner.base.PayParam;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.service.PayService;

/**
 * Makes the order of an H5 payment (service sdk.pay.h5order, reply data: order_id, url) on a worker
 * thread and opens the cashier page at url; failures are reported with onResult(-3).
 */
public class H5GetOrderTask {

    public void getOrderId(final PayParam payParam) {
        // The request runs off the main thread. Its result is handled on the main thread, which
        // opens UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResultData resultData = new HttpTask().postData("sdk.pay.h5order", PayService.orderFields(payParam));
                ControlCenter.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // No reply, a code other than 1, or no data all fail with -3. The text is
                        // the server's msg, or the fallback when there is no reply at all.
                        if (resultData.state == null || resultData.state.optInt("code") != 1 || resultData.data == null) {
                            ControlCenter.getInstance().onResult(-3,
                                    resultData.state == null ? "获取订单失败" : resultData.state.optString("msg"));
                            return;
                        }
                        // The order id is stored on payParam before the cashier page opens.
                        payParam.setOrderId(resultData.data.optString("order_id"));
                        ControlUI.getInstance().openWebPage(resultData.data.optString("url"), "pay");
                    }
                });
            }
        }).start();
    }
}
