/*
 * Tests the channel's real-name checks for switch values 1 and 2, and the play-time limit for a
 * verified minor. With switch 1 the dialog after login can be closed, and a second close logs out;
 * with switch 2 its close button is hidden. verify fills the name and ID fields, submits them, and
 * waits for the toast that carries the answer. The minor tests set the allowed play time to zero,
 * then check that one timed check ends the session, and that logout or sdkonDestroy stop that
 * check.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.belnotec.yegameSdk.BelnoTecSDK;
import com.belnotec.yegameSdk.SdkChannelCase;
import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.standin.MergeServer;
import com.cynoren.jyjs.k57.standin.SdkServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The com.sdk channel's real-name verification and play-time limit, through BelnoTecSDK from the launcher. */
public class ChannelRealNameTest extends SdkChannelCase {

    /** Fills the real-name dialog that shows and submits it; idles until the answer's toast. */
    private static void verify(String name, String idCard, String toast) {
        type("edit_trueName", name);
        type("edit_idcard", idCard);
        click("submit");
        // The latest toast is the failure message, so a wrong answer shows what actually appeared.
        assertTrue(Host.latestToast(), Host.idleUntil(() -> toast.equals(Host.latestToast())));
    }

    @Test
    public void realNameAsksUntilVerified() {
        SdkServer.setRealNameSwitch(1);
        startGame();
        quickLogin();
        click("float_close"); // the login's forced dialog: closable (switch 1), the second close logs out
        assertEquals("请完成实名认证再进入游戏", Host.latestToast());
        click("float_close");
        // After the second close the game is sent MergeServer.GAME_URL, which means the player is
        // logged out.
        assertTrue(gameGets(MergeServer.GAME_URL));
        click("layout_quicklogin");
        assertTrue(gameGets("javascript:asgdLoginCallback"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the new account's dialog closes by itself
        BelnoTecSDK.getInstance().sdkRealName();
        Host.idle();
        // An empty name is refused before the ID is checked.
        click("submit");
        assertEquals("姓名不能为空！", Host.latestToast());
        // A ten-digit ID fails the format check.
        verify("张三", "1101011990", "身份证号码格式错误");
        verify("张三", "11010119900101123X", "实名认证成功");
        assertNull(dialog());
        // Once verified, asking again shows no dialog.
        BelnoTecSDK.getInstance().sdkRealName();
        Host.idle();
        assertNull(dialog());
    }

    @Test
    public void forcedRealNameThenMinorIsLoggedOutWhenTimeIsUp() throws Exception {
        SdkServer.setRealNameSwitch(2);
        SdkServer.register("minor1", "secret1");
        startGame();
        accountLogin("minor1", "secret1");
        // With switch 2 the dialog cannot be closed.
        assertEquals(View.GONE, view("float_close").getVisibility());
        // The ID's birth date is 20150101, which makes the minor1 account a minor.
        verify("李四", "110101201501011234", "实名认证成功");
        BelnoTecSDK.getInstance().sdkLogout();
        accountLogin("minor1", "secret1");
        // A verified account logs in without the real-name dialog.
        assertNull(dialog());

        SdkServer.setMinorPlayMillis(0);
        BelnoTecSDK.getInstance().sdkLogout(); // stops the play-time check
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
        // For 75 seconds no later URL reaches the game, so the stopped check never fired.
        assertEquals(MergeServer.GAME_URL, lastUrl(game));
        accountLogin("minor1", "secret1");
        BelnoTecSDK.getInstance().sdkLogin(); // logs in again by itself: still one play-time check
        assertTrue(Host.idleUntil(() -> dialog() == null));
        int toasts = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(Host.idleUntil(() -> "您今日的游戏时间已用完，请注意休息".equals(Host.latestToast())));
        // Exactly one toast shows in the ten seconds, which proves a single check is running.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // 1.5 seconds after the toast, the game is sent its start URL again, meaning a logout.
        assertTrue(gameGets(MergeServer.GAME_URL));

        accountLogin("minor1", "secret1");
        BelnoTecSDK.getInstance().sdkonDestroy(); // the game's activity goes, and its play-time check with it
        toasts = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
        // No toast shows after destroy, even after 75 seconds.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

}
