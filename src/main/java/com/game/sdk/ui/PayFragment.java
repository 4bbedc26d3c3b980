/*
 * Hosts the recharge screen: a WebView that POSTs the caller's query string to the pay URL and
 * exposes a PayBridge to the page's JavaScript as "huosdk". This fragment is that bridge's
 * PayCallback, so pay results show a toast and reload the page. A WebViewClient shows a loading
 * dialog while pages load and hands non-web URL schemes to other apps. It also serves bundled
 * assets for matching requests and closes the activity the second time a load of the pay URL
 * starts. The bridge object is kept across view rebuilds and is resumed and destroyed with the
 * fragment's lifecycle.
 */
package com.game.sdk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.pay.PayBridge;
import com.game.sdk.pay.PayCallback;
import com.game.sdk.domain.WebLoadAssert;
import com.game.sdk.http.UrlConfig;
import com.game.sdk.log.T;
import com.game.sdk.log.LogUtil2;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.AssetListUtil;
import com.game.sdk.util.NetworkUtil;

import java.io.IOException;
import java.util.List;

/**
 * 支付页面fragment
 */
public class PayFragment extends Fragment implements PayCallback {

    private static final String className = PayFragment.class.getName();
    /**
     * Static, so it holds the amount from the most recent newInstance call and is shared by every
     * instance; initViews passes it to the bridge each time the view is built.
     */
    private static float amount;
    private View rootView;
    private Context context;
    private Activity activity;
    private TextView titleView;
    private RelativeLayout closeLayout, refreshLayout;
    private WebView webView;
    private WebSettings webSettings;
    private String query;
    private String titleText;
    private String authKey, payExtra;
    private PayBridge payBridge;
    /**
     * Asset names and MIME types that both shouldInterceptRequest overrides check, to answer
     * matching requests from the app's assets instead of the network.
     */
    List<WebLoadAssert> webAssets = AssetListUtil.getWebAssets();
    /**
     * Counts how many times a load of the pay URL has started in this view; onPageStarted finishes
     * the activity when it reaches 2.
     */
    int pageLoadCount = 0;

