package com.game.sdk.pay;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.domain.PayRequestBean;
import com.game.sdk.domain.PayResultBean;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.UrlConfig;
import com.game.sdk.listener.OnPaymentListener;
import com.game.sdk.util.GsonUtil;
import com.kymjs.rxvolley.RxVolley;

/**
 * The pay page's JS object "huosdk". The page calls checkPay(orderId) when the user says the order is paid and
 * cancelPay() when the user gives up. The order's state is asked of the server under the pay page's key; the outcome
 * goes once to the pay screen (PayCallback) and to the game's OnPaymentListener of this page's order. A screen closed
 * without an outcome reports a cancel.
 */
public class PayBridge {
    /**
     * Static, so every pay page shares it: the last value set shows in each success message.
     */
    private static String payExtra;
    private final Activity activity;
    private final String authKey;
    private final PayCallback payCallback;
    /**
     * Copied when the bridge is built, so later showPay calls do not change where this page's
     * outcome goes.
     */
    private final OnPaymentListener listener = HuosdkInnerManager.getInstance().getPaymentListener();
    private float amount;
    private String orderId;
    /**
     * Set before anything is reported, so each page reports exactly one outcome, whatever arrives
     * later.
     */
    private boolean reported;

    /**
     * @param authKey the authkey the pay page was opened with
     */
    public PayBridge(Activity activity, String authKey, PayCallback payCallback) {
        this.activity = activity;
        this.authKey = authKey;
        this.payCallback = payCallback;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    /** The product name, shown in the result. */
    public static void setPayExtra(String extra) {
        payExtra = extra;
    }

    @JavascriptInterface
    public void checkPay(final String orderId) {
        // JavaScript calls arrive off the main thread. Moving the work to the UI thread keeps
        // orderId and reported on one thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Kept so resume can ask again after the user returns from another app.
                PayBridge.this.orderId = orderId;
                query(true);
            }
        });
    }

    @JavascriptInterface
    public void cancelPay() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fail(-2, "取消支付", true);
            }
        });
    }

    /** Back from another app (e.g. a wallet): a known order that is paid by now is reported. */
    public void resume() {
        // A silent query: an unpaid or failed answer reports nothing and the page stays open.
        if (orderId != null && !reported) {
            query(false);
        }
    }

    /**
     * The screen is going away, so only the game's listener hears the cancel; payCallback is not
     * called.
     */
    public void destroy() {
        if (!reported) {
            reported = true;
            HuosdkInnerManager.getInstance().onPayError(listener, new PaymentErrorMsg(-2, "取消支付", amount));
        }
    }

    private void query(final boolean reportUnpaid) {
        // Uses the pay page's key, not a new one, so the server's answer decodes with the key it
        // expects.
        HttpParamsBuild build = new HttpParamsBuild(GsonUtil.getGson().toJson(new PayRequestBean(null, orderId)),
                authKey);
        HttpCallbackDecode<PayResultBean> callback = new HttpCallbackDecode<PayResultBean>(activity, build.getAuthkey()) {
            @Override
            public void onDataSuccess(PayResultBean data) {
                // Any status other than 1 counts as unpaid.
                if (data.status == 1) {
                    succeed();
                } else if (reportUnpaid) {
                    fail(-1, "订单未支付", false);
                }
            }

            @Override
            public void onFailure(String errorNo, String errorMsg) {
                if (reportUnpaid) {
                    // The server's or network message is passed on under code -1.
                    fail(-1, errorMsg, false);
                }
            }
        };
        callback.setShowTs(false);
        // The loading dialog shows only for checks the user started.
        callback.setShowLoading(reportUnpaid);
        RxVolley.post(UrlConfig.getPayQueryUrl(), build.getHttpParams(), callback);
    }

    private void succeed() {
        if (reported) {
            return;
        }
        // Marked before the calls, so a call coming back in from a listener or payCallback is
        // ignored.
        reported = true;
        String msg = "支付成功：" + payExtra;
        HuosdkInnerManager.getInstance().onPaySuccess(listener, new PaymentCallbackInfo(msg, amount));
        payCallback.onPaySuccess(msg, amount);
    }

    /**
     * isUserOperation is true only for cancelPay. msg is passed as both errorMsg and resultMsg.
     */
    private void fail(int code, String msg, boolean isUserOperation) {
        if (reported) {
            return;
        }
        reported = true;
        HuosdkInnerManager.getInstance().onPayError(listener, new PaymentErrorMsg(code, msg, amount));
        payCallback.onPayFailure(msg, amount, isUserOperation, msg);
    }
}
