package com.belnotec.yegameSdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.belnotec.yegameSdk.yegame.PluginFactory;
import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.plugin.plgPay;
import com.belnotec.yegameSdk.yegame.plugin.plgShare;
import com.belnotec.yegameSdk.yegame.plugin.plgUser;
import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.host.HostCase;
import com.cynoren.jyjs.k57.standin.MergeServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the merge SDK's tests: a fresh SDK (its singletons outlive a test in the sandbox), a fresh merge stand-in,
 * the app's permission allowed, and the channel the merge stand-in answers put back afterwards.
 */
public abstract class MergeCase extends HostCase {
    private String channel;

    @Before
    public void freshSdk() {
        for (Class<?> c : new Class<?>[] {chinaSDK.class, plgUser.class, plgPay.class, plgShare.class, PluginFactory.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        MergeServer.reset();
        channel = System.getProperty("standin.channel");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void channelBack() {
        if (channel == null) {
            System.clearProperty("standin.channel");
        } else {
            System.setProperty("standin.channel", channel);
        }
    }

    /** Starts the activity and idles until the merge server's channel answer has arrived. */
    protected static <T extends Activity> T launch(Class<T> activity) {
        T a = Robolectric.buildActivity(activity).setup().get();
        Host.idleUntil(() -> chinaSDK.getInstance().getChannelInfo() != null || Host.showingDialog() != null);
        return a;
    }

    /** The texts of the dialog that shows last. */
    protected static String dialogText() {
        Dialog d = Host.showingDialog();
        return d == null ? "(no dialog)" : String.join("|", Host.texts(d.getWindow().getDecorView()));
    }

    /** The activity's WebView (the game page's host). */
    protected static WebView webView(Activity a) {
        return Host.webView(a.getWindow().getDecorView());
    }

    /** What Java sent to the page last (the listener's results arrive as javascript: URLs). */
    protected static String lastUrl(Activity a) {
        return shadowOf(webView(a)).getLastLoadedUrl();
    }
}
