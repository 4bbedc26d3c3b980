/*
 * Tests the two float-home menus that lead out of the SDK, starting from FloatCase's openHome.
 * Copying the public account puts its name on the clipboard and shows a toast, and the service
 * menu starts a chat activity whose loaded URL is compared in full.
 */
package com.sdk.inner.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.cynoren.jyjs.k57.host.Host;
import com.sdk.inner.sohot.SobotMainActivity;
import com.sdk.inner.ui.floatmenu.FloatCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The float home's menus that lead out of the SDK: the public account's name, the customer-service chat. */
public class FloatHomeDialogTest extends FloatCase {

    @Test
    public void publicAccountCopiesItsName() {
        openHome();
        click("rl_menu_gzh");
        click("gongzhonghao_click_copy");
        ClipboardManager cm = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the first item of the primary clip.
        assertEquals("游戏官方公众号", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", Host.latestToast());
    }

    @Test
    public void serviceOpensTheChatPage() {
        openHome();
        click("rl_menu_service");
        // The intent the service menu started is used to build the chat activity that receives it.
        Intent chat = shadowOf(game.getApplication()).getNextStartedActivity();
        SobotMainActivity page = Robolectric.buildActivity(SobotMainActivity.class, chat).setup().get();
        assertEquals("https://chat.sobot.com/chat/h5/v2/index.html?sysnum=YOUR_SOBOT_SYSNUM&channelid=20", lastUrl(page));
    }
}
