package com.belnotec.yegameSdk.yegame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.belnotec.yegameSdk.SdkChannelCase;
import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.standin.MergeServer;

import org.junit.Test;

/** The second H5 shell: the page's "fenrotix" interface reaches BelnoTecSDK and the listener answers the page. */
public class WebViewActivityTest extends SdkChannelCase {

    @Test
    public void onlyTheGameSiteLoadsInside() {
        WebViewActivity a = launch(WebViewActivity.class);
        assertTrue(Host.idleUntil(() -> MergeServer.GAME_URL.equals(lastUrl(a))));
        onlyTheGameSiteLoadsInside(a);
    }

    @Test
    public void pageScriptReachesSdk() throws Exception {
        System.setProperty("standin.channel", "9");
        WebViewActivity a = launch(WebViewActivity.class);
        WebViewActivity.JSInterface js = (WebViewActivity.JSInterface) shadowOf(webView(a)).getJavascriptInterface("fenrotix");
        js.apkSubmitInfo(3, "r1", "勇者", "1", 1, "一区", 0, 0);
        Host.idle();
        assertEquals("javascript:asgdResult('-40')", lastUrl(a)); // not logged in
        Thread bridge = new Thread(js::apkLogin); // the WebView calls the page's script on a thread of its own
        bridge.start();
        bridge.join();
        Host.idle();
        assertTrue(dialogText().contains("未初始化成功"));
    }
}
