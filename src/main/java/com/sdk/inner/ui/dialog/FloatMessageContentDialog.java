/*
 * Shows one message's title, creation time and content from the NewsBean passed in, at full window
 * width. A null bean leaves the three text views as the layout defines them. onCreate registers
 * the instance in ControlUI.mFloatMessageContentDialog. Closing it reshows the home panel held in
 * ControlUI.mFloatHomeDialog, when there is one, to return to the menu.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sdk.inner.bean.NewsBean;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.utils.ResourceUtil;

public class FloatMessageContentDialog extends Dialog implements View.OnClickListener {

	private Context context;

	private NewsBean newsBean;

	private TextView tv_title, tv_date, tv_content;

	private StringBuilder sb = new StringBuilder();

	public FloatMessageContentDialog(Context context, NewsBean newsBean) {
		super(context);
		this.context = context;
		this.newsBean = newsBean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_message_content"));
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
		tv_title = findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_message_title"));
		tv_date = findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_message_date"));
		tv_content = findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_tv_message_content"));
		// The bean is read only in onCreate, so the texts are fixed for the life of this dialog.
		if (newsBean != null) {
			tv_title.setText(newsBean.getTitle());
			tv_date.setText(newsBean.getCreate_time());
			tv_content.setText(newsBean.getContent());
		}

		ControlUI.getInstance().mFloatMessageContentDialog = FloatMessageContentDialog.this;

		
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==ResourceUtil.getIdResIDByName(getContext(),"float_close")){
			dismiss();
			// The home panel is reshown only if it was created earlier. Because it already exists,
			// its onCreate does not run again, and its labels keep their earlier values.
			if(ControlUI.getInstance().mFloatHomeDialog!=null){
				ControlUI.getInstance().mFloatHomeDialog.show();
			}
		}

	}
}
