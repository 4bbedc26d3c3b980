/*
 * Asks the user to confirm a payment in the SDK's own currency and shows the amount passed to the
 * constructor. Confirming starts a YbBalanceTask payment and closes the dialog. The close icon
 * only closes it, and outside taps and the back key do nothing.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.inner.log.LogUtil;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.utils.ResourceUtil;
import com.sdk.inner.utils.task.YbBalanceTask;

public class ZwYoubiPayConfirmDialog extends Dialog implements android.view.View.OnClickListener{

	private Context mContext;
	private ImageView iv_close;
	private TextView tv_price;
	private int price;
	
	public ZwYoubiPayConfirmDialog(Context context, int price) {
		super(context);
		this.mContext = context;
		this.price = price;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_youbi_pay_comfirm"));
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		findViewById(ResourceUtil.getIdResIDByName(getContext(), "btn_pay_comfirm")).setOnClickListener(this);
		tv_price = (TextView)findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_youbi_price"));
		iv_close = (ImageView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "iv_close"));
		// Appending "" turns the int into text; passing the int directly would make setText read
		// it as a string resource ID.
		tv_price.setText(price+"");
		ControlUI.getInstance().mZWpayConfirmDialog = this;
		iv_close.setOnClickListener(this);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "btn_pay_comfirm")) {
			LogUtil.d("确认支付:" + price);
			// The task gets a fixed argument; price is used only for the label and this log line.
			new YbBalanceTask(mContext).pay("21");
			ZwYoubiPayConfirmDialog.this.dismiss();
		
		} else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "iv_close")) {
			ZwYoubiPayConfirmDialog.this.dismiss();
		}
	}

	// The back key does not close this dialog
	@Override
	public void onBackPressed() {
	}
	
}
