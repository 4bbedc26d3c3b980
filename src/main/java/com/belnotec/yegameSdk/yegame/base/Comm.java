/*
 * Singleton facade that the game calls into: nearly every method forwards straight to the chinaSDK
 * singleton, while account-center support, exit support and exit itself go to the plgUser
 * singleton. wdInital resolves the app id and key, hands them and the context to chinaSDK, then
 * runs chinaSDK init and onCreate, so merge params and init are in place before login, pay and the
 * other calls. The wdon* methods pass Activity lifecycle events through to chinaSDK under the same
 * names.
 */
package com.belnotec.yegameSdk.yegame.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belnotec.yegameSdk.BelnoTecListener;
import com.belnotec.yegameSdk.yegame.ActivityCallbackAdapter;
import com.belnotec.yegameSdk.yegame.SDKTools;
import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.SDKParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.plugin.plgUser;

public class Comm {

    private Comm() {
    }

    private static Comm instance = null;

    /**
     * Creates the single instance on the first call; every later call returns that same object.
     */
    public static Comm getInstance() {
        if (instance == null) {
            instance = new Comm();
        }
        return instance;
    }
    
    private void initApp(Context ctx, String appId, String appKey) {
    	// The context goes to chinaSDK first; the meta-data lookups and setMergeParams follow.
    	chinaSDK.getInstance().onAppAttachBaseContext(ctx);
		// An empty or null appId falls back to the FENROTIX_APPID manifest meta-data.
		if(TextUtils.isEmpty(appId)){
			 appId=SDKTools.getMetaData(ctx, "FENROTIX_APPID"); 
		}
		
		// An empty or null appKey falls back to the FENROTIX_APPKEY manifest meta-data.
		if(TextUtils.isEmpty(appKey)){
			 appKey= SDKTools.getMetaData(ctx, "FENROTIX_APPKEY");
		}
		chinaSDK.getInstance().setMergeParams(appId, appKey);
    }
    

    /**
     * The order matters: initApp stores the resolved id and key in chinaSDK before init(ctx,
     * isDebug) runs, and onCreate is sent only after init.
     */
    public void wdInital(Activity ctx, Boolean isDebug, String appId, String appKey) {
        initApp(ctx,appId, appKey);
        chinaSDK.getInstance().init(ctx, isDebug);
        chinaSDK.getInstance().onCreate();
    }

    public void wdSetSdkListener(BelnoTecListener listener) {
        chinaSDK.getInstance().setSDKListener(listener);
    }

    public void wdLogin() {
        chinaSDK.getInstance().login();
    }

    public void wdSwitchLogin(){
    	chinaSDK.getInstance().switchLogin();
    }
    
    public void wdLogout() {
        chinaSDK.getInstance().logout();
    }

    /**
     * When plgUser does not report "showAccountCenter" as supported, this does nothing and gives
     * the caller no result. Otherwise the plugin call is posted through chinaSDK onto the main
     * thread.
     */
    public void wdShowAccountCenter() {
        if (plgUser.getInstance().isSupport("showAccountCenter")){
            chinaSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					plgUser.getInstance().showAccountCenter();		
				}
			});
        }
    }

    public void wdSubmitExtraData(UserExtraData data) {
        chinaSDK.getInstance().submitExtraData(data);
    }

    public void wdRunOnMainThread(Runnable runnable) {
        chinaSDK.getInstance().runOnMainThread(runnable);
    }
    
    public void wdShare(ShareParams shareParams){
    	chinaSDK.getInstance().share(shareParams);
    }
    
    /**
     * needAsyn is passed to chinaSDK unchanged; this method adds no checks of its own.
     */
    public void wdPay(PayParams params, boolean needAsyn){
    	chinaSDK.getInstance().pay(params, needAsyn);
    }

    public SDKParams wdGetSDKparams() {
        return chinaSDK.getInstance().getSDKParams();
    }
    
    /**
     * Asks plgUser rather than chinaSDK whether "exit" is supported, so callers can decide whether
     * to call wdExit.
     */
    public boolean wdIsSupportExit() {
        return plgUser.getInstance().isSupport("exit");
    }
    
    /**
     * Each wdon* method passes its arguments to the chinaSDK callback of the same lifecycle name,
     * which then reaches any registered ActivityCallbackAdapter.
     */
    public void wdonActivityResult(int requestCode, int resultCode, Intent data){
    	chinaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    
    public void wdonStart(){
    	chinaSDK.getInstance().onStart();
    }
    
    public void wdonPause(){
    	chinaSDK.getInstance().onPause();
    }
    
    public void wdonResume(){
    	chinaSDK.getInstance().onResume();
    }
    
    public void wdonNewIntent(Intent intent){  	
    	chinaSDK.getInstance().onNewIntent(intent);
    }
    
    public void wdonStop(){  	
    	chinaSDK.getInstance().onStop();
    }
    
    public void wdonDestroy(){  	
    	chinaSDK.getInstance().onDestroy();
    }
    
    public void wdonRestart(){
    	chinaSDK.getInstance().onRestart();
    }
 
    public void wdSetActivityCallback(ActivityCallbackAdapter activityCallback){
        chinaSDK.getInstance().setActivityCallback(activityCallback);
    }
    
    /**
     * Bypasses chinaSDK and calls the plgUser exit directly.
     */
    public void wdExit() {
        plgUser.getInstance().exit();
    }
    
    public void wdRealName() {

        chinaSDK.getInstance().realName();
    }

    public void wdPostGiftCode(String code) {
        chinaSDK.getInstance().postGiftCode(code);
    }

    public void wdQueryAntiAddiction() {
        chinaSDK.getInstance().queryAntiAddiction();

    }
}
