/*
 * Checks that opening the user centre takes the float ball off the screen, and that each of the
 * five tab ids brings up its own page activity. It also checks that the welfare page's open-app
 * dialog starts an ACTION_VIEW intent. Last, it checks that closing the menu puts the ball back
 * into the game activity's content view.
 */
package com.ixtalor.paysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixtalor.XtCase;
import com.ixtalor.paysdk.view.floating.FloatingView;

import org.junit.Test;

/** The user centre the float ball opens: its tabs, the welfare page, closing it. */
public class MenuActivityTest extends XtCase {

    @Test
    public void eachTabShowsItsPageAndClosingBringsTheBallBack() {
        loggedIn();
        View ball = FloatingView.get().getView();
        Activity menu = menu();
        // The ball view is fetched before the menu opens, so the same object can be followed off
        // the screen and back on.
        assertNull("no ball over the menu", ball.getParent());
        String[][] tabs = {{"xt_rb_message", "MessageActivity"}, {"xt_rb_game", "GameActivity"},
                {"xt_rb_welfare", "WelfareActivity"}, {"xt_rb_waiter", "CustomerActivity"},
                {"xt_rb_account", "AccountActivity"}};
        // Each pair is a tab button id and the simple class name that child(menu) must return once
        // that tab is tapped.
        for (String[] tab : tabs) {
            tap(root(menu), tab[0]);
            assertEquals(tab[1], child(menu).getClass().getSimpleName());
        }
        tap(root(menu), "xt_rb_welfare");
        tap(root(child(menu)), "xt_welfare_tv_open_app");
        tap(dialogWith("前往APP领取更多福利"), "xt_tv_confirm_submit");
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        tap(root(menu), "view_close_menu");
        reap();
        // assertSame needs the ball to sit directly in the game's android.R.id.content view, not
        // somewhere deeper in the tree.
        assertSame(game.get().findViewById(android.R.id.content), ball.getParent());
    }
}
