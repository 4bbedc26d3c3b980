/*
 * Tests the com.sdk channel's login flows as BelnoTecSDK starts them: account login, registration,
 * quick registration, phone login by SMS code, logout and switch. It also covers the saved account
 * logging in again after a simulated restart, and failures coming from either server. Accounts are
 * either registered on SdkServer beforehand or created by quickLogin. Successful flows end in
 * loggedIn, which reads the game's last URL for the success flag and the channel user name.
 * restart rebuilds the SDK from its saved preferences, so the tests can see what survives a new
 * process.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnotec.yegameSdk.BelnoTecSDK;
import com.belnotec.yegameSdk.SdkChannelCase;
import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.standin.MergeServer;
import com.cynoren.jyjs.k57.standin.SdkServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The com.sdk channel's logins, logout and switch through BelnoTecSDK from the launcher. */
public class ChannelLoginTest extends SdkChannelCase {
    @Test
    public void accountLoginShowsFieldAndServerMessagesThenLogsIn() throws Exception {
        // The account is registered first, so the later submits reach the server with a known
        // password.
        SdkServer.register("player1", "secret1");
        startGame();
        BelnoTecSDK.getInstance().sdkLogin();
        Host.idle();
        // The login chooser: a title and the three ways in.
        assertEquals("欢迎进入游戏|账号登录|手机登录|快速注册", shownText());
        click("layout_account");
        // Empty fields are refused by a toast before any request is sent.
        click("submit");
        assertEquals("账号应为4–20个数字，字母或下划线", Host.latestToast());
        type("dialog_layout_login_acount_editacount", "player1");
        type("dialog_layout_login_acount_psd", "wrong12");
        click("submit");
        // The wrong password needs a server round trip, so the test idles until its toast appears.
        assertTrue(Host.idleUntil(() -> "账号或密码错误".equals(Host.latestToast())));
        type("dialog_layout_login_acount_psd", "secret1");
        click("submit");
        loggedIn("player1");
        assertNull(dialog());
    }

    @Test
    public void registrationChecksItsRulesAndTheServerThenLogsIn() throws Exception {
        // Registering this name beforehand makes the later registration hit the server's
        // existing-account error.
        SdkServer.register("player3", "secret3");
        startGame();
        BelnoTecSDK.getInstance().sdkLogin();
        Host.idle();
        click("layout_account");
        click("login_textview_reg");
        type("dialog_layout_login_acount_editacount", "玩家player");
        type("dialog_layout_login_acount_psd", "secret3");
        // The client checks run in order: Chinese characters in the fields first, then the
        // agreement checkbox, and only then the server.
        click("submit");
        assertEquals("账号密码中不能包含中文", Host.latestToast());
        type("dialog_layout_login_acount_editacount", "player3");
        click("submit");
        assertEquals("请勾选同意用户协议，即可进入游戏", Host.latestToast());
        click("dialog_checkbox");
        click("submit");
        // This is the only server-side refusal; the next submit changes just the name.
        assertTrue(Host.idleUntil(() -> "账号已存在".equals(Host.latestToast())));
        type("dialog_layout_login_acount_editacount", "player4");
        click("submit");
        loggedIn("player4");
    }

    @Test
    public void quickRegistrationShowsTheAccountAndLogsIn() {
        startGame();
        String account = quickLogin();
        loggedIn(account);
        // Quick registration leaves a dialog that lists the generated account followed by a
        // password entry; the joined texts serve as the failure message.
        String shown = String.join("|", Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertTrue(shown, shown.contains("账号：" + account + "|密码："));
    }

    @Test
    public void phoneLoginWithTheSentCodeAndAgainAfterRestart() {
        startGame();
        BelnoTecSDK.getInstance().sdkLogin();
        Host.idle();
        click("layout_phone");
        // Ten digits fail the format check, so no code is sent.
        type("dialog_layout_login_acount_editacount", "1380013800");
        click("submit_code");
        assertEquals("手机号码格式错误!", Host.latestToast());
        type("dialog_layout_login_acount_editacount", "13800138000");
        click("submit_code");
        // Picks a code that differs from the one sent: "111111" if the sent code is "000000",
        // otherwise "000000".
        type("dialog_layout_login_acount_psd", "000000".equals(SdkServer.smsCode("13800138000")) ? "111111" : "000000");
        click("submit");
        assertTrue(Host.idleUntil(() -> "验证码错误".equals(Host.latestToast())));
        type("dialog_layout_login_acount_psd", SdkServer.smsCode("13800138000"));
        click("submit");
        loggedIn("13800138000");

        // After the restart, sdkLogin logs the saved phone account in without showing the chooser.
        restart();
        BelnoTecSDK.getInstance().sdkLogin();
        loggedIn("13800138000");
    }

    @Test
    public void restartLogsTheSavedAccountInSwitchAndLogoutAskAgain() {
        startGame();
        String first = quickLogin();
        restart();
        BelnoTecSDK.getInstance().sdkLogin();
        loggedIn(first);

        BelnoTecSDK.getInstance().sdkSwitch();
        assertTrue(gameGets("https://"));
        String second = quickLogin();
        // Each quick registration creates a new account.
        assertTrue(!first.equals(second));
        loggedIn(second);

        // After logout, sdkLogin no longer uses the saved account and shows the chooser again.
        BelnoTecSDK.getInstance().sdkLogout();
        assertTrue(gameGets("https://"));
        BelnoTecSDK.getInstance().sdkLogin();
        Host.idle();
        assertEquals("欢迎进入游戏|账号登录|手机登录|快速注册", shownText());
    }

    @Test
    public void failingChecksReachTheGameAsFailures() {
        startGame();
        quickLogin();
        restart();
        SdkServer.reset(); // the saved account is gone: its auto-login fails and the login chooser opens
        BelnoTecSDK.getInstance().sdkLogin();
        assertTrue(Host.idleUntil(() -> shownText().startsWith("欢迎进入游戏")));
        // The failed automatic login reports the server's error as a toast.
        assertEquals("账号或密码错误", Host.latestToast());

        // With the merge server failing, the channel login itself still succeeds, but the game
        // gets the failure callback with -60.
        MergeServer.failing(true);
        click("layout_quicklogin");
        assertTrue(gameGets("javascript:asgdResult('-60')"));
    }

    /** The game got onLoginResult for this channel account, checked by the merge server. */
    private void loggedIn(String account) {
        // The test first waits for the login callback and then inspects the JSON carried in that
        // same URL.
        assertTrue(gameGets("javascript:asgdLoginCallback"));
        assertTrue(lastUrl(game), lastUrl(game).contains("\"suc\":true") && lastUrl(game).contains("\"sdkUserName\":\"" + account + "\""));
    }

    /** A new process: the SDK starts again from the saved preferences. */
    private void restart() {
        // The SDK state is dropped, then the channel, then the game starts again as a new launch.
        freshSdk();
        forgetChannel();
        startGame();
    }
}
