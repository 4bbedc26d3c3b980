/*
 * Tests how WebViewActivity gives player data to a page, depending on the type that openWebPage is
 * called with. A "pay" page gets the account, game id, device id and role id appended as a query.
 * A "userAgreement" page loads its bare URL with a posted form holding the account, session id,
 * app id and a sign. open starts the page and builds the activity from the started intent so its
 * WebView can be inspected.
 */
package com.sdk.inner.ui.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.belnotec.yegameSdk.SdkChannelCase;
import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.host.ShadowPostingWebView;
import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;

/** The SDK's page screen: a page gets the player by query, the user agreement by a posted form. */
public class WebViewActivityTest extends SdkChannelCase {

    @Test
    public void pageGetsTheQueryOrTheFormItsTypeAsksFor() {
        startGame();
        String user = quickLogin();
        com.syvadex.bggameSdk.WebViewActivity.JSInterface js =
                (com.syvadex.bggameSdk.WebViewActivity.JSInterface) shadowOf(webView(game)).getJavascriptInterface("fenrotix");
        // Submitting a role first makes role_id r1 available for the cashier query.
        js.apkSubmitInfo(3, "r1", "勇者", "1", 1, "一区", 0, 0);
        Host.idle();
        BaseInfo info = ControlCenter.getInstance().getBaseInfo();

        WebView cashier = open("https://api.gameservice.example/page/cashier/5", "pay");
        assertEquals("https://api.gameservice.example/page/cashier/5?uname=" + user + "&game_id=1001&uuid=" + js.apkgetUdid()
                + "&role_id=r1", shadowOf(cashier).getLastLoadedUrl());

        ShadowPostingWebView agreement = Shadow.extract(open("https://mp.gameservice.example/page/agreement", "userAgreement"));
        assertEquals("https://mp.gameservice.example/page/agreement", agreement.getLastLoadedUrl());
        String form = new String(agreement.getLastPostData());
        // The form starts with "&", and the sign's value is not compared, only its key.
        assertTrue(form, form.startsWith("&username=" + user + "&sid=" + info.gSessionId + "&appid=1001&sign="));
    }

    /**
     * getNextStartedActivity consumes the intent that openWebPage started, so each call builds the
     * page it has just opened.
     */
    private WebView open(String url, String type) {
        ControlUI.getInstance().openWebPage(url, type);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(game.getApplication()).getNextStartedActivity()).setup().get();
        Host.idle();
        return webView(page);
    }
}
