/*
 * Tests the user centre reached from the float ball. The password change is checked against the
 * old password and then against the account name, then forces a logout, after which the new
 * password works. Binding a phone and verifying the real name each hide their own tip. Switching
 * account logs out to the login chooser, removing the ball and dialogs.
 */
package com.sdk.inner.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.belnotec.yegameSdk.BelnoTecSDK;
import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.standin.MergeServer;
import com.cynoren.jyjs.k57.standin.SdkServer;
import com.sdk.inner.ui.floatmenu.FloatCase;

import org.junit.Test;

import java.time.Duration;

/** The user centre (float home, 账号): password, phone, real name, switching account. */
public class FloatUserDialogTest extends FloatCase {

    @Test
    public void changePasswordChecksOldAndAccountThenTheNewOneLogsIn() throws Exception {
        SdkServer.register("player6", "secret6");
        startGame();
        accountLogin("player6", "secret6");
        tapBall();
        click("rl_menu_account");
        click("userinfo_change_password");
        // The wrong old password is reported first, although the new password is also equal to the
        // account name.
        type("edit_old_password", "secret0");
        type("edit_new_password", "player6");
        type("edit_new_password_confirm", "player6");
        click("submit");
        assertEquals("原密码输入错误", Host.latestToast());
        type("edit_old_password", "secret6");
        click("submit");
        // With the old password correct, the next rule refuses a new password equal to the account
        // name.
        assertEquals("账号和密码不能一致", Host.latestToast());
        type("edit_new_password", "secret7");
        type("edit_new_password_confirm", "secret7");
        click("submit");
        assertTrue(Host.idleUntil(() -> "密码重置成功,请重新登陆".equals(Host.latestToast())));
        // The logout comes two seconds after the success toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MergeServer.GAME_URL, lastUrl(game)); // logged out
        accountLogin("player6", "secret7");
        assertTrue(lastUrl(game).contains("\"sdkUserName\":\"player6\""));
    }

    @Test
    public void bindPhoneAndRealNameTakeTheirTipsAway() {
        openHome();
        click("rl_menu_account");
        click("userinfo_bind_phone");
        type("zw_et_phone_number", "13900139000");
        click("zw_btn_get_code");
        // The code is the one SdkServer sent to this number.
        type("zw_et_phone_code", SdkServer.smsCode("13900139000"));
        click("zw_btn_binding");
        assertTrue(Host.idleUntil(() -> "手机绑定成功".equals(Host.latestToast())));
        tapBall();
        click("rl_menu_account");
        assertEquals(View.GONE, view("userinfo_bind_phone_tips").getVisibility());
        // Only the phone tip goes away; the real-name tip stays until verification.
        assertEquals(View.VISIBLE, view("userinfo_id_verify_tips").getVisibility());

        click("userinfo_id_verify");
        type("edit_trueName", "张三");
        type("edit_idcard", "110101199001011234");
        click("submit");
        assertTrue(Host.idleUntil(() -> "实名认证成功".equals(Host.latestToast())));
        tapBall();
        click("rl_menu_account");
        assertEquals(View.GONE, view("userinfo_id_verify_tips").getVisibility());
    }

    @Test
    public void switchAccountLogsOutToTheLoginChooser() {
        openHome();
        click("rl_menu_account");
        click("floatview_switchAcount");
        // The switch logs out, so the game is sent its start URL and both the ball and the dialogs
        // are gone.
        assertEquals(MergeServer.GAME_URL, lastUrl(game));
        assertNull(ball());
        assertNull(dialog());
        BelnoTecSDK.getInstance().sdkLogin(); // what the reloaded page asks for
        Host.idle();
        assertEquals("欢迎进入游戏|账号登录|手机登录|快速注册", shownText());
    }
}
