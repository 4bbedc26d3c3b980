/*
 * Shows a full-width dialog at the bottom of the screen for real-name verification, with name and
 * ID-card fields that each clear when their right-hand drawable is tapped. Submit checks that both
 * fields are non-empty, then IDVerification calls LoginService on a background thread. That thread
 * posts the returned state code to the handler on the dialog's thread. Code 1 closes the SDK UI,
 * marks the user verified, refreshes the red-point state of the floating dialogs and dismisses
 * this one. On code 1 the worker also records the result in SPUtil, sets the adult flag and
 * notifies ControlCenter.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.service.LoginService;
import com.sdk.inner.utils.ResourceUtil;
import com.sdk.inner.utils.SPUtil;

import org.json.JSONObject;

public class ZwIDVerifyDialog extends Dialog implements
        View.OnClickListener{
	private Context mContext;
	private EditText mTrueName,mIDCard;

    /**
     * Written by the worker thread before it posts the code, then read by the handler when it
     * shows a failure.
     */
    private String errorMsg = "";

    /**
     * msg.what is the server's state code: 1 means success, and any other value, including 0 or a
     * negative number, shows errorMsg.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {//实名认证成功
                ControlUI.getInstance().closeSDKUI();
                Toast.makeText(mContext, "实名认证成功", Toast.LENGTH_SHORT).show();

                ControlCenter.getInstance().getBaseInfo().loginResult.setTrueName(true);//已经实名
                if (ControlUI.getInstance().mFloatHomeDialog != null)
                    ControlUI.getInstance().mFloatHomeDialog.setRedPointState();
                if (ControlUI.getInstance().mFloatUserDialog != null)
                    ControlUI.getInstance().mFloatUserDialog.setRedState();
                dismiss();
            } else{
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    };

	public ZwIDVerifyDialog(Context context) {
		// Uses the dialogFullScreen style resolved by name; the window size and position are set
		// in onCreate.
		super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
		mContext=context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutResIDByName(
				getContext(), "dialog_float_idverify"));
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
        mTrueName = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_trueName"));
        mIDCard = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_idcard"));

        // Applied after setContentView so that the dialog spans the screen width and sits at the
        // bottom.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        //删除输入框文本
        mTrueName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right drawable; without one, or on events
                // other than ACTION_UP, the touch is passed on untouched.
                Drawable drawableRight = mTrueName.getCompoundDrawables()[2];
                if (drawableRight == null) return false;
                if (event.getAction() != MotionEvent.ACTION_UP) return false;

                float eventX = event.getX();
                // The clear icon starts at width - paddingRight - icon width. For example, 600 -
                // 20 - 40 = 540, so a release at x = 560 clears the field.
                int tip = mTrueName.getWidth() - mTrueName.getPaddingRight() - drawableRight.getIntrinsicWidth();

                if (eventX > tip) {
                    mTrueName.setText("");
                }

                // Returns false so the EditText still handles the touch for focus and cursor
                // placement.
                return false;
            }
        });

        mIDCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same clear-on-icon logic as the name field, applied to the ID-card field.
                Drawable drawableRight = mIDCard.getCompoundDrawables()[2];
                if (drawableRight == null) return false;
                if (event.getAction() != MotionEvent.ACTION_UP) return false;

                float eventX = event.getX();
                int tip = mIDCard.getWidth() - mIDCard.getPaddingRight() - drawableRight.getIntrinsicWidth();

                if (eventX > tip) {
                    mIDCard.setText("");
                }

                return false;
            }
        });
	}


	
	@Override
	public void onClick(View v) {

		int closeId = ResourceUtil.getIdResIDByName(getContext(),
				"float_close");
		int submitId = ResourceUtil.getIdResIDByName(getContext(),
				"submit");

		if (v.getId() == closeId) {
			dismiss();
		}

		//点击实名认证
		if (v.getId() == submitId) {
			// Only truly empty text is rejected; whitespace is not trimmed before this check.
			if(TextUtils.isEmpty(mTrueName.getText().toString()))
            {
                Toast.makeText(mContext, "姓名不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            if(TextUtils.isEmpty(mIDCard.getText().toString()))
            {
                Toast.makeText(mContext, "身份证信息不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            IDVerification();
		}

	}


    /**
     * 身份认证
     */
    private void IDVerification(){
        // Field values and BaseInfo are read on the dialog's thread before the worker starts and
        // captured as finals.
        final String trueName=mTrueName.getText().toString();
        final String idCard=mIDCard.getText().toString();
        final BaseInfo baseInfo= ControlCenter.getInstance().getBaseInfo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LoginService loginService=new LoginService();
                    String response = loginService.IDVerification(baseInfo.loginResult.getUsername(), trueName, idCard);

                    // A null or non-JSON response throws into the catch, so no message is posted
                    // and the dialog shows nothing.
                    JSONObject jsonObject=new JSONObject(response);
                    int code = jsonObject.getJSONObject("state").getInt("code");
                    errorMsg = jsonObject.getJSONObject("state").getString("msg");
                    // The handler is notified before the data block is read, so the success UI can
                    // run while is_adult is still being parsed.
                    handler.sendEmptyMessage(code);

                    if(code==1){
                        // Marks verification in the trueNameList store under the login's getU()
                        // value, stored as "1".
                        SPUtil spUtil=new SPUtil(mContext,"trueNameList");
                        spUtil.putString(baseInfo.login.getU(),"1");//标记是否实名制
                        JSONObject dataJson = jsonObject.getJSONObject("data");

                        //是否成年
                        int is_adult = dataJson.getInt("is_adult");
                        baseInfo.loginResult.setTrueName(true);
                        // is_adult 0 marks a minor and any other value an adult. A missing data or
                        // is_adult throws into the catch and skips onIDVerification, even though
                        // the success message was already posted.
                        if(is_adult==0){
                            baseInfo.loginResult.setAdult(false);
                        }else{
                            baseInfo.loginResult.setAdult(true);
                        }

                        ControlCenter.getInstance().onIDVerification();

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
