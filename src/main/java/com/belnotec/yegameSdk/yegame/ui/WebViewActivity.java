/*
 * Hosts a web game in a full-screen WebView and connects it to the native SDK in both directions.
 * onCreate sets up the window and WebView and registers JSInterface as "fenrotix". It then calls
 * init, either right away or after the permission answer. init registers the SDK listener and
 * starts SDK init. When onInit receives the channel info, it stores gameUrl in mUrl and loads the
 * page. Page calls go through JSInterface to the SDK on the UI thread, and SDK results come back
 * as javascript: URLs that call asgd* functions on the page.
 */
package com.belnotec.yegameSdk.yegame.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.belnotec.yegameSdk.BelnoTecListener;
import com.belnotec.yegameSdk.BelnoTecSDK;
import com.belnotec.yegameSdk.yegame.SDKTools;
import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.utils.ResourceUtil;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;
import com.sdk.inner.platform.ControlCenter;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity {

    /**
     * Shared SDK singleton; lifecycle events and the login, pay, submit, logout, switch and exit
     * requests are all forwarded to it.
     */
    private final BelnoTecSDK sdk = BelnoTecSDK.getInstance();

    private YEWebview mWebView;

    /**
     * Game page address. It is null until onInit parses it, or empty when the channel info has no
     * gameUrl, because optString returns "". The link filter and onLogout read it.
     */
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mWebView = new YEWebview(this);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setMargins(0, 10, 0, 100);
        mWebView.setLayoutParams(layout);
        setContentView(mWebView);
        webViewSetting();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the game page's own site loads here, where the "fenrotix" bridge is; other links open outside.
                if (mUrl != null && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        // Hands the URL to any app that can view it; if none exists, the exception
                        // is printed and the current page stays.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true in both branches means WebView never navigates on its own.
                return true;
            }
        });
        initView();
        mWebView.setBackgroundColor(0x00000000);
        // The drawable is looked up by name at runtime, and this call replaces the transparent
        // colour just set as the background.
        mWebView.setBackgroundResource(ResourceUtil.getDrawableResIDByName(this, "webview_bg"));
        // Registered before any page is loaded, since the URL is loaded only from onInit, so the
        // bridge is present on the game page's first load.
        mWebView.addJavascriptInterface(new JSInterface(), "fenrotix");
        // Both branches lead to init(): directly when permission is held, otherwise from
        // onRequestPermissionsResult.
        if(SDKTools.isPermission(this)){
            init();
        }else {
            SDKTools.checkPermission(this);
        }
    }

    /**
     * On Android 9 and later, hides the status and navigation bars in sticky immersive mode and
     * lets content extend into the cutout's short edges. Older versions keep just the full-screen
     * flag set in onCreate.
     */
    private void initView(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    /**
     * Prepares the WebView for the game page: JavaScript and DOM storage on, page fitted to the
     * screen width, pinch zoom without buttons, and cookies accepted.
     */
    private void webViewSetting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWebView.getSettings().setSafeBrowsingEnabled(false);
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);             // 支持js
        webSettings.setUseWideViewPort(true);               // 将图片调整到适合WebView的大小
        webSettings.setLoadWithOverviewMode(true);          // 缩放至屏幕的大小
        webSettings.setSupportZoom(true);                   // 支持缩放，默认为true。
        webSettings.setBuiltInZoomControls(true);           // 是否使用内置的缩放机制
        webSettings.setDisplayZoomControls(false);          // 不显示缩放按钮
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 缓存模式
        webSettings.setAllowFileAccess(true);               // 设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true);      // 支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");    // 设置编码格式
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The per-WebView third-party cookie switch exists only from Lollipop on.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        // 设置DOM存储API开关
        webSettings.setDomStorageEnabled(true);
        mWebView.setVerticalScrollbarOverlay(true);

        // With a WebChromeClient set, the page's alert() calls are delivered here, and returning
        // the base result lets WebView show its default dialog.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("onRequestPermissionsResult");
        // Only the SDK's own request code triggers init, and it runs whatever grantResults holds;
        // other codes just go to super.
        switch(requestCode){
            case SDKTools.PERMISSION_REQUEST_CODE:
                init();
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void verifyAudioPermissions(Activity activity){
    }

    /**
     * The listener is set before sdkInit so onInit has somewhere to arrive. Each callback posts
     * its WebView call to the main thread, because WebView methods must run on the UI thread.
     */
    private void init(){
        //初始化
        BelnoTecSDK.getInstance().setSdkListener(new BelnoTecListener() {
            @Override
            public void onResult(int code, String msg) {
                LogUtil.i(code+"==========");
                sdk.sdkRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The code is passed as a quoted string, e.g. code 5 becomes
                        // javascript:asgdResult('5').
                        mWebView.loadUrl("javascript:asgdResult('"+code+"')");
                    }
                });
            }

            @Override
            public void onLoginResult(SDKToken sdkToken) {
                // The token's string form is wrapped in a success envelope and then embedded in
                // single quotes in the callback URL.
                final String result = buildLoginResult(sdkToken.toString());
                Log.d("MergeSDK", "onLoginResult");
                sdk.sdkRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:asgdLoginCallback('"+ result +"')");
                    }
                });
            }

            @Override
            public void onInit() {
                try {
                    // Expects {"state":{"code":..},"data":{"extension":{"gameUrl":..}}}. A missing
                    // state, data or extension object throws a JSONException, which is only
                    // printed, so no page loads. A missing code reads as 0 and also skips the
                    // load.
                    JSONObject obj = new JSONObject(chinaSDK.getInstance().getChannelInfo());
                    int code = obj.getJSONObject("state").optInt("code",0);
                    if (code == 1) {
                        JSONObject extension = obj.getJSONObject("data").getJSONObject("extension");
                        mUrl = extension.optString("gameUrl");
                        LogUtil.i(mUrl+"=========");
                        // An empty gameUrl leaves mUrl as "" and nothing is loaded.
                        if (!TextUtils.isEmpty(mUrl)) {
                            sdk.sdkRunOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl(mUrl);
                                }
                            });
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLogout() {
                sdk.sdkRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Logout reloads the game page from mUrl so the page starts again from its
                        // entry address.
                        mWebView.loadUrl(mUrl);
                    }
                });
            }

            @Override
            public void onPayResult(final String orderID) {
                sdk.sdkRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:asgdPayResult('"+orderID+"')");
                    }
                });
            }

            @Override
            public void onExit() {
                sdk.sdkRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Finishes the activity and then ends the whole process with status 0.
                        WebViewActivity.this.finish();
                        System.exit(0);
                    }
                });
            }
        });
        // The app ID and key are read through SDKTools.getMetaData under these two key names.
        BelnoTecSDK.getInstance().sdkInit(this,true,SDKTools.getMetaData(this,"FENROTIX_APPID"),SDKTools.getMetaData(this,"FENROTIX_APPKEY"));
    }


    /**
     * Example: {"token_bg":"t","sdkUsername":"u"} becomes
     * {"state":{"code":1,"msg":""},"data":{"token":"t","sdkUserName":"u"}}. Both patterns are
     * plain letters, so replaceAll acts as a literal replace, and it changes every match,
     * including matches inside values.
     */
    private String buildLoginResult(String loginResult){
        String result = "{\"state\":{\"code\":1,\"msg\":\"\"},\"data\":"+loginResult+"}";
        result = result.replaceAll("token_bg","token");
        result = result.replaceAll("sdkUsername","sdkUserName");
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity here; it asks the SDK to exit, and closing is left to
        // the listener's onExit.
        sdk.sdkExit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every lifecycle override below hands the event to the SDK first and then to super.
        sdk.sdkonActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        sdk.sdkonStart();
        super.onStart();
    }

    @Override
    public void onPause() {
        sdk.sdkonPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        sdk.sdkonResume();
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        sdk.sdkonNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onStop() {
        sdk.sdkonStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        sdk.sdkonDestroy();
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        sdk.sdkonRestart();
        super.onRestart();
    }

    /**
     * Object the page reaches as "fenrotix". WebView calls its methods on a background thread, so
     * the methods that act through the SDK post to the UI thread. The getters return values
     * straight to JavaScript.
     */
    public class JSInterface{

        @JavascriptInterface
        public void apkLogin(){
            LogUtil.i("apkLogin=======");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.sdkLogin();
                }
            });
        }

        @JavascriptInterface
        public void apkPay(final int price,final String serverName,final String serverID,final String roleName,final String roleID,final String productName,final String productID,final String extension,final String orderID,final int roleLevel){
            final PayParams params = new PayParams();
            params.setRatio(1);
            params.setProductID(productID);
            params.setProductName(productName);
            params.setPrice(price);
            params.setBuyNum(1);
            params.setRoleID(roleID);
            params.setRoleName(roleName);
            params.setServerID(serverID);
            params.setServerName(serverName);
            params.setExtension(extension);
            params.setOrderID(orderID);
            params.setRoleLevel(roleLevel);
            LogUtil.i("start apkpay:"+params.toString());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.sdkPay(params,true);
                }
            });
        }

        @JavascriptInterface
        public void apkExit(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.sdkExit();
                }
            });
        }

        @JavascriptInterface
        public void apkSubmitInfo(final int dataType,final String roleID,final String roleName,final String roleLevel,final int serverID,final String serverName,final int roleCTime,final int zsLevel){
            LogUtil.i("apkSubmitInfo");
            final UserExtraData data = new UserExtraData();
            data.setDataType(dataType);
            data.setRoleID(roleID);
            data.setRoleName(roleName);
            data.setRoleLevel(roleLevel);
            data.setRoleCTime(roleCTime);
            data.setPayLevel("0");
            data.setServerID(serverID);
            data.setServerName(serverName);
            data.setExtension("");
            data.setRoleZsLevel(zsLevel);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.sdkSubmit(data);
                }
            });
        }

        @JavascriptInterface
        public String apkVersion(){
            // Returned synchronously to the page's JavaScript call.
            return chinaSDK.getInstance().getSDKVersionLocal();
        }

        @JavascriptInterface
        public void apkLogout(){
            LogUtil.i("apkLogout=======");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.sdkLogout();
                }
            });
        }

        @JavascriptInterface
        public void apkSwitch(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.sdkSwitch();
                }
            });
        }

        @JavascriptInterface
        public String apkgetUdid(){
            // Returns the UUID field of the control center's base info directly to the page.
            return ControlCenter.getInstance().getBaseInfo().UUID;
        }

        @JavascriptInterface
        public void apkCheckRedState(final boolean isshow){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("gameSDK", "apkCheckRedState:" + isshow);

                }
            });
        }

        @JavascriptInterface
        public String getRealAppid(){
            if(TextUtils.isEmpty(chinaSDK.getInstance().getChannelInfo())){
                return "";
            }else {
                try {
                    return new JSONObject(chinaSDK.getInstance().getChannelInfo()).getJSONObject("data").getJSONObject("extension").getString("appid");
                }catch (Exception e){
                    return "";
                }
            }
        }
    }

}
