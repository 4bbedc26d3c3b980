/*
 * Runs a balance payment for the given channel. The order request goes to PayService on a worker
 * thread, and the reply is handled on the UI thread through the context cast to an Activity. Code
 * 1 closes the pay dialog, shows a success toast and hands the order id to onPayResult. Any other
 * code toasts the server message and reports -3.
 */
package com.sdk.inner.utils.task;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.service.PayService;

/**
 *
 * 游币余额付款
 */
public class YbBalanceTask {
	
	/**
	 * Has to be an Activity for the runOnUiThread cast to succeed.
	 */
	private Context mContext;
	
	public YbBalanceTask(Context context) {
        this.mContext=context;
    }

    public void pay(final String paychannel){
        new Thread(new Runnable(){
            @Override
            public void run() {
                final HttpResultData resultData = new PayService().getOrderInfo(paychannel);
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	// A null reply skips the toast and reports -3 with a generic message.
                    	if(resultData == null){
                    		ControlUI.getInstance().dismissPayDialog();
                    		ControlCenter.getInstance().onResult(-3,"支付错误");
                    			return;
                    	}
                        try{
                            int code=resultData.state.optInt("code");
                            String msg=resultData.state.optString("msg");
                            // Codes other than 1, including 0 for a missing code, count as
                            // failure.
                            if (code==1){
                            	ControlUI.getInstance().dismissPayDialog();
                                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                            	String orderId = resultData.data.optString("order_id");
								ControlCenter.getInstance().onPayResult(orderId);
                            }else {
                            	ControlUI.getInstance().dismissPayDialog();
                            	Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            	ControlCenter.getInstance().onResult(-3,msg);
                            }
                        }catch (Exception e){
                            // A null state or data ends up here.
                            e.printStackTrace();
                            ControlUI.getInstance().dismissPayDialog();
                            ControlCenter.getInstance().onResult(-3,"支付错误");
                        }
                    }
                });
                }
            }).start();
        }
}
