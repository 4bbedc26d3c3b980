package com.belnotec.yegameSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnotec.yegameSdk.yegame.impl.Channel_gameSDK;
import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.standin.MergeServer;
import com.cynoren.jyjs.k57.standin.SdkServer;
import com.sdk.ChannelSDK;
import com.sdk.inner.base.InitInfo;
import com.sdk.inner.maneger.CheckTimeOutHelper;
import com.sdk.inner.maneger.FloatMessageManager;
import com.sdk.inner.maneger.UpdateHelper;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.ui.floatmenu.FloatWindowManager;
import com.sdk.inner.ui.uiState;
import com.syvadex.bggameSdk.WebViewActivity;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Base of the com.sdk channel's tests: the merge stand-in names channel 2, the channel's singletons and stand-in
 * are fresh, and the user's steps go through the launcher (the game page gets the listener's results as URLs).
 */
public abstract class SdkChannelCase extends MergeCase {
    protected WebViewActivity game;

    @Before
    public void freshChannel() {
        System.setProperty("standin.channel", "2");
        forgetChannel();
        SdkServer.reset();
    }

    /** Drops the channel's singletons (what a new process starts without); the saved preferences stay. */
    protected static void forgetChannel() {
        for (Class<?> c : new Class<?>[] {ChannelSDK.class, ControlCenter.class, ControlUI.class, InitInfo.class, Channel_gameSDK.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        for (Class<?> c : new Class<?>[] {FloatWindowManager.class, FloatMessageManager.class, CheckTimeOutHelper.class, UpdateHelper.class}) {
            ReflectionHelpers.setStaticField(c, "singleInstance", null);
        }
        uiState.timeAuth = 0;
    }

    /** Launches the launcher and idles until init is done (the game page is loaded). */
    protected WebViewActivity startGame() {
        game = launch(WebViewActivity.class);
        Host.idleUntil(() -> MergeServer.GAME_URL.equals(lastUrl(game)));
        return game;
    }

    /** Only the game page's own site loads in the shell's WebView (where its script bridge is); other links open outside. */
    protected static void onlyTheGameSiteLoadsInside(Activity shell) {
        WebView view = webView(shell);
        view.getWebViewClient().shouldOverrideUrlLoading(view, "https://elsewhere.example/page");
        assertEquals(MergeServer.GAME_URL, lastUrl(shell));
        assertEquals("https://elsewhere.example/page", shadowOf(shell).getNextStartedActivity().getDataString());
        view.getWebViewClient().shouldOverrideUrlLoading(view, MergeServer.GAME_URL + "?level=2");
        assertEquals(MergeServer.GAME_URL + "?level=2", lastUrl(shell));
    }

    /** What the game page's script calls (the launcher's "fenrotix" interface). */
    protected WebViewActivity.JSInterface page() {
        return (WebViewActivity.JSInterface) shadowOf(webView(game)).getJavascriptInterface("fenrotix");
    }

    /** Idles until the game page got a result starting with this text (e.g. "javascript:asgdLoginCallback"). */
    protected boolean gameGets(String prefix) {
        return Host.idleUntil(() -> String.valueOf(lastUrl(game)).startsWith(prefix));
    }

    /** From the started game: the login chooser's quick registration logs in a new account; its name. */
    protected String quickLogin() {
        BelnoTecSDK.getInstance().sdkLogin();
        Host.idle();
        click("layout_quicklogin");
        gameGets("javascript:asgdLoginCallback");
        return ControlCenter.getInstance().getBaseInfo().login.getU();
    }

    /** From the started game: sdkLogin, and the login chooser's account dialog logs this account in. */
    protected void accountLogin(String account, String password) {
        Host.idle();
        BelnoTecSDK.getInstance().sdkLogin();
        Host.idle();
        click("layout_account");
        type("dialog_layout_login_acount_editacount", account);
        type("dialog_layout_login_acount_psd", password);
        click("submit");
        assertTrue(gameGets("javascript:asgdLoginCallback"));
    }

    /** The dialog shown last of those that show (a loading dialog in between does not hide it). */
    protected static Dialog dialog() {
        List<Dialog> showing = Host.showingDialogs();
        return showing.isEmpty() ? null : showing.get(showing.size() - 1);
    }

    /** The texts of dialog(), joined with "|". */
    protected static String shownText() {
        return dialog() == null ? "(no dialog)" : String.join("|", Host.texts(dialog().getWindow().getDecorView()));
    }

    /** The view with this id name in the dialog that shows last. */
    protected static View view(String id) {
        return Host.find(dialog().getWindow().getDecorView(), id);
    }

    protected static void click(String id) {
        view(id).performClick();
        Host.idle();
    }

    protected static void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }
}
