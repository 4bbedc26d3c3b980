/*
 * Builds a full-screen dialog in code: a close bar labelled by page type on top and a WebView
 * filling the rest. It loads the agreement page for USER_AGREEMENT and the privacy page for every
 * other type. Dismissing it also destroys the WebView.
 */
package com.sdk.inner.ui.web;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.inner.platform.ControlUI;

/**
 * Shows an agreement page (user agreement, privacy policy) over the current screen, with a close bar.
 */
public class WebDialog extends Dialog {
    private static final String USER_AGREEMENT_URL = "https://mp.gameservice.example/page/agreement";
    private static final String USER_AGREEMENT2_URL = "https://mp.gameservice.example/page/privacy";

    private final ControlUI.WEB_TYPE type;
    private WebView mWebView;

    public WebDialog(Context context, ControlUI.WEB_TYPE type) {
        super(context);
        this.type = type;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before any content is set, or requesting the window feature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView close = new TextView(getContext());
        close.setText(type == ControlUI.WEB_TYPE.USER_AGREEMENT ? "用户协议  ✕" : "隐私政策  ✕");
        close.setTextColor(Color.BLACK);
        close.setTextSize(16);
        close.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        close.setPadding(24, 24, 24, 24);
        // The bar closes through the overridden dismiss, so the WebView is freed too.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mWebView = new WebView(getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 gives the WebView all the height left under the close bar.
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Dialog windows wrap their content by default; this stretches the window over the whole
        // screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mWebView.loadUrl(type == ControlUI.WEB_TYPE.USER_AGREEMENT ? USER_AGREEMENT_URL : USER_AGREEMENT2_URL);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Guarded and cleared, so a second dismiss does not destroy the WebView again.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }
}
