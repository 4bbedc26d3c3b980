package com.sdk.inner.ui.floatmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynoren.jyjs.k57.standin.MergeServer;
import com.sdk.inner.platform.ControlCenter;

import org.junit.Test;

/** The float ball: on the screen while logged in, its tap opens the home. */
public class FloatMenuServiceTest extends FloatCase {

    @Test
    public void ballShowsAfterLoginOpensHomeAndGoesAtLogout() {
        startGame();
        // There is no ball before a login.
        assertNull(ball());
        String user = quickLogin();
        assertNotNull(ball());

        tapBall();
        // The home starts with the account name and the user id from ControlCenter's base info.
        assertTrue(shownText(), shownText().startsWith("账号：" + user + "|用户ID：" + ControlCenter.getInstance().getBaseInfo().gUid + "|"));

        click("float_btn_exit");
        assertEquals(MergeServer.GAME_URL, lastUrl(game)); // the launcher reloads the page at logout
        assertNull(ball());
        // The logout closes the home too.
        assertNull(dialog());
    }
}
