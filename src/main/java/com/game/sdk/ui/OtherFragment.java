package com.game.sdk.ui;

import android.view.KeyEvent;

import com.game.sdk.domain.FloatResultBean;

/**
 * 第三方页面：用户中心某一项的网址，返回时回到所在的tab页
 */
public class OtherFragment extends WebFragment {

    public static OtherFragment newInstance(FloatResultBean.FloatResultGridBean bean) {
        OtherFragment fragment = new OtherFragment();
        // This bean comes from the caller's grid item, not from the footer list.
        fragment.bean = bean;
        return fragment;
    }

    /** Back goes back in the page where the item allows it (can_back 1), else to the tab page. */
    @Override
    public void onKeyBack(int keyCode, KeyEvent event) {
        // Any can_back other than 1 returns to the tab page even when the web page has history.
        // The host must be a HuoPluginActivity.
        if (bean.getCan_back() == 1 && webView.canGoBack()) {
            webView.goBack();
        } else {
            ((HuoPluginActivity) getActivity()).showTabFragment();
        }
    }
}
