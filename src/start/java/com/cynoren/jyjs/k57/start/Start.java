package com.cynoren.jyjs.k57.start;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.host.HostCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start: runs the app on the host (Robolectric) with the stand-ins up. Launches the launcher (or, with the
 * argument "xt", the XT example), idles until init is done or has failed, prints what the screen shows and the game
 * listener's results, saves the screen as start.png in the build folder, and exits. It does the host's part only:
 * the user allows the permissions the app asks for, and an activity the app starts is brought up.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends HostCase {
    /**
     * The class is loaded by name and started only with the argument xt.
     */
    private static final String XT_EXAMPLE = "com.cynoren.jyjs.k57.XTExampleActivity";
    /**
     * The longest wait for init, in milliseconds: 20 s.
     */
    private static final long WAIT = 20000;

    private final List<String> urls = new ArrayList<>();
    private WebView web;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A blank or unset property means the launcher.
        String arg = System.getProperty("start.args", "").trim();
        String name;
        if (arg.isEmpty()) {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // This assumes the app declares a launcher activity; without one, launch is null and
            // this line throws.
            name = launch.getComponent().getClassName();
            System.out.println("k57 start: launcher " + name + ", merge stand-in sdkChannelID "
                    + System.getProperty("standin.channel", "2"));
        } else if (arg.equals("xt")) {
            name = XT_EXAMPLE;
            System.out.println("k57 start: XT example " + name);
        } else {
            fail("unknown argument '" + arg + "': none (the launcher) or xt (the XT example)");
            // fail always throws. The return only keeps name definitely assigned for the compiler.
            return;
        }
        // Permissions are granted before the activity starts, so checks made in onCreate already
        // pass.
        allowPermissions(app);
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        // This is null when the screen has no WebView. noteUrl and the final report allow for
        // that.
        web = Host.webView(activity.getWindow().getDecorView());
        // This records a URL loaded during setup, before any looper task runs.
        noteUrl();

        // Init counts as done at the first of three events: a dialog shows, a page that is not
        // javascript: loads, or an activity is started.
        boolean done = settle(() -> Host.showingDialog() != null || pageLoaded() || startedActivity(app));
        // At most 5 follow-up activities are brought up, each given 1 s. A longer chain stops
        // there.
        for (int i = 0; i < 5; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("started: " + next.getComponent().getClassName());
            // The activity is built with the started intent so its extras arrive. From here on
            // activity is the last one, which the report and the PNG use.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // The condition is never true, so this simply runs the looper for 1 s.
            settle(() -> false, 1000);
        }
        // done reflects only the first settle, not the follow-up activities.
        if (!done) {
            System.out.println("init: not finished after " + WAIT / 1000 + " s");
        } else if (Host.showingDialog() != null) {
            System.out.println("init: a dialog shows");
        } else {
            System.out.println("init: done");
        }

        System.out.println("game listener results:" + (urls.isEmpty() ? " none" : ""));
        for (String url : urls) {
            System.out.println("  " + url);
        }
        System.out.println("screen:");
        System.out.println("  activity " + activity.getClass().getName() + ": "
                + Host.texts(activity.getWindow().getDecorView()));
        if (web != null) {
            System.out.println("  WebView URL: " + shadowOf(web).getLastLoadedUrl());
        }
        for (Dialog d : Host.showingDialogs()) {
            System.out.println("  dialog: " + Host.texts(d.getWindow().getDecorView()));
        }
        System.out.println("  toast: " + Host.latestToast());
        // The folder comes from "start.dir", and "target" when unset.
        File png = Host.saveScreen(activity, new File(System.getProperty("start.dir", "target"), "start.png"));
        System.out.println("saved " + png);
    }

    /** The user's part: every permission the app asks for is allowed. */
    private static void allowPermissions(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // This is null when the manifest asks for no permissions.
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
    }

    private boolean settle(BooleanSupplier done) {
        return settle(done, WAIT);
    }

    /** Runs the main looper's tasks one by one (noting each URL the WebView loads) until done or the time is up. */
    private boolean settle(BooleanSupplier done, long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The deadline is in real time, so work on background threads gets real time to finish.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Queued tasks are drained before done is checked, so a state set by a pending task is
            // seen.
            while (!looper.isIdle()) {
                looper.runOneTask();
                // Checking after every task records a URL even when a later task in the same drain
                // replaces it.
                noteUrl();
            }
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The short sleep lets worker threads post their results to the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // The interrupt flag is restored and the wait counts as not done.
                return false;
            }
        }
    }

    private void noteUrl() {
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        // Only consecutive repeats are skipped. A URL that returns after another is listed again.
        if (url != null && (urls.isEmpty() || !urls.get(urls.size() - 1).equals(url))) {
            urls.add(url);
        }
    }

    /** onInit loads the game page (a URL that is not javascript:). */
    private boolean pageLoaded() {
        for (String url : urls) {
            // A javascript: URL runs script in the current page and is not a page load.
            if (!url.startsWith("javascript:")) {
                return true;
            }
        }
        return false;
    }

    private static boolean startedActivity(Application app) {
        return shadowOf(app).peekNextStartedActivity() != null;
    }
}
