/*
 * Bridges the game framework (chinaSDK) to the channel's HuosdkManager. init must run first: it
 * keeps the activity, registers lifecycle callbacks and the login listener, and starts the channel
 * SDK. Login, payment and role submission then go to the manager, and its callbacks are turned
 * into chinaSDK results. Error codes are -10 for init, -30 for login and -50 for payment. Logout
 * and exit are reported straight back without waiting for a channel callback.
 */
package com.fenrotix.channel.c57;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.belnotec.yegameSdk.yegame.ActivityCallbackAdapter;
import com.belnotec.yegameSdk.yegame.ISDK;
import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.game.sdk.HuosdkManager;
import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.SubmitRoleInfoCallBack;
import com.game.sdk.listener.OnInitSdkListener;
import com.game.sdk.listener.OnLoginListener;
import com.game.sdk.listener.OnPaymentListener;

import org.json.JSONException;
import org.json.JSONObject;

public class C57sdkSDK implements ISDK {

	private static C57sdkSDK instance = null;

	/**
	 * Lazily creates the single instance on first call; every later call returns that same object.
	 */
	public static C57sdkSDK getInstance() {
		if (instance == null) {
			instance = new C57sdkSDK();
		}
		return instance;
	}

	private Activity mActivity;
	private long uid;
	private String uName;
	private chinaSDK sdkImpl = chinaSDK.getInstance();
	/**
	 * Assigned only in init; login, pay, logout and role submission use it, so they require init
	 * to have run.
	 */
	HuosdkManager sdkManager;

