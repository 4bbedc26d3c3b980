/*
 * Tells the user that a recharge is needed and offers to open the recharge center page. The pay
 * button sends the URL from FloatMessageManager in an ACTION_VIEW intent, so the system picks an
 * app to show it, and then dismisses. The close icon only dismisses, and outside taps and the back
 * key are ignored.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sdk.inner.log.LogUtil;
import com.sdk.inner.maneger.FloatMessageManager;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.utils.ResourceUtil;

public class ZwYoubiPayTipsDialog extends Dialog implements android.view.View.OnClickListener{
	private Context mContext;
	private ImageView iv_close;
	
	public ZwYoubiPayTipsDialog(Context context) {
		super(context);
		this.mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_youbi_pay_tips"));
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		findViewById(ResourceUtil.getIdResIDByName(getContext(), "btn_pay")).setOnClickListener(this);
		iv_close = (ImageView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "iv_close"));
		// Registers the open dialog with ControlUI so other code can reach it while it is shown.
		ControlUI.getInstance().mZWpayTipsDialog = this;
		iv_close.setOnClickListener(this);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "btn_pay")) {
			// Open the recharge page in the browser
			String centerUrl = FloatMessageManager.getInstance().getCenterUrl(getContext());
			Intent intent = new Intent();        
			intent.setAction(Intent.ACTION_VIEW);    
			Uri content_url = Uri.parse(centerUrl);   
			intent.setData(content_url);  
			// The activity is started from the Context given to the constructor, not from the
			// dialog's own getContext().
			mContext.startActivity(intent);
			LogUtil.d("充值页面：" + centerUrl);
			// Dismissing after startActivity means the dialog is gone when the user returns from
			// the browser.
			ZwYoubiPayTipsDialog.this.dismiss();
		
		} else if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "iv_close")) {
			ZwYoubiPayTipsDialog.this.dismiss();
		}
	}
	
	// The back key does not close this dialog
	@Override
	public void onBackPressed() {
	}
	
}
