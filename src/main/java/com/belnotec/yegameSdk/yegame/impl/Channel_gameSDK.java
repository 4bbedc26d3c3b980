/*
 * Adapts the channel's ChannelSDK to the ISDK interface that chinaSDK drives. Calls from chinaSDK
 * go down through the sdk.wd* methods, and the channel's answers come back through the listener
 * that init installs, which reports them to chinaSDK. init must run first: it sets the context
 * used by exit, registers both listeners, installs the activity adapter, and reads the app id and
 * key from chinaSDK's channel info before handing them to ChannelSDK. Login fills the uid and
 * username fields, and pay keeps the latest PayParams.
 */
package com.belnotec.yegameSdk.yegame.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.belnotec.yegameSdk.yegame.ActivityCallbackAdapter;
import com.belnotec.yegameSdk.yegame.ISDK;
import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.sdk.ChannelListener;
import com.sdk.ChannelSDK;
import com.sdk.inner.base.LoginResult;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.RegListener;
import com.sdk.inner.ui.floatmenu.MenuItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the channel ChannelSDK to chinaSDK, turning channel callbacks into unified ones.
 */
public class Channel_gameSDK implements ISDK {
	/**
	 * Created lazily by getInstance; every plugin class in this package reaches the same object.
	 */
	private static Channel_gameSDK instance;
	/**
	 * Set only in init; exit builds its dialog on this context.
	 */
	private Context ctx;
	private boolean isInit = false;
	/**
	 * Filled from the LoginResult each time the channel reports a successful login.
	 */
	private String mUid;
	private String mUsername;
	/**
	 * Holds the PayParams from the most recent pay call.
	 */
	private PayParams mPayParams;
	/**
	 * Both start empty; parseChannelInfo replaces them with the "appid" and "cpLoginKey" entries,
	 * and init then passes them to ChannelSDK.
	 */
	private String mAppid = "";
	private String mAppKey = "";
	private ChannelSDK sdk;
	private Channel_gameSDK() {
		sdk = ChannelSDK.getInstance();
	}
	public static Channel_gameSDK getInstance() {
		if (instance == null) {
			instance = new Channel_gameSDK();
		}
		return instance;
	}
	
	/**
	 * Call order within init: channel listener, registration listener, activity adapter,
	 * parseChannelInfo, then wdInital. The listeners are in place before the channel starts
	 * initializing.
	 */
	@Override
	public void init(Context ctx) {
		//平台初始化
		LogUtil.i("channel platform init");
		this.ctx = ctx;
		//设置平台监听器
		sdk.wdSetListener(new ChannelListener() {
			/**
			 * 初始化完成后回调
			 */	
			@Override
			public void onInit() {
				sdkImpl.onInit();
				// Set only after chinaSDK has been told that init finished.
				isInit = true;
			}
			/**
			 * 此方法将在用户登录成功后回调
			 */	
			@Override
			public void onLoginResult(LoginResult result) {
				LogUtil.i("Channel_gameSDK:onLoginResult");
				// The uid and username are kept here; only the extension string is passed on to
				// chinaSDK.
				mUid = result.getUuid();
				mUsername = result.getUsername();
				sdkImpl.onLoginResult(result.getExtension());
							
			}
			/**
			 * 此方法将在玩家点击退出登录按钮后回调
			 */	
			@Override
			public void onLogout() {
				sdkImpl.onLogout();
			}
			
			/**
			 * 支付结果回调
			 */	
			@Override
			public void onPayResult(String extension) {
				// The pay result is reported twice: first as a plain result, then as a notify call
				// that carries the channel's extension string.
				sdkImpl.onPayResult();
				sdkImpl.onPayNotify(extension);
			}
			
			@Override
			public void onIDVerification() {
				LogUtil.e("onIDVerification......");
			}
			
			@Override
			public void onEnterGameResult() {
				
			}


			@Override
			public void onResult(int errCode, String msg) {
				// 渠道错误码转换为统一错误码
				switch (errCode){
					// Mapping: -1 becomes -10, -2 becomes -30, -3 becomes -50, -4 becomes -70; any
					// other code, such as 0 or 5, is passed through unchanged.
					case -1:
						sdkImpl.onResult(-10,msg);
						break;
					case -2:
						sdkImpl.onResult(-30,msg);
						break;
					case -3:
						sdkImpl.onResult(-50,msg);
						break;
					case -4:
						sdkImpl.onResult(-70,msg);
						break;
					default:
						sdkImpl.onResult(errCode,msg);
						break;
				}
			}
		});
		
		//注册监听器
		ControlCenter.getInstance().setRegListener(new RegListener() {
			/**
			 * 此方法将在用户注册成功后回调
			 */	
			@Override
			public void onRegResult() {
				Log.i("gameSDK","onRegResult");
			}
			
			/**
			 * 悬浮菜单点击监听
			 */
			@Override
			public void onFloatMenuClick(MenuItem.TYPE type) {
				if (type == MenuItem.TYPE.SERVICE) {
				}
			}
		});
		// Lets chinaSDK's lifecycle forwarding reach ChannelSDK's pause, resume and destroy hooks.
		sdkImpl.setActivityCallback(mActivityCallbackAdapter);
		// Must come before wdInital because it fills mAppid and mAppKey. If parsing fails,
		// wdInital still runs with whatever values those fields hold.
		parseChannelInfo();
		sdk.wdInital(ctx,mAppid,mAppKey);
				
	}
	
