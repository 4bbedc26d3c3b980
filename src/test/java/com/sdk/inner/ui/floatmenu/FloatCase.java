package com.sdk.inner.ui.floatmenu;

import android.view.View;

import com.belnotec.yegameSdk.SdkChannelCase;
import com.cynoren.jyjs.k57.host.Host;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Base of the float menu's tests: the user logs in from the launcher and taps the float ball. */
public abstract class FloatCase extends SdkChannelCase {
    /** Starts the game, logs in a new account and taps the ball, which opens the home. */
    protected void openHome() {
        startGame();
        quickLogin();
        tapBall();
    }

    protected void tapBall() {
        ball().performClick();
        // Runs the work the click posted, so the opened dialog is there for the next step.
        Host.idle();
    }

    /** The float ball in the game's window, or null when it is not on the screen. */
    protected View ball() {
        // The ball is added through the window manager, not the activity's layout, so the views
        // held by that manager are searched.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            View b = Host.find(root, "zw_imgBtn_float_window");
            // Only an attached view counts as on the screen.
            if (b != null && b.isAttachedToWindow()) {
                return b;
            }
        }
        return null;
    }
}
