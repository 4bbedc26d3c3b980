/*
 * Collects a real name and an ID card number, rejects either one when empty, and sends both with
 * the user's getU() value through LoginService on a new thread. That thread parses the JSON reply,
 * stores state.msg in errorMsg and posts state.code to the handler. The handler runs on the thread
 * that built the dialog. Code 1 marks the user verified in BaseInfo, closes the SDK UI, refreshes
 * the red dots on the home and user dialogs and dismisses; any other code shows errorMsg.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.service.LoginService;
import com.sdk.inner.utils.ResourceUtil;

import org.json.JSONObject;

public class IDVerifyDialog extends Dialog implements View.OnClickListener{

	private EditText mTrueName;
	private EditText mIDCard;
	private Context mContext;
	/**
	 * Set by the worker thread just before it posts the code, then read by the handler for the
	 * failure toast.
	 */
	private String errorMsg = "";
	
	/**
	 * Built without a Looper argument, so it is tied to the looper of the thread that constructs
	 * the dialog.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				ControlUI.getInstance().closeSDKUI();
				Toast.makeText(mContext,"实名认证成功" ,Toast.LENGTH_SHORT).show();
				ControlCenter.getInstance().getBaseInfo().loginResult.setTrueName(true);
				// Both ControlUI references are used without null checks, so the home and user
				// dialogs must already be registered when verification succeeds.
				ControlUI.getInstance().mFloatHomeDialog.setRedPointState();
				ControlUI.getInstance().mFloatUserDialog.setRedState();
				dismiss();
			}else {
				Toast.makeText(mContext,errorMsg ,Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	
	public IDVerifyDialog(Context context) {
		super(context,ResourceUtil.getStyleResIDByName(context,"dialogFullScreen"));
		mContext = context;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_idverify"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(),"float_close")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(),"submit")).setOnClickListener(this);
        mTrueName = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_trueName"));
        mIDCard = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_idcard"));
        
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // 点击右侧图标时清空输入
        mTrueName.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 of getCompoundDrawables is the right-hand drawable; without one, the
				// touch is passed on unchanged.
				Drawable drawable = mTrueName.getCompoundDrawables()[2];
				 if(drawable == null){
		                return false;
		            }
		            if(event.getAction() != MotionEvent.ACTION_UP){
		                return false;
		            }
		            // The hit area is the icon's width just left of the right padding. With width
		            // 600, padding 20 and a 40 px icon, a release at x above 540 clears the field.
		            // Returning false still lets the EditText take focus and place the cursor.
		            if(event.getX() > mTrueName.getWidth() - mTrueName.getPaddingRight() - drawable.getIntrinsicWidth()){
		            	mTrueName.setText("");
		            }
		            return false;
			}
		});
        
        mIDCard.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Drawable drawable = mIDCard.getCompoundDrawables()[2];
				 if(drawable == null){
		                return false;
		            }
		            if(event.getAction() != MotionEvent.ACTION_UP){
		                return false;
		            }
		            if(event.getX() > mIDCard.getWidth() - mIDCard.getPaddingRight() - drawable.getIntrinsicWidth()){
		            	mIDCard.setText("");
		            }
		            return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The two IDs are tested separately rather than with else, but a view can only match one
		// of them.
		if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
			dismiss();
		}
		if(v.getId() ==  ResourceUtil.getIdResIDByName(getContext(), "submit")){
			if(TextUtils.isEmpty(mTrueName.getText().toString())){
				Toast.makeText(mContext, "姓名不能为空！", Toast.LENGTH_SHORT).show();
				return ;
			}
			if(TextUtils.isEmpty(mIDCard.getText().toString())){
				Toast.makeText(mContext, "身份证信息不能为空！", Toast.LENGTH_SHORT).show();
				return ;
			}
			IDVerification();
		}
	}
	
	
	private void IDVerification(){
		final String trueName = mTrueName.getText().toString();
		final String idCard = mIDCard.getText().toString();
		final BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// If the request or the parsing throws, nothing is posted, so no toast
					// appears.
					String result = new LoginService().IDVerification(baseInfo.login.getU(),trueName,idCard);
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getJSONObject("state").getInt("code");
					errorMsg = jsonObject.getJSONObject("state").getString("msg");
					// The reply's code becomes msg.what, so only 1 counts as success.
					handler.sendEmptyMessage(code);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
