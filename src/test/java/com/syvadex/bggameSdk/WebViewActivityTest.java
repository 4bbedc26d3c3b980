package com.syvadex.bggameSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.belnotec.yegameSdk.BelnoTecSDK;
import com.belnotec.yegameSdk.SdkChannelCase;
import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.standin.MergeServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The launcher: init through BelnoTecSDK, its failure dialog, and the page's "fenrotix" interface. */
public class WebViewActivityTest extends SdkChannelCase {

    @Test
    public void onlyTheGameSiteLoadsInside() {
        // Hands the activity that startGame() returns to the inherited check of the same name.
        onlyTheGameSiteLoadsInside(startGame());
    }

    @Test
    public void anEmptyChannelExtensionStillEndsInit() {
        MergeServer.extension("");
        WebViewActivity a = launch(WebViewActivity.class);
        // isInit is private to the activity, so it is read by reflection; idleUntil runs the
        // looper and reports whether the condition came true.
        assertTrue(Host.idleUntil(() -> ReflectionHelpers.<Boolean>getField(a, "isInit")));
        // One more idle lets whatever init queued after setting the flag run before the URL is
        // read.
        Host.idle();
        assertNull(lastUrl(a)); // no game page named
    }

    @Test
    public void serverFailingShowsInitDialogAndRetryRunsInitAgain() {
        MergeServer.failing(true);
        WebViewActivity a = launch(WebViewActivity.class);
        assertTrue(dialogText(), dialogText().contains("未初始化成功:服务器维护中"));
        // The page learns the result through its asgdResult function; a failed init reports -10
        // here.
        assertEquals("javascript:asgdResult('-10')", lastUrl(a));

        MergeServer.failing(false);
        // Set before the retry so that the second init picks channel 9.
        System.setProperty("standin.channel", "9"); // a channel with no plug-ins must not crash init
        // The retry button sits in the dialog's own window, so the search starts at that decor
        // view.
        Host.clickText(Host.showingDialog().getWindow().getDecorView(), "重试");
        assertTrue(Host.idleUntil(() -> chinaSDK.getInstance().getChannelInfo() != null));
        Host.idle();
        assertEquals(9, chinaSDK.getInstance().getSdkChannelID());
        // A successful retry leaves no dialog on screen.
        assertNull(Host.showingDialog());
    }

    @Test
    public void networkOffShowsInitDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        launch(WebViewActivity.class);
        assertTrue(dialogText(), dialogText().contains("未初始化成功:网络连接失败"));
    }

    @Test
    public void callsBeforeInitEndInInitDialog() {
        System.setProperty("standin.channel", "9");
        launch(WebViewActivity.class);
        BelnoTecSDK sdk = BelnoTecSDK.getInstance();
        // Eight SDK entry points, all called before init has finished.
        Runnable[] calls = {sdk::sdkLogin, sdk::sdkSwitch, sdk::sdkLogout, () -> sdk.sdkPay(new PayParams(), true),
                () -> sdk.sdkShare(new ShareParams()), sdk::sdkRealName, () -> sdk.sdkPostGiftCode("GIFT"),
                sdk::sdkQueryAntiAddiction};
        for (int i = 0; i < calls.length; i++) {
            calls[i].run();
            // Each call adds a dialog instead of reusing the one on screen, so after the call at
            // index i there are i + 1; after the third call (i = 2), three.
            assertEquals(i + 1, Host.showingDialogs().size());
        }
        assertTrue(dialogText().contains("未初始化成功"));
    }

    @Test
    public void pageScriptReachesSdk() throws Exception {
        System.setProperty("standin.channel", "9");
        WebViewActivity a = launch(WebViewActivity.class);
        // The object the page reaches as "fenrotix" is taken from the shadow WebView and called
        // directly, as page script would.
        WebViewActivity.JSInterface js = (WebViewActivity.JSInterface) shadowOf(webView(a)).getJavascriptInterface("fenrotix");
        // Reporting a role before any login must answer the page with an error rather than reach
        // the server.
        js.apkSubmitInfo(3, "r1", "勇者", "1", 1, "一区", 0, 0);
        Host.idle();
        assertEquals("javascript:asgdResult('-40')", lastUrl(a)); // not logged in
        Thread bridge = new Thread(js::apkLogin); // the WebView calls the page's script on a thread of its own
        bridge.start();
        bridge.join();
        Host.idle();
        // apkLogin from a non-main thread still ends in the not-initialised dialog.
        assertTrue(dialogText().contains("未初始化成功"));
    }
}
