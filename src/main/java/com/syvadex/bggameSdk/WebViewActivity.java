/*
 * Hosts a web game page in a fullscreen WebView and connects it to a native game SDK. onCreate
 * sets up the window and WebView, then initializes the SDK once permissions are granted. The SDK's
 * init callback reads the game URL from channel info and loads it. The page calls native code
 * through the JSInterface object registered as fenrotix, and SDK results flow back through
 * injected javascript: calls such as asgdResult and asgdLoginCallback. mUrl is shared by the
 * loader, the link filter and the logout handler, and each lifecycle event is forwarded to the SDK
 * before the framework's own handling.
 */
package com.syvadex.bggameSdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
    private WebView mWebView;
    /**
     * Game page URL read from channel info in onInit. Until it is set it stays null, which makes
     * the link filter send every navigation to an external app.
     */
    private String mUrl;
    /**
     * One SDK instance shared by the lifecycle forwarders, the listener callbacks and the JS
     * bridge.
     */
    private final BelnoTecSDK sdk = BelnoTecSDK.getInstance();
    private boolean isInit = false;


    public static void verifyAudioPermissions(Activity activity) {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, which is why the title and
        // fullscreen setup come first.
        setContentView(ResourceUtil.getLayoutResIDByName(this, "demo_webview"));
        mWebView = findViewById(ResourceUtil.getIdResIDByName(this, "webview"));
        webViewSetting();
        // Every navigation is taken over here. Only hosts are compared, so a URL that differs from
        // mUrl just in path or scheme stays inside this WebView. Before mUrl is known, every link
        // goes out through ACTION_VIEW, and a link no installed app can open is only logged.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，
                // 只在游戏页面自己的站点内加载（页面可调用 "fenrotix" 接口），其他链接交给外部打开
                if (mUrl != null && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true stops the WebView from loading the URL itself, so the in-place
                // case needs the explicit loadUrl above.
                return true;
            }

        });
        // 适配全面屏
        initView();
        // Setting the color to 0 (fully transparent) leaves the drawable set next as the visible
        // background.
        mWebView.setBackgroundColor(0);
        mWebView.setBackgroundResource(ResourceUtil.getDrawableResIDByName(this, "webview_bg"));
        // Page scripts reach JSInterface as the global object fenrotix. The object is available to
        // pages loaded after this call.
        mWebView.addJavascriptInterface(new JSInterface(), "fenrotix");

        // init runs either right away or once the permission request returns; see
        // onRequestPermissionsResult.
        if (SDKTools.isPermission(this)){
            init();
        }else {
            SDKTools.checkPermission(this);
        }
    }

    //适配全面屏
    private void initView() {
        // Applies only from API 28, which introduced the cutout mode set below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //适配小米，使游戏底部控制区域距离屏幕底部130px
            if (Build.MANUFACTURER.equals("Xiaomi")) {
                // The setting defaults to 0 when it does not exist, so devices without it also get
                // the 130px bottom margin.
                int forcenavigation = Settings.Global.getInt(this.getContentResolver(), "force_fsg_nav_bar", 0);
                //关闭全面屏导航的时候，避免游戏方向控制键被挡住，设置webview布局距离底部130px
                if (forcenavigation == 0) {
                    // The cast assumes the WebView's parent in demo_webview is a LinearLayout; any
                    // other parent type throws ClassCastException here.
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
                    llp.setMargins(0, 0, 0, 130);
                    mWebView.setLayoutParams(llp);
                }
            }
            // Immersive sticky hides the status and navigation bars and lets them reappear briefly
            // on a swipe. The layout flags size the content as if the bars were already hidden.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Lets the window draw into the notch area along the short screen edges.
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    @SuppressWarnings("deprecation")
    private void webViewSetting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWebView.getSettings().setSafeBrowsingEnabled(false);
        }
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for the page to call fenrotix and for the injected javascript:
        // callbacks to run.
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport plus overview mode fits the page's declared width to the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // CookieManager is process-wide. Third-party cookies need a separate per-WebView opt-in,
        // which only exists from API 21.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }

        webSettings.setDomStorageEnabled(true);
        mWebView.setVerticalScrollbarOverlay(true);
        // A WebChromeClient must be set for JS alert() dialogs to be shown; this one keeps the
        // default handling.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(final WebView view, final String url, final String message,
                                     final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

    }

    // 权限申请
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        LogUtil.i("onRequestPermissionsResult");
        // init runs whenever the SDK's permission request code comes back, whatever the user
        // chose, because grantResults is not checked.
        if (requestCode == SDKTools.PERMISSION_REQUEST_CODE) {
            init();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void init() {
        BelnoTecSDK.getInstance().setSdkListener(new BelnoTecListener() {
            @Override
            public void onResult(final int code, String msg) {
                LogUtil.i(code + "==========");
                // Code -30 retries the login and returns early, so the page never receives it.
                // Code -10 is only logged and is then passed to the page like every other code.
                if (code == -30) {
                    LogUtil.i("登陆失败，请重试");
                    BelnoTecSDK.getInstance().sdkLogin();
                    return;
                }
                if (code == -10) {
                    LogUtil.i("初始化失败，请重试");
                }
                sdk.sdkRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // sdkRunOnMainThread is used because WebView methods must be called on the
                        // UI thread. The code is sent as a quoted string, so code 5 becomes
                        // asgdResult('5').
                        mWebView.loadUrl("javascript:asgdResult('" + code + "')");
                    }
                });
            }

            @Override
            public void onLoginResult(SDKToken sdkToken) {

                // The token's string form is wrapped in the page's expected envelope, then
                // embedded as a single-quoted JS string argument.
                final String result = buildLoginResult(sdkToken.toString());
                Log.d("MergeSDK", "onLoginResult");
                sdk.sdkRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:asgdLoginCallback('" + result + "')");
                    }
                });
            }

            @Override
            public void onInit() {
                isInit = true;
                try {
                    // Channel info is parsed as JSON with state.code and data.extension.gameUrl.
                    // The page loads only when state.code is 1 (a missing code counts as 0) and
                    // gameUrl is non-empty. A missing state, data or extension object throws
                    // JSONException, which is only logged and leaves mUrl unchanged.
                    if (!TextUtils.isEmpty(chinaSDK.getInstance().getChannelInfo()) ) {
                        LogUtil.i(chinaSDK.getInstance().getChannelInfo());
                        JSONObject obj = new JSONObject(chinaSDK.getInstance().getChannelInfo());
                        JSONObject state = obj.getJSONObject("state");
                        if (state.optInt("code", 0) == 1) {
                            JSONObject data = obj.getJSONObject("data");
                            JSONObject extension = data.getJSONObject("extension");
                            // optString gives an empty string when gameUrl is absent, so the
                            // isEmpty check below covers both the absent and the empty case.
                            mUrl = extension.optString("gameUrl");
                            LogUtil.i(mUrl);

                            if(!TextUtils.isEmpty(mUrl)){
                                sdk.sdkRunOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebView.loadUrl(mUrl);
                                    }
                                });
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLogout() {
                sdk.sdkRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Logout reloads the page at mUrl instead of notifying the page through a
                        // javascript: callback.
                        mWebView.loadUrl(mUrl);
                    }
                });
            }

            @Override
            public void onPayResult(final String orderID) {
                sdk.sdkRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the order ID reaches the page, in the form
                        // asgdPayResult('orderID').
                        mWebView.loadUrl("javascript:asgdPayResult('" + orderID + "')");
                    }
                });
            }

            @Override
            public void onExit() {
                sdk.sdkRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // System.exit(0) after finish ends the whole process, not only this
                        // Activity.
                        finish();
                        System.exit(0);
                    }
                });
            }
        });

        // The app ID and key come from the manifest meta-data entries FENROTIX_APPID and
        // FENROTIX_APPKEY, read through SDKTools.getMetaData.
        BelnoTecSDK.getInstance().sdkInit(WebViewActivity.this, true, SDKTools.getMetaData(this, "FENROTIX_APPID"), SDKTools.getMetaData(this, "FENROTIX_APPKEY"));

    }

    /**
     * For example, a token string {"uid":"7","token_bg":"x"} becomes
     * {"state":{"code":1,"msg":""},"data":{"uid":"7","token":"x"}}. replaceAll treats its patterns
     * as regular expressions, but these two contain no special characters, so every literal
     * occurrence is renamed, whether in a key or a value.
     */
    private String buildLoginResult(String sdkToken) {
        String result = "{\"state\":{\"code\":1,\"msg\":\"\"},\"data\":" + sdkToken + "}";
        result = result.replaceAll("token_bg", "token");
        result = result.replaceAll("sdkUsername", "sdkUserName");
        return result;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not close the Activity. Closing goes through the SDK
        // exit flow instead, whose onExit callback, when delivered, finishes and ends the process.
        BelnoTecSDK.getInstance().sdkExit();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each lifecycle override here forwards to the SDK first and then to the framework.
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

    public class JSInterface {

        @JavascriptInterface
        public void apkLogin() {
            LogUtil.i("apkLogin=======");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BelnoTecSDK.getInstance().sdkLogin();
                }
            });
        }


        @JavascriptInterface
        public void apkPay(int price, String serverName, String serverID, String roleName, String roleID, String productName, String productId, String extension, String orderID, int roleLevel) {
            // The page supplies the price. The ratio and buy count are fixed at 1 whatever the
            // page sends.
            final PayParams pay = new PayParams();
            pay.setRatio(1);
            pay.setProductID(productId);//商品ID
            pay.setProductName(productName);//商品名称
            pay.setPrice(price);// 商品单价
            pay.setBuyNum(1);//传1
            pay.setRoleID(roleID);//游戏角色id
            pay.setRoleName(roleName);//游戏角色昵称
            pay.setServerID(serverID);//游戏中所在服务器的id
            pay.setServerName(serverName);//游戏中所在服务器的名称
            pay.setExtension(extension);//用户自定义信息
            pay.setOrderID(orderID);
            pay.setRoleLevel(roleLevel);
            LogUtil.i("start apkpay:" + pay.toString());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.sdkPay(pay, true);
                }
            });

        }

        @JavascriptInterface
        public void apkExit() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    sdk.sdkExit();
                }
            });

        }

        @JavascriptInterface
        public void apkSubmitInfo(final int type, String roleId, String roleName, String roleLevel, final int serverId, String serverName, final int roleCTime, final int zsLevel) {
            LogUtil.i("apkSubmitInfo");
            // Pay level is fixed at "0" and the extension at an empty string. roleLevel arrives as
            // a string, while type, serverId, roleCTime and zsLevel arrive as ints from the page.
            final UserExtraData data = new UserExtraData();
            data.setDataType(type);
            data.setRoleID(roleId);
            data.setRoleName(roleName);
            data.setRoleLevel(roleLevel);
            data.setRoleCTime(roleCTime);
            data.setPayLevel("0");
            data.setServerID(serverId);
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
        public String apkVersion() {
            // Runs on the bridge thread and hands the version string straight back to the page.
            return chinaSDK.getInstance().getSDKVersionLocal();
        }

        @JavascriptInterface
        public void apkLogout() {
            LogUtil.i("apkLogout=======");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.sdkLogout();
                }
            });
        }

        @JavascriptInterface
        public void apkSwitch() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.sdkSwitch();
                }
            });

        }

        @JavascriptInterface
        public String apkgetUdid() {
            // Returns UUID from ControlCenter's base info to the page without any UI-thread hop.
            return ControlCenter.getInstance().getBaseInfo().UUID;

        }

        @JavascriptInterface
        public void apkCheckRedState(final boolean state) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("gameSDK", "apkCheckRedState:" + state);
                }
            });

        }


        @JavascriptInterface
        public String getRealAppid() {

            // Unlike onInit, this ignores state.code and reads data.extension.appid directly.
            // Empty channel info or any parse failure, including a missing key, returns an empty
            // string.
            if (TextUtils.isEmpty(chinaSDK.getInstance().getChannelInfo()) ) {

                return "";
            }

            try {
                JSONObject obj = new JSONObject(chinaSDK.getInstance().getChannelInfo());
                JSONObject data = obj.getJSONObject("data");
                JSONObject extension = data.getJSONObject("extension");
                return extension.getString("appid");
            } catch (Exception e) {
                return "";
            }
        }

    }


}
