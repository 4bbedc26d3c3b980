/*
 * WebView subclass that keeps its constructing context in a field; WebViewActivity uses it as its
 * whole content view.
 */
package com.belnotec.yegameSdk.yegame.ui;

import android.content.Context;
import android.webkit.WebView;

public class YEWebview extends WebView {

    private Context mContext;

    public YEWebview(Context context) {
        super(context);
        this.mContext = context;
    }
}