	@Override
	public void login() {
		LogUtil.i("channel login");
		sdk.wdLogin();
	}

	@Override
	public void loginCustom(String customParams) {
		
	}

	@Override
	public void logout() {
		LogUtil.i("platform logout");
		sdk.wdLogout();		
	}

	@Override
	public void pay(PayParams params) {
		LogUtil.i("channel pay");
		// The amount is buyNum times price, made a string by concatenation; for example 2 and 6
		// give "12" when both are integers.
		String amount = params.getBuyNum() * params.getPrice() + "";
		String zoneId = params.getServerName();
		String zoneName = params.getServerID() + "";
		String roleId = params.getRoleName();
		String roleName = params.getRoleID();
		String roleLevel = params.getRoleLevel() + "";
		String productId = params.getProductName();
		String productName = params.getProductID();
		String callbackInfo = params.getOrderID();
		// Stored before the channel call, so mPayParams holds this order even if the channel never
		// answers.
		mPayParams = params;
		String gameOrder = params.getOrderID();
		// The game's order ID is sent twice, once as callbackInfo and once as gameOrder.
		sdk.wdPay(amount,zoneId,zoneName,roleId,roleName,roleLevel,productId,productName,callbackInfo,gameOrder);

	}

	@Override
	public void submitExtendData(UserExtraData data) {

		// The data type and server ID are turned into strings; payLevel is sent as power and the
		// extension as partyName.
		String dataType = data.getDataType()+"";
		String zoneId = data.getServerID()+"";
		String zoneName = data.getServerName();
		String roleId = data.getRoleID();
		String roleName = data.getRoleName();
		String roleLevel = data.getRoleLevel();
		String power = data.getPayLevel();
		String partyName = data.getExtension();



		sdk.wdSubExtraData(dataType,zoneId,zoneName,roleId,roleName,roleLevel,power,partyName);
	}

	@Override
	public void switchLogin() {

		// Only logs out through the channel; no new login is started here.
		sdk.wdLogout();

	}
	@Override
	public void share(ShareParams params) {
		// Only writes an error log; nothing is shared and chinaSDK gets no callback.
		Log.e("share","分享功能未开放");
	}

	@Override
	public void realNameRegister() {
		LogUtil.i("channel realNameRegister");
		// The channel's onIDVerification callback only logs, so no result reaches chinaSDK from
		// here.
		sdk.wdIDVerification();
	}

	@Override
	public void postGiftCode(String code) {
		
	}

	@Override
	public void queryAntiAddiction() {
		
	}

