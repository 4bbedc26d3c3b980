package com.cynoren.jyjs.k57.host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * WebView.postUrl on the host, whose WebView loads nothing: it counts as loading the URL (getLastLoadedUrl) and keeps
 * the form it posts (getLastPostData), as loadUrl keeps the URL.
 */
@Implements(WebView.class)
public class ShadowPostingWebView extends ShadowWebView {
    private byte[] lastPostData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        loadUrl(url);
        lastPostData = postData;
    }

    public byte[] getLastPostData() {
        return lastPostData;
    }
}
