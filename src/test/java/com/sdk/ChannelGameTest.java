/*
 * Checks the role data and back-key exit that the launcher's page drives through the com.sdk
 * channel, using the setup and inspection helpers inherited from SdkChannelCase. The first test
 * submits a role from the page and waits until both SdkServer and MergeServer hold it, then looks
 * for the channel's success line in the captured log. The second test presses back twice: the
 * positive button only closes the exit dialog, and the neutral button leads to the game's exit. A
 * temporary SecurityManager turns that exit into an exception, so the test can check that the
 * activity finished.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.util.Log;

import com.belnotec.yegameSdk.SdkChannelCase;
import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.standin.MergeServer;
import com.cynoren.jyjs.k57.standin.SdkServer;
import com.sdk.inner.log.LogUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;

/** The game's role data and exit with the com.sdk channel, from the launcher's page and back key. */
public class ChannelGameTest extends SdkChannelCase {

    @Test
    public void roleDataReachesBothServers() {
        LogUtil.DEBUG = true; // onEnterGameResult shows only in the channel's log (the game's listener has no such callback)
        startGame();
        String account = quickLogin();
        // Role name "勇者", role id "r1" and server "一区" are the values that the checks on both
        // servers compare against below.
        page().apkSubmitInfo(3, "r1", "勇者", "12", 1, "一区", 0, 0);
        // Each server records the role on its own, so the test idles until both lists are
        // non-empty; the assert fails if idleUntil gives up and returns false.
        assertTrue(Host.idleUntil(() -> !SdkServer.roles().isEmpty() && !MergeServer.roles().isEmpty()));
        JSONObject role = SdkServer.roles().get(0);
        // Joining the four fields with "|" checks them in one assertion and shows all four on a
        // mismatch; the username must be the account that quickLogin returned.
        assertEquals("勇者|r1|一区|" + account, String.join("|", role.optString("roleName"), role.optString("roleId"),
                role.optString("serverName"), role.optString("username")));
        assertEquals("勇者", MergeServer.roles().get(0).optString("roleName"));
        // The message must be logged under tag "gameSDK" at ERROR level, and it is only written
        // because LogUtil.DEBUG was set at the start.
        assertTrue(Host.idleUntil(() -> ShadowLog.getLogsForTag("gameSDK").stream()
                .anyMatch(l -> l.msg.equals("gameSDK submitGameData success.") && l.type == Log.ERROR)));
    }

    @Test
    public void backAsksToExitAndOnlyLaterReachesTheGame() {
        startGame();
        game.onBackPressed();
        // shownText joins the dialog's texts with "|": the title, the message, then the two button
        // labels.
        assertEquals("退出确认|现在还早，要不要再玩一会？|一会再玩|好吧", shownText());
        ((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // After the positive button the dialog is gone, but the activity keeps running.
        assertNull(dialog());
        assertFalse(game.isFinishing());

        game.onBackPressed();
        ((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The current manager is kept so that the finally block can put it back; otherwise exits
        // would stay blocked for later tests.
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() { // the game's onExit ends the process: stopped here
            // Every other permission is allowed, including the call in the finally block that
            // restores the previous manager.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Idling runs the posted exit, and the exception thrown by checkExit comes out of
            // Host.idle.
            assertThrows(SecurityException.class, Host::idle);
        } finally {
            System.setSecurityManager(none);
        }
        // finish was called on the activity before the exit was attempted.
        assertTrue(game.isFinishing());
    }
}
