/*
 * Forces real-name verification before play. A full-screen dialog that the user cannot cancel
 * collects a name and an ID number and sends them to LoginService on a worker thread. The server's
 * state code comes back to the UI through a Handler. On success it marks the login result as
 * verified, records the user in the trueNameList preferences and refreshes the floating menu's red
 * dots; on failure it shows the server's message. The close button can log the account out
 * instead, and onStop starts login again whenever no user is logged in.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.service.LoginService;
import com.sdk.inner.utils.ResourceUtil;
import com.sdk.inner.utils.SPUtil;

import org.json.JSONObject;

/**
 * 强制性实名认证
 */
public class ZwIDVerifyForceDialog extends Dialog implements
		android.view.View.OnClickListener {

	private EditText mTrueName;
	private EditText mIDCard;
	private ImageView mIvClose;
	private String errorMsg = "";
	/**
	 * False until the close button has been tapped once; onClick uses it to tell a first tap from
	 * a second.
	 */
	private boolean toggleState = false;
	private Context mContext;
	private BaseInfo baseInfo;
	/**
	 * 1 shows the close button, 2 hides it, and any other value keeps the layout's default
	 * visibility.
	 */
	private int mTrueNameSwitch;

	/**
	 * Gets the server's state code as msg.what: 1 closes the SDK UI, flags the user as verified
	 * and dismisses, while every other code toasts errorMsg, which the worker thread sets before
	 * sending.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ControlUI.getInstance().closeSDKUI();
				Toast.makeText(mContext, "实名认证成功", Toast.LENGTH_SHORT).show();
				ControlCenter.getInstance().getBaseInfo().loginResult.setTrueName(true);
				if (ControlUI.getInstance().mFloatHomeDialog != null)
					ControlUI.getInstance().mFloatHomeDialog
							.setRedPointState();
				if (ControlUI.getInstance().mFloatUserDialog != null)
					ControlUI.getInstance().mFloatUserDialog.setRedState();
				ZwIDVerifyForceDialog.this.dismiss();
			} else {
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}

	};

	public ZwIDVerifyForceDialog(Context context, int mTrueNameSwitch) {
		super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
		mContext = context;
		// With cancel disabled, the back key and outside taps cannot close the dialog, so only a
		// successful verification or the logout path dismisses it.
		setCancelable(false);
		this.mTrueNameSwitch = mTrueNameSwitch;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_idverify_force"));
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
		mIvClose = (ImageView)findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close"));
		findViewById(ResourceUtil.getIdResIDByName(getContext(), "submit")).setOnClickListener(this);
		mTrueName = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_trueName"));
		mIDCard = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_idcard"));

		getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		baseInfo = ControlCenter.getInstance().getBaseInfo();
		// Registers the open dialog with ControlUI so other code can reach it; onStop clears the
		// reference.
		ControlUI.getInstance().mIDVerifyForceDialog = this;
		if (mTrueNameSwitch == 1) {
			mIvClose.setVisibility(View.VISIBLE);
		} else if (mTrueNameSwitch == 2) {
			mIvClose.setVisibility(View.GONE);
		}
		mTrueName.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 of getCompoundDrawables is the right-hand drawable; without one the
				// touch is left to the EditText.
				Drawable drawable = mTrueName.getCompoundDrawables()[2];
				if (drawable == null)
					return false;
				if (event.getAction() != MotionEvent.ACTION_UP)
					return false;
				// Tap on the right-hand drawable clears the field
				if (event.getX() > mTrueName.getWidth()
						- mTrueName.getPaddingRight()
						- drawable.getIntrinsicWidth()) {
					mTrueName.setText("");
				}
				// Returning false lets the EditText still handle the touch, for example to take
				// focus and place the cursor.
				return false;
			}
		});
		
		mIDCard.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Drawable drawable = mIDCard.getCompoundDrawables()[2];
				if (drawable == null)
					return false;
				if (event.getAction() != MotionEvent.ACTION_UP)
					return false;
				// Same hit test as the name field: with width 600, right padding 20 and a 40-pixel
				// icon, an ACTION_UP at x above 540 clears the text.
				if (event.getX() > mIDCard.getWidth()
						- mIDCard.getPaddingRight()
						- drawable.getIntrinsicWidth()) {
					mIDCard.setText("");
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
			// First tap warns, second tap logs the account out
			if (toggleState) {
				// The logout is followed by dismiss, which reaches onStop and, with no user logged
				// in, brings up login again; the flag then goes back to the warning state.
				ControlCenter.getInstance().logout();
				dismiss();
				toggleState = false;
				Toast.makeText(mContext, "当前账号已注销，请使用已实名账号登陆", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, "请完成实名认证再进入游戏", Toast.LENGTH_LONG).show();
				toggleState = true;
			}
		}
		if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "submit")) {
			// Both fields only need to be non-empty; no format check of the ID number is made
			// here.
			if (TextUtils.isEmpty(mTrueName.getText().toString())) {
				Toast.makeText(mContext, "姓名不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(mIDCard.getText().toString())) {
				Toast.makeText(mContext, "身份证信息不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			IDVerification();
		}
	}

	private void IDVerification() {
		// The text is read on the calling thread into final locals, so the worker thread never
		// touches the views.
		final String trueName = mTrueName.getText().toString();
		final String idCard = mIDCard.getText().toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LoginService iLogin = new LoginService();
					String response = iLogin.IDVerification(baseInfo.login.getU(), trueName, idCard);
					JSONObject json = new JSONObject(response);
					JSONObject jsonObject = json.getJSONObject("state");
					int code = jsonObject.getInt("code");
					// errorMsg is written before the message is posted, so the handler's failure
					// branch shows this request's message.
					errorMsg = jsonObject.getString("msg");
					// The message is posted before the success bookkeeping below, so the handler
					// may run while the preferences and flags are still being written.
					handler.sendEmptyMessage(code);
					if (code == 1) {
						SPUtil sp = new SPUtil(mContext, "trueNameList");
						sp.putString(baseInfo.login.getU(), "1");
						JSONObject dataJsonObject = json.getJSONObject("data");
						int is_adult = dataJsonObject.getInt("is_adult");
						baseInfo.loginResult.setTrueName(true);
						// An is_adult of 0 means not adult; any other number counts as adult.
						baseInfo.loginResult.setAdult(is_adult != 0);
						ControlCenter.getInstance().onIDVerification();
					}
				} catch (Exception e) {
					// A network or JSON failure only prints the stack trace; no message is posted,
					// so the user sees no toast.
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dialog.onStop runs on dismiss, so every way out of the dialog clears the ControlUI
		// reference and, if no user is logged in, starts login again.
		ControlUI.getInstance().mIDVerifyForceDialog = null;
		if (!ControlCenter.getInstance().isLogin())
			ControlCenter.getInstance().login();
	}

}
