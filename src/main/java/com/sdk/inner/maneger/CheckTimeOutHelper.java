/*
 * Asks the server's timeout-check service about the logged-in account and acts on the reply.
 * checkTimeOut builds a device and account payload from BaseInfo and InitInfo, signs it, posts it
 * and parses a reply made of a state object and a data object. A non-empty server message closes
 * the timeout tip dialog if it is showing and is then shown as a centred toast. A timeout value of
 * 1 schedules logout, closing of the SDK UI and, for accounts not marked real-name, an ID
 * verification dialog, all run 1.5 seconds later on the control center's handler. The last timeout
 * and message stay on the singleton for the getters.
 */
package com.sdk.inner.maneger;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.sdk.ChannelSDK;
import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.InitInfo;
import com.sdk.inner.net.HttpConnectionUtil;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.ui.dialog.ZwIDVerifyForceDialog;
import com.sdk.inner.utils.CommonFunctionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CheckTimeOutHelper {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static CheckTimeOutHelper singleInstance;
    /**
     * Context from the latest checkTimeOut call; both the toast and the delayed verification
     * dialog use it.
     */
    private Context mContext;
    /**
     * Last timeout value from a reply whose code was 1; the value 1 starts the forced logout path.
     */
    private int timeout;
    /**
     * Last message from a reply whose code was 1; it keeps its old value when the code is anything
     * else.
     */
    private String message;

    private CheckTimeOutHelper() {}

    public static CheckTimeOutHelper getInstance(){
        if(singleInstance == null){
            singleInstance = new CheckTimeOutHelper();
        }
        return singleInstance;
    }

    /**
     * Any exception, from building JSON, the network call, parsing or a reply with no state
     * object, is printed and swallowed, so the caller sees no failure and the fields keep whatever
     * was set before the failure.
     */
    public void checkTimeOut(Activity context) {
        mContext = context;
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
            // drops the key, because org.json's put removes the mapping for null.
            json.put("decryptChannel", Channel_ID == null ? "" : Channel_ID);
            json.put("unDecryptChannel", logicChannel);
            json.put("androidVersion", androidVersion);
            json.put("manufacturer", manufacturer);
            json.put("phoneModel", phoneModel);
            json.put("oldChannel", oldChannel);
            json.put("channel", channelId);
            json.put("udid", udid);
            json.put("packageName", packageName);
            // ver_id repeats the channel id, and imei below repeats the udid.
            json.put("ver_id", channelId);
            json.put("uid", uid);
            json.put("sdkVersion", "2.2");
            json.put("username", baseInfo.loginResult.getUsername());
            json.put("imei", udid);

            // The signature is computed over the same service name that goes into the form's
            // service field, together with the app id, app key and payload.
            String sign = CommonFunctionUtils.getSignString("h5.userH5.checkTimeout", 	appID, key,json);
            HttpResultData resultData = new HttpResultData();
            Map<String, String> map = new HashMap<String, String>();
            map.put("service","h5.userH5.checkTimeout");
            map.put("appid",appID);
            map.put("androidId", baseInfo.androidId);
            map.put("data", json.toString());
            map.put("sign",sign);
            // The reply string is parsed directly, so a reply that is not a JSON object throws
            // into the catch.
            String result = HttpConnectionUtil.getHttp().postRequset("https://api.gamesdk.example/", map);

            Log.i("gameSDK:", "heart beat:"+result);
            org.json.JSONObject outjson = new org.json.JSONObject(result);
            resultData.state = outjson.optJSONObject("state");
            org.json.JSONObject data = outjson.optJSONObject("data");

            // optInt defaults to 0, so a missing or non-numeric code counts as failure, and data
            // is only read after this check passes.
            if(resultData.state.optInt("code",0) == 1){
                timeout = data.optInt("timeout");
                message = data.optString("message");
                // An open timeout tip dialog is dismissed before the server message appears as a
                // long toast.
                if(!(TextUtils.isEmpty(message))){
                    if(ControlUI.getInstance().mZWCheckTimeoutTipsDialog != null && ControlUI.getInstance().mZWCheckTimeoutTipsDialog.isShowing()){
                        ControlUI.getInstance().mZWCheckTimeoutTipsDialog.dismiss();
                    }
                    Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                // Any other timeout value does nothing beyond the toast; for example, timeout 1
                // with a message shows the toast and logs out 1500 ms later, while timeout 0 only
                // shows the toast.
                if (timeout == 1) { //需要强制退出

                    // The runnable reads baseInfo and mContext when it runs, so a checkTimeOut
                    // call made in between changes which context the dialog uses.
                    ControlCenter.getInstance().mCheckTimeHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ChannelSDK.getInstance().wdLogout();
                            ControlUI.getInstance().closeSDKUI();
                            // Passing null clears every pending callback and message on this
                            // handler, not just this runnable.
                            ControlCenter.getInstance().mCheckTimeHandler.removeCallbacksAndMessages(null);
                            // The verification dialog is built with the argument 2, and only when
                            // the login result is not marked real-name.
                            if(!baseInfo.loginResult.isTrueName()) {
                            	new ZwIDVerifyForceDialog(mContext, 2).show();
                            }
                        }
                    }, 1500);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMessage(){
        return message;
    }
    public void setMessage(String message){
        this.message = message;
    }

    public int getTimeout(){
        return timeout;
    }
    /**
     * The setters only overwrite the cached values; the next successful checkTimeOut replaces them
     * again.
     */
    public void setTimeout(int timeout){
        this.timeout = timeout;
    }

    /*** 使toast显示规定时长
     * @param toast 普通toast对象
     * @param duration 规定的显示时长
     */
    public void showMyToast(final Toast toast, final int duration){
        // Shows the toast at once and again every 3000 ms on one timer, while a second timer
        // cancels the toast and both timers after duration ms; for example, duration 7000 shows it
        // at 0, 3000 and 6000 ms.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        final Timer stopTimer = new Timer();
        stopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
                // The stop timer also cancels itself, so its thread ends too.
                stopTimer.cancel();
            }
        }, duration);
    }
}
