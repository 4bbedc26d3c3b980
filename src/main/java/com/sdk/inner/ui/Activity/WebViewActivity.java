package com.sdk.inner.ui.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.ui.floatmenu.FloatWindowManager;
import com.sdk.inner.utils.CommonFunctionUtils;

/**
 * Full-screen page hosting one WebView. It loads the "url" extra with session parameters and
 * exposes JSInterface to page scripts under the name "fenrotix".
 */
public class WebViewActivity extends Activity {

	private WebView mWebView;
	private String mParams="";//参数
	private BaseInfo baseInfo;
	private String mType="";//入口类型

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url;
		try {
			// With no extras, or if reading them throws, the page closes before any view is built.
			// A missing "url" key still leaves url null.
			Bundle bundle = getIntent().getExtras();
			if (bundle == null) {
				finish();
				return;
			} else {
				url = bundle.getString("url");
				mType = bundle.getString("type");
			}
		} catch (Exception e) {
			finish();
			return;
		}
        // 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout lv = new LinearLayout(this);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lv.setOrientation(LinearLayout.VERTICAL);
        this.setContentView(lv, p);

        mWebView = new WebView(this);
        WebSettings webSettings ;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.weight = 1.0f;
        mWebView.setVisibility(View.VISIBLE);
        lv.addView(mWebView, lp);
        webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setPluginState(PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
		webSettings.setSupportMultipleWindows(true);
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				LogUtil.i("onJsAlert===============================================");
				return super.onJsAlert(view, url, message, result);
			}
		});

		CookieManager.getInstance().setAcceptCookie(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView,true);
		}
		baseInfo = ControlCenter.getInstance().getBaseInfo();
		mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setWebViewClient(new MyWebViewClient());
		// Page scripts call window.fenrotix.apkCloseView() or apkCheckRedState(bool). These
		// methods run on a WebView bridge thread, not the UI thread.
		mWebView.addJavascriptInterface(new JSInterface(), "fenrotix");//注册JS接口，名称为“fenrotix”
        webPost(url);

	}

	@SuppressWarnings("unused")
	protected void webPost(final String url){
		String username=baseInfo.loginResult.getUsername();
		String appId= baseInfo.gAppId;
		String sdkId= baseInfo.UUID;
		String sId= baseInfo.gSessionId;
		String roleId = baseInfo.extraData!=null&&!TextUtils.isEmpty(baseInfo.extraData.getRoleID())?baseInfo.extraData.getRoleID():"0";
		if(!TextUtils.isEmpty(mType)&&mType.equals("userAgreement")){
			// Only username is URI-encoded here; sid and appid go in as they are.
			mParams = "&username="+Uri.encode(username)+"&sid="+sId+"&appid="+appId+"&sign="+CommonFunctionUtils.getSignFloat(mType, username, sId);
			mWebView.postUrl(url, mParams.getBytes());
		}else {
			mParams = "?uname="+Uri.encode(username)+"&game_id="+appId+"&uuid="+sdkId+"&role_id="+roleId;
			// Posted to the main looper, so the load starts after onCreate has returned.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl(url+mParams);

				}
			});
		}
		LogUtil.d(url);
	}

    private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation stays inside this WebView. Returning true marks the load as already
			// handled.
			view.loadUrl(url);
			return true;
		}
	}

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and closes the page only at its start.
        if (mWebView.canGoBack())  mWebView.goBack();
        else finish();
    };

    @Override
    public void finish() {
    	// Every way of closing (back, script or other callers) passes through here, so a "pay"
    	// page always reports its closing.
    	super.finish();
    	if ("pay".equals(mType)) ControlUI.getInstance().onPayPageClosed();
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null){
			mWebView.removeAllViews();
			try {
				mWebView.destroy();
			} catch (Throwable th) {
			}
			mWebView = null;
		}
	}

	public class JSInterface {
		/**
		 * 关闭webview界面的方法
		 */
		@JavascriptInterface
		public void apkCloseView(){//直接用 window.fenrotix.apkCloseView();就可以调用该方法了

			LogUtil.i( "apkCloseView");
			finish();
		}

		/**
		 * 检测红点状态的方法
		 */
		@JavascriptInterface
		public void apkCheckRedState(final boolean show){//直接用 window.fenrotix.apkCheckRedState(true);就可以调用该方法了
			Log.i("gameSDK","apkCheckRedState:"+show);
			// The bridge thread cannot touch views, so the red-point state and both indicators are
			// updated on the UI thread.
			WebViewActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ControlCenter.getInstance().getBaseInfo().showRedPoint = show;
					ControlUI.getInstance().updateRedState();
					FloatWindowManager.getInstance().updateRedState();
				}
			});

		}
	}



}
