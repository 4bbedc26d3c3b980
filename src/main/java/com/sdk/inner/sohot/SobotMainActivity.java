/*
 * Shows a chat page in a full-screen activity whose only view is a WebView built in code. onCreate
 * loads the page, back steps through the page history first, and onDestroy releases the WebView.
 */
package com.sdk.inner.sohot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The customer-service chat: the H5 chat page given in the "address" extra, full screen.
 */
public class SobotMainActivity extends Activity {
    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String address = getIntent().getStringExtra("address");
        // With no address there is nothing to load, so the activity closes before any view exists;
        // mWebView stays null, which is why onBackPressed and onDestroy check it.
        if (TextUtils.isEmpty(address)) {
            finish();
            return;
        }
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(address);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
            // Cleared so that later calls skip the destroyed view.
            mWebView = null;
        }
    }
}