	@Override
	public void init(Context context) {
		LogUtil.i("channel init");

		// The context passed in must be an Activity or this cast throws ClassCastException; it is
		// later used for runOnUiThread.
		mActivity = (Activity) context;
		// Registers the lifecycle adapter below so onDestroy can release the channel manager.
		sdkImpl.setActivityCallback(mActivityCallbackAdapter);
		sdkManager = HuosdkManager.getInstance();
		sdkManager.initSdk(mActivity, new OnInitSdkListener() {

			@Override
			public void initSuccess(String message,String data) {
				sdkImpl.onInit();
			}

			@Override
			public void initError(String error,String data) {
				// Init failure is reported as code -10, with both the error text and the extra
				// data appended.
				sdkImpl.onResult(-10, "init fail " + error + "si:" + data);
			}
		});
		sdkManager.addLoginListener(new OnLoginListener() {
			@Override
			public void loginSuccess(LogincallBack callBack) {
				// Builds {"uid": mem_id, "token": user_token} for the framework; on JSONException,
				// whatever was already added is still sent.
				JSONObject data = new JSONObject();
				try {
					data.put("uid", callBack.mem_id);
					data.put("token", callBack.user_token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sdkImpl.onLoginResult(data.toString());
			}

			@Override
			public void loginError(LoginErrorMsg errorMsg) {
				// Login failure uses code -30; the error object is appended through its string
				// form.
				sdkImpl.onResult(-30,"login fail" + errorMsg);
			}
		});

	}

	@Override
	public void login() {
		sdkManager.showLogin(true);
	}

	@Override
	public void loginCustom(String customData) {
	}

	@Override
	public void switchLogin() {
		LogUtil.i("channel switchLogin");
		sdkManager.switchAccount();
	}

	@Override
	public void logout() {
		// The channel SDK gives no logout callback, so the logout is reported here, once.
		sdkManager.logout();
		sdkImpl.onLogout();
	}

	@Override
	public void pay(final PayParams data) {
		// Kept for this call's success callback, so a newer pay call does not change the order it reports.
		final String orderId = data.getOrderID();
		CustomPayParam customPayParam = new CustomPayParam();
		customPayParam.setCp_order_id(orderId);//orderid
		customPayParam.setProduct_price(data.getPrice());
		// One unit is always sent, so the full order price is charged as a single product at
		// exchange rate 1.
		customPayParam.setProduct_count(1);
		customPayParam.setProduct_id(data.getProductID());
		customPayParam.setProduct_name(data.getProductName());
		// TextUtils.isEmpty covers both null and "", so a missing description falls back to the
		// product name.
		customPayParam.setProduct_desc(TextUtils.isEmpty(data.getProductDesc()) ?  data.getProductName() : data.getProductDesc());
		customPayParam.setExchange_rate(1);
		customPayParam.setCurrency_name("");
		// The order id goes in both the cp order field and ext, so it also returns in the
		// channel's extension data.
		customPayParam.setExt(orderId);
		RoleInfo roleinfo = new RoleInfo();
		// Milliseconds divided by 1000 give whole seconds as a string; both creation and
		// modification time are set to now.
		roleinfo.setRolelevel_ctime(System.currentTimeMillis()/1000 + "");
		roleinfo.setRolelevel_mtime(System.currentTimeMillis()/1000 + "");
		roleinfo.setParty_name("");
		roleinfo.setRole_balence(0.0F);
		roleinfo.setRole_id(data.getRoleID());
		roleinfo.setRole_level(0);
		roleinfo.setRole_name(data.getRoleName());
		roleinfo.setRole_vip(0);
		roleinfo.setServer_id(data.getServerID());
		roleinfo.setServer_name(data.getServerName());
		customPayParam.setRoleinfo(roleinfo);
		sdkManager.showPay(customPayParam, new OnPaymentListener() {
			@Override
			public void paymentSuccess(PaymentCallbackInfo callbackInfo) {
				sdkImpl.onPayResult();
				// Success first signals the pay result, then notifies with the order id captured
				// when this call started.
				sdkImpl.onPayNotify(orderId);
			}
			@Override
			public void paymentError(PaymentErrorMsg errorMsg) {
				// Failure uses code -50 with only the error's numeric code appended.
				sdkImpl.onResult(-50,"pay fail" + errorMsg.code);
			}
		});
	}

	private void submitExtendData(){
	}

	@Override
	public void submitExtendData(final UserExtraData data) {
		final RoleInfo roleinfo = new RoleInfo();
		// Creation time comes from the game data, while the modified time is the current time in
		// seconds.
		roleinfo.setRolelevel_ctime(data.getRoleCTime() + "");
		roleinfo.setRolelevel_mtime(System.currentTimeMillis()/1000 + "");
		roleinfo.setParty_name("");
		roleinfo.setRole_balence(0.0F);
		roleinfo.setRole_id(data.getRoleID());
		// parseInt runs before the type switch, so a null or non-numeric level throws
		// NumberFormatException even for types that are never submitted.
		roleinfo.setRole_level(Integer.parseInt(data.getRoleLevel()));
		roleinfo.setRole_name(data.getRoleName());
		roleinfo.setRole_vip(0);
		roleinfo.setServer_id(data.getServerID() + "");
		roleinfo.setServer_name(data.getServerName());
		// Map the game's data type to the channel's role type; other types are not reported
		switch (data.getDataType()) {
			// Example: data type 3 gives channel role type 1, and that role is then submitted;
			// data type 5 falls to default and returns without submitting.
			case 2:
				roleinfo.setRole_type(2);
				break;
			case 3:
				roleinfo.setRole_type(1);
				break;
			case 4:
				roleinfo.setRole_type(3);
				break;
			default:
				return;
		}
		// setRoleInfo is posted to the UI thread of the activity stored by init; submission
		// failures are ignored.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkManager.setRoleInfo(roleinfo, new SubmitRoleInfoCallBack() {

					@Override
					public void submitSuccess() {
						LogUtil.i("submitSuccess");
					}

					@Override
					public void submitFail(String msg) {
					}
				});
			}
		});
	}

	@Override
	public void showAccountCenter() {
	}

	@Override
	public void postGiftCode(String code) {
	}

	@Override
	public void share(ShareParams params) {
	}

	@Override
	public void realNameRegister() {
	}

	@Override
	public void queryAntiAddiction() {
	}
	@Override
	public void exit() {
		// Only the framework is told to exit; the channel manager is not called here.
		sdkImpl.onExit();
	}


	/**
	 * Each override calls its superclass method first; onCreate, onNewIntent and onDestroy add the
	 * extra work shown.
	 */
	ActivityCallbackAdapter mActivityCallbackAdapter = new ActivityCallbackAdapter() {
		@Override
		public void onCreate() {
			super.onCreate();
		}

		@Override
		public void onCreate(Activity activity) {
			// The Activity overload calls the no-argument super.onCreate rather than an Activity
			// overload.
			super.onCreate();
			LogUtil.d("onCreate");
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public void onPause() {
			super.onPause();
		}

		@Override
		public void onResume() {
			super.onResume();
		}

		@Override
		public void onStop() {
			super.onStop();
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Releases the channel manager when the host activity is destroyed.
			sdkManager.recycle();
		}

		@Override
		public void onRestart() {
			super.onRestart();
		}

		@Override
		public void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			LogUtil.d("onNewIntent..." + mActivity);
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
		}
	};



}
