package com.game.sdk.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.domain.FloatResultBean;
import com.game.sdk.util.ResourceUtil;

/**
 * A web page of the user centre on huo_sdk_fragment_web: an item of the float data, its name as title, a refresh.
 */
public abstract class WebFragment extends Fragment {
    /**
     * Set by footer or a subclass factory before the view is created; onCreateView reads it
     * without a null check.
     */
    protected FloatResultBean.FloatResultGridBean bean;
    protected WebView webView;

    /** The fragment for the float data's footer item at index (a tab page). */
    static <F extends WebFragment> F footer(F fragment, int index) {
        // Reads the static float data at call time; index must lie within the footer list.
        fragment.bean = HuosdkInnerManager.floatResultBean.getFooter().get(index);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getResId(getActivity(), "layout", "huo_sdk_fragment_web"),
                container, false);
        ((TextView) rootView.findViewById(ResourceUtil.getIdByName(getActivity(), "R.id.huo_sdk_tv_titleName")))
                .setText(bean.getDesignation());
        webView = (WebView) rootView.findViewById(ResourceUtil.getIdByName(getActivity(), "R.id.huo_sdk_wv_web"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        rootView.findViewById(ResourceUtil.getIdByName(getActivity(), "R.id.huo_sdk_rv_refresh"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reload requests the page now shown, which after navigation may differ
                        // from the item's URL.
                        webView.reload();
                    }
                });
        webView.loadUrl(bean.getUrl());
        return rootView;
    }

    /** Back goes back in the page, and closes the user centre on the first page. */
    public void onKeyBack(int keyCode, KeyEvent event) {
        // Web history is used up first; only when none is left does the activity close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
    }
}
