/*
 * Queries the server's update service and opens an update dialog when the reply carries a non-zero
 * force level and a download URL. checkUpdate posts a signed device and account payload, stores
 * the returned URL and level on the singleton, and opens UpdateDialog on the activity's UI thread.
 * Errors are printed and otherwise ignored.
 */
package com.sdk.inner.maneger;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.InitInfo;
import com.sdk.inner.download.view.UpdateDialog;
import com.sdk.inner.net.HttpConnectionUtil;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.utils.CommonFunctionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateHelper {
	
	private static UpdateHelper singleInstance;
	/**
	 * Empty until a reply with code 1; optString sets it to an empty string when apk_url is
	 * absent.
	 */
	public String mDownloadUrl = "";
	/**
	 * Passed unchanged to UpdateDialog; 0 is the only value treated specially here, and it skips
	 * the dialog.
	 */
	public int mForceLevel = 0;
	/**
	 * Kept for the UI-thread runnable, which reads this field when it runs, not when it is posted.
	 */
	private Activity mActivity;
	
	public final int FORCE_UPDATE = 2;
	public final int NO_FORCE_UPDATE = 1;
    public final int NO_UPDATE = 0;

	private UpdateHelper() {}

	public static UpdateHelper getInstance(){
		if(singleInstance == null){
			singleInstance = new UpdateHelper();
		}
		return singleInstance;
	}

	

	/**
	 * Any exception, including a reply without a state object, is printed and swallowed; the
	 * fields then keep whatever value they held when the failure happened.
	 */
	public void checkUpdate(Activity activity) {
		mActivity = activity;
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
		final String key = baseInfo.gAppKey;
        final String appID = baseInfo.gAppId;
        String channelId = baseInfo.gChannnel;
        String udid = baseInfo.UUID; 
        String packageName = baseInfo.packageName;
        String uid = baseInfo.gUid;

        org.json.JSONObject json = new org.json.JSONObject();
        try {
        	InitInfo initInfo = InitInfo.getInstance();
            String Channel_ID = initInfo.getChannel_ID();
            String logicChannel = initInfo.getLogicChannel();
            String androidVersion = initInfo.getAndroidVersion();
            String manufacturer = initInfo.getManufacturer();
            String phoneModel = initInfo.getModel();
            String oldChannel = initInfo.getU8OldChannel();
            // A null channel id is sent as an empty string; for the other fields a null value
            // drops the key under org.json's put.
            json.put("decryptChannel", Channel_ID == null ? "" : Channel_ID);
            json.put("unDecryptChannel", logicChannel);
            json.put("androidVersion", androidVersion);
            json.put("manufacturer", manufacturer);
            json.put("phoneModel", phoneModel);
            json.put("oldChannel", oldChannel);
            json.put("channel", channelId);
            json.put("udid", udid);
            json.put("packageName", packageName);
            json.put("uid", uid);
            json.put("sdkVersion", "2.2");
            // This replaces the androidVersion string put above with the numeric API level,
            // because put overwrites an existing key.
            json.put("androidVersion", Build.VERSION.SDK_INT);

            String sign = CommonFunctionUtils.getSignString("sdk.info.forceUpdate", 	appID, key,json);
            HttpResultData resultData = new HttpResultData();
            Map<String, String> map = new HashMap<String, String>();
            map.put("service","sdk.info.forceUpdate");
            map.put("appid",appID);
            map.put("androidId", baseInfo.androidId);
            map.put("data", json.toString());
            map.put("sign",sign);
            String result = HttpConnectionUtil.getHttp().postRequset("https://api.gamesdk.example/", map);
            org.json.JSONObject outjson = new org.json.JSONObject(result);
            resultData.state = outjson.optJSONObject("state");
            org.json.JSONObject data = outjson.optJSONObject("data");
            Log.i("gameSDK:", "getCenterUrl:"+data);
            // optInt defaults to 0, so a missing code counts as failure and leaves both fields
            // unchanged.
            if(resultData.state.optInt("code",0) == 1){
            	mDownloadUrl = data.optString("apk_url");
            	mForceLevel = data.optInt("force_level");
            	// For example, force_level 2 with a URL shows the dialog, while force_level 0 or a
            	// reply without apk_url shows nothing.
            	if(mForceLevel != 0 && !TextUtils.isEmpty(mDownloadUrl)){
            		// runOnUiThread runs the dialog at once if called on the UI thread, or posts
            		// it otherwise.
            		mActivity.runOnUiThread(new Runnable() {

            			@Override
            			public void run() {
            				// The dialog reads mForceLevel and mDownloadUrl when it runs, so a
            				// later checkUpdate that changes them first also changes what is
            				// shown.
            				new UpdateDialog(mActivity,mForceLevel,mDownloadUrl).show();
            			}
            		});
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
