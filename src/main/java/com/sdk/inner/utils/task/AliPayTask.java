/*
 * Fetches a payment order from PayService on a worker thread, then handles the reply on the UI
 * thread by casting the stored context to an Activity. A successful reply (code 1) records the
 * order id in the shared base info and opens the H5 cashier with payData. Any other reply, a null
 * reply or a parse error closes the pay dialog and reports -3 to ControlCenter. A Handler
 * separately turns a message that carries a result map into a PayResult, then reports success with
 * the order id last stored by aliPay, or -3 with a reason.
 */
package com.sdk.inner.utils.task;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sdk.inner.base.PayResult;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.service.PayService;

import java.util.Map;

public class AliPayTask {

    /**
     * Must be an Activity: the worker thread casts it to post the reply back to the UI thread, and
     * any other Context makes that cast throw.
     */
    private Context mContext;

	public AliPayTask(Context context) {
        this.mContext=context;
    }
	
    public void aliPay(final String paychannel){
        new Thread(new Runnable(){
            @Override
            public void run() {
                // getOrderInfo runs here, off the UI thread; only the final reference to its
                // result crosses into the UI runnable.
                final HttpResultData resultData = new PayService().getOrderInfo(paychannel);
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resultData==null){
                            ControlUI.getInstance().dismissPayDialog();
                            ControlCenter.getInstance().onResult(-3,"支付宝订单返回为空");
                            return;
                        }
                        try{
                            // optInt yields 0 when code is absent, so such a reply takes the
                            // failure branch; a null state or data throws and lands in the catch
                            // below.
                            int code=resultData.state.optInt("code");
                            String msg=resultData.state.optString("msg");
                            if (code==1){
                                    String payData=resultData.data.optString("payData");
                                    String order_id=resultData.data.optString("order_id");
                                    // The order id is stored before the H5 payment starts, so the
                                    // cashier page's closing can report this same order later.
                                    ControlCenter.getInstance().getBaseInfo().payParam.setOrderId(order_id);
                                    ControlUI.getInstance().AliH5Pay(payData);
                            }else {
                                ControlUI.getInstance().dismissPayDialog();
                                ControlCenter.getInstance().onResult(-3,msg);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            ControlUI.getInstance().dismissPayDialog();
                            ControlCenter.getInstance().onResult(-3,"解析支付宝订单错误");
                        }
                    }
                });
                }
            }).start();
        }

	/**
	 * SDK_PAY_FLAG has the value 1, which handleMessage compares against as a literal rather than
	 * through this constant.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this task, so
	 * handleMessage runs on that thread.
	 */
	private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
		public void handleMessage(Message msg) {
        	if(msg.what==1){
        		ControlUI.getInstance().dismissPayDialog();
        		// msg.obj must hold a Map<String, String>; the cast is unchecked, and any other
        		// type fails when PayResult reads it.
        		PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                // The success branch passes the order id that aliPay stored in payParam, so the
                // report matches the order most recently fetched.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                	ControlCenter.getInstance().onPayResult(ControlCenter.getInstance().getBaseInfo().
                    		payParam.getOrderId());
                } else {
                	// 6001 and 6002 each report their own message and return, so the generic
                	// failure report below is sent only for other statuses.
                	if(TextUtils.equals(resultStatus, "6001")){
                		ControlCenter.getInstance().onResult(-3, "用户取消");
                		return;
					}else if(TextUtils.equals(resultStatus, "6002")){
						ControlCenter.getInstance().onResult(-3, "网络连接出错");
						return;
					}
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                	ControlCenter.getInstance().onResult(-3, "支付不成功");
                }
                
        	}
            
        };
    };

}