	/**
	 * Needs ctx from init. Cancelling the dialog or tapping 好吧 closes it without telling chinaSDK
	 * anything.
	 */
	@Override
	public void exit() {
		//弹出确认退出游戏的dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("退出确认");
		builder.setMessage("现在还早，要不要再玩一会？");
		builder.setCancelable(true);
		builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// Only "一会再玩" reports the exit to chinaSDK.
		builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sdkImpl.onExit();
			}
		});
		builder.show();
	}

	@Override
	public void showAccountCenter() {

	}
    /**
     * Each override calls super first. Pause, resume and destroy are then also passed to
     * ChannelSDK; the other events get nothing extra.
     */
    ActivityCallbackAdapter mActivityCallbackAdapter = new ActivityCallbackAdapter(){
		@Override
		public void onCreate() {
			super.onCreate(); 
		}

		@Override
		public void onCreate(Activity activity) {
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
			sdk.onActivityPause();
    	}
    	
    	@Override
    	public void onResume() {	
    		super.onResume();
			sdk.onActivityResume();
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
    	public void onDestroy(){
    		super.onDestroy();
			sdk.onActivityDestroy();
    	}
    	
    	@Override
    	public void onRestart(){
    		super.onRestart();
    	}
    	
    	@Override
    	public void onNewIntent(Intent intent) {
    		super.onNewIntent(intent);
    	}
    	
    	@Override
    	public void onConfigurationChanged(Configuration newConfig) {
    		super.onConfigurationChanged(newConfig);
    	}
    };
    
    /**
     * The chinaSDK singleton that receives every result, error and exit reported from this class.
     */
    private chinaSDK sdkImpl = chinaSDK.getInstance();
    
    /**
     * Expects JSON with a "state" object whose "code" is 1 and a "data" object whose "extension"
     * is a string. For example, {"appid":"123","cpLoginKey":"abc"} loses its braces and quotes,
     * becomes appid:123,cpLoginKey:abc, and is split into the map entries appid=123 and
     * cpLoginKey=abc.
     */
    private void parseChannelInfo(){
    	String channelInfo = sdkImpl.getChannelInfo();
    	// An empty or null channel info is reported as error -10, and the app id and key stay
    	// unchanged.
    	if (TextUtils.isEmpty(channelInfo)) {
    		sdkImpl.onResult(-10, "初始化时获取渠道信息失败");
    		return;
    	}
    	
		try {
			JSONObject json = new JSONObject(channelInfo);
			//状态信息
			JSONObject jsonState = json.getJSONObject("state");
			int code = jsonState.getInt("code");
			// Any state code other than 1 is reported as -10 with the channel's msg appended.
			if (code != 1) {
				sdkImpl.onResult(-10, "初始化时获取渠道信息失败,MSG:"+ jsonState.getString("msg"));
				return;
			}
			JSONObject jsonData = json.getJSONObject("data");
			String extension = jsonData.getString("extension");
			Map<String,String> values = new HashMap<String,String>();
			// Drops the first and last characters. An empty extension makes substring throw
			// StringIndexOutOfBoundsException, which the catch below absorbs.
			extension = extension.substring(1, extension.length() - 1);
			extension = extension.replaceAll("\"", "");
			String[] extensions = extension.split(",");
			for(String item : extensions) {
				String[] pair = item.split(":");
				// Items with no colon are skipped; for items with more than one colon, only the
				// text before the second colon is kept as the value.
				if (pair.length < 2)
					continue;
				values.put(pair[0], pair[1]);
			}
			if (values.containsKey("appid"))
				this.mAppid = values.get("appid");
			if (values.containsKey("cpLoginKey"))
				this.mAppKey = values.get("cpLoginKey");
		} catch (JSONException | StringIndexOutOfBoundsException e) {
			// On a JSON or index error, only the stack trace is printed: chinaSDK gets no
			// onResult, and the id and key keep their earlier values.
			e.printStackTrace();
		}
	}
}