    /**
     * The arguments are stored straight into fields rather than an arguments Bundle, so only
     * instances built here have query, authKey and payExtra set; initViews calls startsWith on
     * query and would fail if it were null.
     */
    public static PayFragment newInstance(String query, String authKey,
                                          String payExtra, float amount) {
        PayFragment payFragment = new PayFragment();
        payFragment.query = query;
        payFragment.authKey = authKey;
        payFragment.payExtra = payExtra;
        PayFragment.amount = amount;
        return payFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both fields hold the same hosting activity: one is used where a Context is needed, the
        // other for finish() and the bridge.
        this.context = getActivity();
        this.activity = getActivity();
        rootView = inflater.inflate(ResourceUtil.getResId(context, "layout", "huo_sdk_fragment_web"), container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        titleView = (TextView) rootView.findViewById(ResourceUtil.getIdByName(context, "R.id.huo_sdk_tv_titleName"));
        refreshLayout = (RelativeLayout) rootView.findViewById(ResourceUtil.getIdByName(context, "R.id.huo_sdk_rv_refresh"));
        webView = (WebView) rootView.findViewById(ResourceUtil.getIdByName(context, "R.id.huo_sdk_wv_web"));
        closeLayout = (RelativeLayout) rootView.findViewById(ResourceUtil.getIdByName(context, "R.id.huo_sdk_rv_close"));
        closeLayout.setVisibility(View.VISIBLE);
        titleText = "充值";
        if (query.startsWith("?")) {
            query = query.substring(1);
        }
        final String postUrl = UrlConfig.getPayUrl();
        String postData = query + "&v=71";
        pageLoadCount = 0; // 新建的界面(如转屏后)重新计数
        // Sends the form body with the platform default charset from getBytes(); this load is the
        // first start of the pay URL, so it makes pageLoadCount 1.
        webView.postUrl(postUrl, postData.getBytes());

        if (payBridge == null) { // 转屏后重建界面时沿用原来的，订单结果仍只报一次
            payBridge = new PayBridge(activity, authKey, this);
        }
        payBridge.setAmount(amount);
        PayBridge.setPayExtra(payExtra);
        // The page calls the bridge through the name "huosdk"; that only works once
        // configureWebView has turned JavaScript on.
        webView.addJavascriptInterface(payBridge, "huosdk");
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        // With an empty query the WebView keeps its default client and settings and only a toast
        // is shown, although the POST above has already been issued.
        if (!TextUtils.isEmpty(query)) {
            configureWebView();
        } else {
            T.s(context, "无效的请求地址");
        }
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button hands off to the float controller held by the SDK manager
                // instead of finishing the activity itself.
                HuosdkInnerManager.getInstance().floatController.closeWindow();
            }
        });
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
    }

    private void configureWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Checking first keeps redirects and subframe starts from stacking a second
                // dialog; onPageFinished dismisses it.
                if (!DialogUtil.isShowing()) {
                    DialogUtil.showDialog(activity, "正在加载...");
                }
                // Only an exact match with the pay URL counts. The first POST gives 1; any later
                // start of that URL, such as a reload while it is the current page (the refresh
                // button, or the reload after a pay result), gives 2 and closes the activity.
                if (UrlConfig.getPayUrl().equals(url)) {
                    pageLoadCount++;
                    if (pageLoadCount > 1) {
                        //加载第二次页面，关闭当前界面
                        activity.finish();
                    }
                    LogUtil2.e("testWebview onPageStarted",
                            "url=" + url + "  count=" + pageLoadCount);
                }
                LogUtil2.e("testWebview onPageStarted", "url=" + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil2.e("WebPayActivity1","url="+url);
                // Web and ftp schemes return false, so the WebView loads them itself; any other
                // scheme is given to the system below.
                if (url.startsWith("http") || url.startsWith("https")
                        || url.startsWith("ftp") ) {
                    return false;
                }
                // The URL is sent out as an ACTION_VIEW intent; if no installed app can handle it,
                // a toast is shown instead.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri data = Uri.parse(url);
                    intent.setData(data);
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException activityNotFoundException) {
                    Toast.makeText(view.getContext(), "手机还没有安装支持打开此网页的应用！", Toast.LENGTH_SHORT).show();
                }
                // True for every non-web scheme, even after a failed launch, so the WebView never
                // tries to load that URL.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismissal errors are printed and swallowed so a finished page never crashes the
                // fragment.
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Below API 11 this override always falls through to the default, because this
                // WebResourceResponse constructor needs that level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    for (WebLoadAssert webAsset : webAssets) {
                        // Any asset whose name appears anywhere in the full URL matches; the first
                        // match is returned, and if opening it throws IOException the loop goes on
                        // to the next asset.
                        if (url.contains(webAsset.getName())) {
                            try {
                                WebResourceResponse webResourceResponse = new WebResourceResponse(webAsset.getMimeType(), "UTF-8",
                                        context.getAssets().open(webAsset.getName()));
                                LogUtil2.e("57ksdk", "加载了：" + webAsset.getName());
                                return webResourceResponse;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // On API 21 and up, matching uses only the URL path, so a name found only in the
                // query or host does not match here.
                for (WebLoadAssert webAsset : webAssets) {
                    if (request.getUrl().getPath().contains(webAsset.getName())) {
                        try {
                            WebResourceResponse webResourceResponse = new WebResourceResponse(webAsset.getMimeType(),"UTF-8",context.getAssets().open(webAsset.getName()));
                            LogUtil2.e("57ksdk","加载了："+webAsset.getName());
                            return webResourceResponse;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return super.shouldInterceptRequest(view,request);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAppCacheEnabled(true);// 设置缓存
        webView.getSettings().setDomStorageEnabled(true);// 开启DOM storage API功能
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// js支持window.open()
        webView.setWebChromeClient(new WebChromeClient());
        // Set after the other settings, so the page is always fetched fresh, whatever earlier
        // cache setting was applied.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * Picks LOAD_DEFAULT when a network is connected and LOAD_CACHE_ELSE_NETWORK when it is not;
     * any exception is printed and the mode is left as it was.
     */
    private void applyCacheMode(WebView webView) {
        try {
            if (NetworkUtil.isNetworkConnected(webView.getContext())) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webView.getSettings().setCacheMode(
                        WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaySuccess(String resultMsg, float money) {
        // The null check skips the reload once onDestroy has cleared webView.
        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onPayFailure(String errorMsg, float money, boolean isUserOperation, String resultMsg) {
        // A non-empty resultMsg from the bridge is shown as is; otherwise a generic failure text
        // is shown.
        if(TextUtils.isEmpty(resultMsg)){
            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(context, resultMsg, Toast.LENGTH_SHORT).show();
        }
        if (webView != null) {
            webView.reload();
        }

    }

    public void onBackKey(int keyCode, KeyEvent event) {
        // Back with WebView history steps back one page; back with no history, and any other key
        // code, finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bridge is destroyed before the WebView is released; clearing webView makes the pay
        // callbacks skip their reload from then on.
        if (payBridge != null) {
            payBridge.destroy();
        }
        if (webView != null) {
            webView.removeAllViews();
            webView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the bridge whenever the fragment resumes.
        if (payBridge != null) {
            payBridge.resume();
        }
    }
}
