package com.fenrotix.channel.c57;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.standin.C57Server;
import com.cynoren.jyjs.k57.standin.MergeServer;
import com.game.sdk.http.UrlConfig;
import com.game.sdk.pay.PayBridge;
import com.game.sdk.ui.HuoPluginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The c57 channel's pay through BelnoTecSDK: the merge order, the pay screen and its outcomes. */
public class C57PayTest extends C57Case {
    private final PayParams order = order();
    private ActivityController<HuoPluginActivity> pay;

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
        assertTrue(Host.idleUntil(() -> results.size() == 2));
        assertEquals("result:-50", results.get(1));

        sdk.sdkPay(order, true);
        pay = started(HuoPluginActivity.class);
        payPage(pay.get());
        C57Server.markPaid(C57Server.lastOrderId());
        bridge(pay.get()).checkPay(C57Server.lastOrderId());
        assertTrue(Host.idleUntil(() -> MergeServer.checkPays().size() == 1));
        String second = List.copyOf(MergeServer.orders().keySet()).get(1);
        assertEquals("pay:" + second, results.get(2));
        assertEquals(List.of(second), MergeServer.checkPays());
    }

    @Test
    public void otherKeysLeavePayScreenOpenClosingReportsFailure() {
        pay.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(pay.get().isFinishing());
        view(pay.get(), "huo_sdk_rv_close").performClick();
        assertTrue(pay.get().isFinishing());
        pay.pause().stop().destroy();
        assertEquals(List.of("result:-50"), results.subList(1, results.size()));
    }

    /** The page's part: POSTs the pay screen's order to the pay page, as its WebView would (Robolectric's fetches none). */
    private static String payPage(Activity pay) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(UrlConfig.getPayUrl()).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write((pay.getIntent().getStringExtra("urlParams").substring(1) + "&v=71")
                .getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The pay page's script object "huosdk". */
    private static PayBridge bridge(Activity pay) {
        return (PayBridge) shadowOf((WebView) view(pay, "huo_sdk_wv_web")).getJavascriptInterface("huosdk");
    }
}
