/*
 * Drives the c57 pay screen that sdkPay starts after a fresh registration. Tests play the pay
 * page's part by POSTing the screen's order with payPage, and the page script's part by calling
 * checkPay on the bridge. C57Server decides whether an order is paid through markPaid, while
 * MergeServer records merge orders and check-pay calls. Tests compare those records with the
 * listener's results list, whose first entry is the login that registered() waited for.
 */
package com.fenrotix.channel.c57;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.standin.C57Server;
import com.cynoren.jyjs.k57.standin.MergeServer;
import com.game.sdk.http.UrlConfig;
import com.game.sdk.pay.PayBridge;
import com.game.sdk.ui.HuoPluginActivity;
import com.game.sdk.ui.ItPostActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The c57 channel's pay through BelnoTecSDK: the merge order, the pay screen and its outcomes. */
public class C57PayTest extends C57Case {
    /**
     * One order is reused for every sdkPay in a test, so two screens differ only in the merge
     * order each one gets.
     */
    private final PayParams order = order();
    private ActivityController<HuoPluginActivity> pay;

    /**
     * Leaves each test with a logged-in user and an open pay screen.
     */
    @Before
    public void pay() {
        registered();
        sdk.sdkPay(order, true);
        pay = started(HuoPluginActivity.class);
    }

    @Test
    public void unpaidReportsFailurePaidReportsMergeOrder() throws Exception {
        assertTrue(payPage(pay.get()).contains("60钻石 ￥6.0"));
        bridge(pay.get()).checkPay(C57Server.lastOrderId());
        // Size 2 means the login plus one pay outcome; an unpaid check reports code -50, not a pay
        // entry.
        assertTrue(Host.idleUntil(() -> results.size() == 2));
        assertEquals("result:-50", results.get(1));

        sdk.sdkPay(order, true);
        pay = started(HuoPluginActivity.class);
        payPage(pay.get());
        // The order is marked paid on the c57 side before the check, so this time the check
        // confirms it and MergeServer logs a check-pay.
        C57Server.markPaid(C57Server.lastOrderId());
        bridge(pay.get()).checkPay(C57Server.lastOrderId());
        assertTrue(Host.idleUntil(() -> MergeServer.checkPays().size() == 1));
        // The key at index 1 of the merge orders is taken as the one the second sdkPay placed; the
        // pay entry must carry that merge order id.
        String second = List.copyOf(MergeServer.orders().keySet()).get(1);
        assertEquals("pay:" + second, results.get(2));
        assertEquals(List.of(second), MergeServer.checkPays());
    }

    @Test
    public void otherKeysLeavePayScreenOpenClosingReportsFailure() {
        // A volume key is neither back nor close, so the screen must stay open.
        pay.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(pay.get().isFinishing());
        view(pay.get(), "huo_sdk_rv_close").performClick();
        assertTrue(pay.get().isFinishing());
        // Runs the screen's teardown before checking that closing gave exactly one result, -50,
        // after the login entry.
        pay.pause().stop().destroy();
        assertEquals(List.of("result:-50"), results.subList(1, results.size()));
    }

    @Test
    public void firstOfTwoOpenOrdersPaidNotifiesItsOwnOrder() throws Exception {
        // Keeps the first screen while a second sdkPay opens another; only the first screen's
        // order is then loaded, paid and checked.
        ActivityController<HuoPluginActivity> first = pay;
        sdk.sdkPay(order, true);
        pay = started(HuoPluginActivity.class);
        payPage(first.get());
        C57Server.markPaid(C57Server.lastOrderId());
        bridge(first.get()).checkPay(C57Server.lastOrderId());
        assertTrue(Host.idleUntil(() -> MergeServer.checkPays().size() == 1));
        // Only the first merge order may be confirmed, even though a later order was placed after
        // it.
        assertEquals(List.copyOf(MergeServer.orders().keySet()).subList(0, 1), MergeServer.checkPays());
    }

    @Test
    public void backOnTabOpenedFromPayScreenGoesBackInThatTab() {
        // Tab 02 opens the business page inside the pay screen; its WebView is told it has
        // history, so back must go back in that page once instead of closing the screen.
        view(pay.get(), "huo_sdk_tab02").performClick();
        Host.idle();
        Fragment business = ReflectionHelpers.getField(pay.get(), "businessFragment");
        WebView page = Host.webView(business.getView());
        shadowOf(page).setCanGoBack(true);
        pay.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(pay.get().isFinishing());
    }

    @Test
    public void turnedPayScreenKeepsOneOfEachPageAndItsOrder() throws Exception {
        Configuration turned = new Configuration(pay.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Turning the screen recreates its layout. The restored fragments must not be doubled and
        // must sit in the new layout's container, and the order must still be payable afterwards.
        pay.configurationChange(turned);
        Host.idle();
        assertEquals(2, pay.get().getFragmentManager().getFragments().size()); // the user page and the pay page
        for (Fragment page : pay.get().getFragmentManager().getFragments()) {
            assertEquals(page.toString(), view(pay.get(), "huo_sdk_fragment_ui"), page.getView().getParent()); // in the new layout
        }
        payPage(pay.get());
        C57Server.markPaid(C57Server.lastOrderId());
        bridge(pay.get()).checkPay(C57Server.lastOrderId());
        assertTrue(Host.idleUntil(() -> results.size() == 2));
        assertTrue(results.get(1), results.get(1).startsWith("pay:"));
    }

    @Test
    public void walletLinkWithoutWalletAppKeepsPostPageOpen() {
        // With activity checks on, starting an activity that nothing resolves throws, as on a
        // device without the wallet app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent post = new Intent(RuntimeEnvironment.getApplication(), ItPostActivity.class)
                .putExtra("url", UrlConfig.getPayUrl()).putExtra("postData", "v=71");
        ItPostActivity page = Robolectric.buildActivity(ItPostActivity.class, post).setup().get();
        // A weixin link with no app to take it must leave the post page open and tell the user
        // with a toast.
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "weixin://wxpay/bizpayurl?pr=1");
        assertFalse(page.isFinishing());
        assertEquals("手机还没有安装支持打开此网页的应用！", Host.latestToast());
    }

    /** The page's part: POSTs the pay screen's order to the pay page, as its WebView would (Robolectric's fetches none). */
    private static String payPage(Activity pay) throws IOException {
        // Opens the pay URL directly; setDoOutput makes the request a POST carrying the body
        // written below.
        HttpURLConnection c = (HttpURLConnection) new URL(UrlConfig.getPayUrl()).openConnection();
        c.setDoOutput(true);
        // The body is the screen's urlParams without its first character, with v=71 appended.
        c.getOutputStream().write((pay.getIntent().getStringExtra("urlParams").substring(1) + "&v=71")
                .getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The pay page's script object "huosdk". */
    private static PayBridge bridge(Activity pay) {
        // Reads the object registered as huosdk on the huo_sdk_wv_web WebView, so tests call
        // checkPay as the page's script would.
        return (PayBridge) shadowOf((WebView) view(pay, "huo_sdk_wv_web")).getJavascriptInterface("huosdk");
    }
}
