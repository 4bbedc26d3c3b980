/*
 * Shows a registration dialog that collects an account name and password and validates them in
 * checkInput. It also requires the user-agreement checkbox to be ticked before passing the values
 * to ControlUI.doLoadingReg. Closing it reopens the main login UI, and two agreement links each
 * open a WebDialog.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.ui.web.WebDialog;
import com.sdk.inner.utils.ResourceUtil;
import com.sdk.inner.utils.StringHelper;

public class ZWRegDialog extends Dialog implements
        View.OnClickListener{
	private Context mContext;
	private EditText mAcountEdit, mPsdEdit;

	private CheckBox mCheckBox;	//同意用户协议
	
	/**
	 * Taken from ControlCenter when the dialog object is built, so submit writes regName into that
	 * shared instance.
	 */
	BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

	public ZWRegDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutResIDByName(
				getContext(), "dialog_layout_reg_acount"));
		getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		findViewById(
				ResourceUtil.getIdResIDByName(getContext(),
						"float_close")).setOnClickListener(
				this);
		findViewById(
				ResourceUtil.getIdResIDByName(getContext(),
						"submit")).setOnClickListener(
				this);
		mAcountEdit = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_login_acount_editacount"));
		mPsdEdit = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_login_acount_psd"));

		mCheckBox = (CheckBox) findViewById(ResourceUtil.getIdResIDByName(
				getContext(), "dialog_checkbox"));
		findViewById(ResourceUtil.getIdResIDByName(getContext(), "login_textview_xieyi")).setOnClickListener(this);
		findViewById(ResourceUtil.getIdResIDByName(getContext(), "login_textview_xieyi2")).setOnClickListener(this);
		// Registers this instance with ControlUI so that other code can reach the open
		// registration dialog.
		ControlUI.getInstance().mZWRegDialog=this;
		setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 注册界面两个输入框的文字验证
	 */
	private String checkInput(String username, String password) {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			return "账号或密码都不能为空！";
		} else if (username.length() < 4) {
			return "账号不能低于4位字符";
		} else if (username.length() > 15) {
			return "账号不能多于15位字符";
		} else if (password.length() < 6) {
			return "密码不能低于6位字符";
		} else if (password.equals(username)) {
			return "账号和密码不能一样！";
		}
		try {
			if (StringHelper.hasChinese(username) ) {
				return "账号密码中不能包含中文";
			}else if(StringHelper.hasSpace(username) || StringHelper.hasSpace(password)){
				return "账号或密码中不能包含空格";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "账号密码输入错误";
		}
		return null;
	}
	
	@Override
	public void onClick(View v) {

		int closeId = ResourceUtil.getIdResIDByName(getContext(),
				"float_close");
		int submitId = ResourceUtil.getIdResIDByName(getContext(),
				"submit");
		int xieyiId = ResourceUtil.getIdResIDByName(getContext(),
				"login_textview_xieyi");

		int xieyiId2 = ResourceUtil.getIdResIDByName(getContext(),
				"login_textview_xieyi2");

		// Closing hands control back to the main login UI.
		if (v.getId() == closeId) {
			dismiss();
			ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.LOGIN);
		}

		if (v.getId() == submitId) {
			String u = mAcountEdit.getText().toString().trim();
			String p = mPsdEdit.getText().toString().trim();

			// regName is stored before validation, so even rejected input is written to BaseInfo.
			baseInfo.regName=u;
			String error = checkInput(u, p);
			if (error != null) {
				Toast.makeText(mContext, error, Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// The agreement check comes after input validation, so input errors are reported
			// first.
			if (!mCheckBox.isChecked()) {
				Toast.makeText(mContext, "请勾选同意用户协议，即可进入游戏",
						Toast.LENGTH_SHORT).show();
				return;
			}

			ControlUI.getInstance().doLoadingReg(u, p);
		}

		if (v.getId() == xieyiId) {
			// Agreement pages use ControlCenter's context instead of this dialog's.
			new WebDialog(ControlCenter.getInstance().getmContext(), ControlUI.WEB_TYPE.USER_AGREEMENT).show();
		}

		if (v.getId() == xieyiId2) {
			new WebDialog(ControlCenter.getInstance().getmContext(),ControlUI.WEB_TYPE.USER_AGREEMENT2).show();
		}

	}

}
