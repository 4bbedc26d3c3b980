package com.sdk.inner.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.standin.SdkServer;
import com.sdk.inner.ui.floatmenu.FloatCase;

import org.junit.Test;

import java.util.List;

/** The messages: the stand-in's news in the list, a new one unread until opened. */
public class FloatMessageListDialogTest extends FloatCase {

    @Test
    public void newMessageIsUnreadUntilOpened() {
        // An id that is a substring of an earlier id must still count as a new message.
        SdkServer.addNews("13", "老活动", "旧的内容"); // read by the first login, as all news then
        startGame();
        quickLogin();
        SdkServer.addNews("3", "新活动", "新活动的内容"); // its id is part of "13", yet a new message
        tapBall();
        // The red message dot is up while the new message is unread.
        assertEquals(View.VISIBLE, shown("float_icon_message_red").getVisibility());

        click("rl_menu_message");
        // Newest first: the new message above the old one, with a welcome message last.
        assertTrue(shownText(), shownText().contains("新活动|2024-01-03 08:00:00|老活动|2024-01-03 08:00:00|欢迎来到游戏"));
        ListView list = (ListView) view("zw_lv_message");
        assertEquals(0xFFF35C14, title(list).getCurrentTextColor()); // unread

        // Opens row 0, the newest message; the click needs no row view.
        list.performItemClick(null, 0, 0);
        Host.idle();
        // The message's own dialog is shown last, so its text ends the shown text.
        assertTrue(shownText(), shownText().endsWith("新活动|2024-01-03 08:00:00|新活动的内容"));
        assertEquals(View.GONE, shown("float_icon_message_red").getVisibility());
        assertEquals(0xFF888888, title(list).getCurrentTextColor()); // read
    }

    /** The view with this id in the showing dialogs, the one shown last first. */
    private static View shown(String id) {
        List<Dialog> showing = Host.showingDialogs();
        // Searches from the last-shown dialog down, so a dialog on top wins over one under it with
        // the same id.
        for (int i = showing.size() - 1; i >= 0; i--) {
            View v = Host.find(showing.get(i).getWindow().getDecorView(), id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static TextView title(ListView list) {
        // Builds a fresh row 0 from the adapter, so its colour follows the current read state.
        return (TextView) Host.find(list.getAdapter().getView(0, null, list), "zw_tv_message_title");
    }
}
