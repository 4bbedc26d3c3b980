package com.ixtalor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cynoren.jyjs.k57.XTExampleActivity;
import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.host.HostCase;
import com.cynoren.jyjs.k57.standin.XtServer;
import com.ixtalor.paysdk.view.floating.FloatingView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the XT tests: a fresh stand-in and SDK, the XT example started as a game starts it, and the user's and
 * the system's part (typing and tapping; bringing up what the SDK starts, destroying what finished, resuming the game).
 */
public abstract class XtCase extends HostCase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<XTExampleActivity> game;
    /** The user centre, once a test opened it. */
    protected Activity menu;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private boolean gamePaused;

    @Before
    public void xtUp() throws Exception {
        XtServer.reset();
        // the SDK's singletons outlive a test in Robolectric's class loader: class[:field], the field "instance" if unnamed
        String[] singletons = {"open.XTApiFactory", "paysdk.bean.model.LoginUserModel",
                "paysdk.bean.model.LoginSubUserModel", "paysdk.view.floating.FloatingView:mInstance",
                "paysdk.bean.pay.XTPayModel", "paysdk.bean.SdkDomain", "paysdk.utils.CrashLogUtil"};
        for (String s : singletons) {
            // Appending ":instance" supplies a default field name: "a:b" splits to [a, b,
            // instance] and gives b, while "a" splits to [a, instance].
            String[] cf = (s + ":instance").split(":");
            ReflectionHelpers.setStaticField(Class.forName("com.ixtalor." + cf[0]), cf[1], null);
        }
    }

    /** Starts the XT example (setParams, init, startLogin) and brings up the login screen it starts. */
    protected Activity startGame() {
        // setup() runs create, start and resume; the example then starts the login screen, which
        // next() brings up.
        game = Robolectric.buildActivity(XTExampleActivity.class).setup();
        return next();
    }

    /** Signs player01 in with its password and enters the game with its first sub-account. */
    protected void loggedIn() {
        XtServer.addUser("player01", "abc12345", "13800000001");
        startGame();
        signIn("player01", "abc12345");
        enterGame();
    }

    /** Signs in on the login dialog's password tab. */
    protected static void signIn(String account, String password) {
        View d = dialogWith("账号登录");
        tap(d, "xt_pwd_login");
        type(d, "xt_et_account", account);
        type(d, "xt_et_password", password);
        tap(d, "xt_tv_login");
    }

    /** The sub-account dialog, once it shows. */
    protected static View subAccounts() {
        return dialogWith("进入游戏");
    }

    /** Enters the game with the sub-account picked on its dialog and waits for the game's login result; the login screen goes. */
    protected void enterGame() {
        tap(subAccounts(), "xt_tv_submit");
        // Every login status begins with 登录; the result is not asserted here, so callers check
        // status() themselves.
        Host.idleUntil(() -> status().startsWith("登录"));
        reap();
    }

    /** Opens the user centre by tapping the float ball. */
    protected Activity menu() {
        FloatingView.get().getView().performClick();
        return next();
    }

    /** Logged in, the user centre open on the tab of that radio button: the tab's page. */
    protected Activity tab(String tabId) {
        loggedIn();
        menu = menu();
        tap(root(menu), tabId);
        return child(menu);
    }

    /** Logs out through the game's button, which reports it. */
    protected void logout() {
        press("注销");
        assertTrue(Host.idleUntil(() -> status().equals("已注销")));
    }

    /** Brings up the activity the app started last (the game pauses under it), or fails. */
    protected Activity next() {
        // Finished screens go first, so the game's paused state is right before another screen
        // covers it.
        reap();
        // peek leaves the intent in place; getNext below takes it off, so each started activity is
        // brought up once.
        Host.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("an activity started", intent != null);
        // The game pauses once under the first screen, and not at all if it is finishing.
        if (!gamePaused && !game.get().isFinishing()) {
            game.pause();
            gamePaused = true;
        }
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            started.add(c);
            return c.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Destroys the activities that finished; the game resumes when none is left over it. */
    protected void reap() {
        Host.idle();
        boolean over = false;
        // The started list only grows; destroyed controllers are counted out by isDestroyed().
        for (ActivityController<? extends Activity> c : started) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
            // over stays true while any screen the SDK started is still alive over the game.
            over |= !c.get().isDestroyed();
        }
        if (!over && gamePaused) {
            game.resume();
            gamePaused = false;
        }
        // This idles again so that work posted by the resume runs before the caller goes on.
        Host.idle();
    }

    /** The activity a screen embeds now (through its LocalActivityManager). */
    protected static Activity child(Activity host) {
        // The embedding screen keeps its LocalActivityManager in a private field named
        // localActivityManager.
        LocalActivityManager m = ReflectionHelpers.getField(host, "localActivityManager");
        return m.getCurrentActivity();
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Taps the game's button with this text. */
    protected void press(String button) {
        assertTrue(button, Host.clickText(root(game.get()), button));
        Host.idle();
    }

    /** The game's status line (the SDK's last answer). */
    protected String status() {
        // The status line is the first text in the game's view tree.
        return Host.texts(root(game.get())).get(0);
    }

    /** The newest showing dialog with this text, once it shows. */
    protected static View dialogWith(String text) {
        // A one-slot array lets the lambda hand the match out.
        View[] hit = new View[1];
        boolean shown = Host.idleUntil(() -> {
            List<Dialog> all = Host.showingDialogs();
            // Dialogs are searched from the end of the list, so the newest match wins.
            for (int i = all.size() - 1; i >= 0 && hit[0] == null; i--) {
                View v = all.get(i).getWindow().getDecorView();
                // A miss resets the slot to null, and the loop stops at the first hit.
                hit[0] = Host.withText(v, text) != null ? v : null;
            }
            return hit[0] != null;
        }, 5000);
        assertTrue("a dialog shows " + text, shown);
        return hit[0];
    }

    /** A server address where nothing answers: the request fails as when the network is down. */
    protected static final String OFFLINE = "https://" + XtServer.HOST + ":1/";

    /** Whether the SpringView's footer shows its loading spinner. */
    protected static boolean spinning(View spring) {
        return Host.find(spring, "xt_default_footer_progressbar").getVisibility() == View.VISIBLE;
    }

    /** Pulls the list of that SpringView up past its footer and lets go, so that it loads more. */
    protected static void pullUp(View spring) {
        int h = spring.getHeight();
        long t = SystemClock.uptimeMillis();
        // The drag goes from y = h up past -h in steps of h/8; for h = 800 that is y = 800, 700, …
        // -700, sixteen events, the first a DOWN and the rest MOVEs.
        for (int y = h, a = MotionEvent.ACTION_DOWN; y > -h; y -= h / 8, a = MotionEvent.ACTION_MOVE) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 1, y, 0));
        }
        // Letting go above the top is what makes the footer start loading.
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, -h, 0));
        assertTrue("loads more", h > 0 && spinning(spring));
    }

    /** Idles until this toast shows; true if it did. */
    protected static boolean toast(String text) {
        return Host.idleUntil(() -> text.equals(Host.latestToast()), 5000);
    }

    /** Idles until the view of that id shows this text; true if it did. */
    protected static boolean shows(View root, String idName, String text) {
        return Host.idleUntil(() -> {
            View v = shown(root, idName);
            return v != null && Host.withText(v, text) != null;
        }, 5000);
    }

    protected static void type(View root, String idName, String text) {
        ((EditText) shown(root, idName)).setText(text);
    }

    protected static void tap(View root, String idName) {
        View v = shown(root, idName);
        assertTrue("shows " + idName, v != null);
        v.performClick();
        Host.idle();
    }

    /** Taps row i of the list that shows under that id, once it has that many rows. */
    protected static void row(View root, String listId, int i) {
        View row = rowView(root, listId, i);
        ((ListView) shown(root, listId)).performItemClick(row, i, i);
        Host.idle();
    }

    /** A view of row i, bound as the list binds it (for the buttons inside a row; rows off screen are not laid out). */
    protected static View rowView(View root, String listId, int i) {
        assertTrue("row " + i + " of " + listId, Host.idleUntil(() -> {
            ListView lv = (ListView) shown(root, listId);
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > i;
        }, 5000));
        ListView lv = (ListView) shown(root, listId);
        // With a null convertView the adapter binds a fresh view for row i, even when that row is
        // off screen.
        return lv.getAdapter().getView(i, null, lv);
    }

    /** The shown view of that id (hidden fragments and pages share ids), or null. */
    protected static View shown(View v, String idName) {
        // The id name is resolved in the app's own package.
        return shown(v, v.getResources().getIdentifier(idName, "id", v.getContext().getPackageName()));
    }

    private static View shown(View v, int id) {
        // A view that is not VISIBLE hides its whole subtree, so the search skips it.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The search is depth-first in child order, and the first match is returned.
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View hit = shown(g.getChildAt(i), id);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
