/*
 * Submits POST data to a URL in a WebView and returns a result code to the caller. The page
 * reports completion by calling getResult on the JavaScript object registered as "dopay".
 * Navigating to returnUrl finishes with -2, and weixin or alipay links are handed to an external
 * app.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.game.sdk.util.ResourceUtil;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class ItPostActivity extends Activity {

	public WebView webView;
	private String returnUrl = null;
	private String url = null;
	public static final int REQUEST_CODE = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getResourceId(this, "R.layout.huo_sdk_activity_web_itpost"));
		initWebView();
		Intent intent = getIntent();
		String postData = intent.getStringExtra("postData");
		url = intent.getStringExtra("url");
		returnUrl = intent.getStringExtra("returnUrl");
		// postData becomes the request body in the platform default charset, so the extra must be
		// present.
		webView.postUrl(url,postData.getBytes());
	}

	public void initWebView() {
		webView = (WebView) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_itpost_webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setDomStorageEnabled(true);

		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void getResult(String str) {
				if (str != null) {
					try {
						// A numeric string is used as the result code; null or non-numeric text
						// gives -1. For example, "0" gives 0 and "abc" gives -1.
						setResult(Integer.parseInt(str));
					} catch (NumberFormatException nfe) {
						setResult(-1);
					}
				} else {
					setResult(-1);
				}
				finish();
			}
		}, "dopay");

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A match with returnUrl sets -2 and finishes, but the URL still goes through the
				// checks below.
				if(url.equals(returnUrl)){
					setResult(-2);
					finish();
				}
				// Ordinary non-empty URLs load in the WebView. Empty, weixin and alipay URLs are
				// opened with ACTION_VIEW, and a toast appears when no app can handle them.
				if (url != null && !url.equals("")
						&& !url.startsWith("weixin") && !url.startsWith("alipay")) {
					return super.shouldOverrideUrlLoading(webView, url);
				}
				// 微信、支付宝等链接交给外部应用处理
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(ItPostActivity.this, "手机还没有安装支持打开此网页的应用！", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
	}

}
