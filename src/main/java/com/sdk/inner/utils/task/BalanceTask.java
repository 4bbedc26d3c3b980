/*
 * Pays from the platform balance. A worker thread requests the order from PayService, and the
 * reply is handled on the UI thread through the context cast to an Activity. On code 1 the pay
 * dialog closes, a success toast shows and the order id goes to onPayResult. Any other code closes
 * the dialog, toasts the server message and reports -3.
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
 * 平台余额付款
 */
public class BalanceTask {
	
	/**
	 * Must be an Activity, or the cast in pay throws on the worker thread.
	 */
	private Context mContext;
	
	public BalanceTask(Context context) {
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
                    	if(resultData == null){
                    		ControlUI.getInstance().dismissPayDialog();
                    		ControlCenter.getInstance().onResult(-3,"支付错误");
                    			return;
                    	}
                        try{
                            // A missing code reads as 0 and takes the failure branch.
                            int code=resultData.state.optInt("code");
                            String msg=resultData.state.optString("msg");
                            if (code==1){
                            	ControlUI.getInstance().dismissPayDialog();
                                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                            	// optString gives an empty string when order_id is absent, and
                            	// that empty id is still passed on.
                            	String orderId = resultData.data.optString("order_id");
								ControlCenter.getInstance().onPayResult(orderId);
                            }else {
                            	ControlUI.getInstance().dismissPayDialog();
                            	Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            	ControlCenter.getInstance().onResult(-3,msg);
                            }
                        }catch (Exception e){
                            // If state or data is null, the exception lands here.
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
