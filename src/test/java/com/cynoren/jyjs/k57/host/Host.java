package com.cynoren.jyjs.k57.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of what Robolectric (the Android host here) lacks, used by every test and by the start:
 * the SDK-sandbox flag that stops LocalActivityManager, the system's part of a bound service, waiting for work on
 * other threads, and reading and saving what the screen shows.
 */
public final class Host {
    private Host() {
    }

    /**
     * Call before any activity starts. bindService to the app's own service then does the system's part: it creates
     * the service and calls its onBind when the app binds (not before), and connects the app to the binder it returns.
     */
    public static void prepare() {
        System.setProperty("robolectric.bindRealServices", "true");
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    /** Runs what is posted to the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work that other threads post back; false on timeout. */
    public static boolean idleUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public static boolean idleUntil(BooleanSupplier done) {
        return idleUntil(done, 15000);
    }

    /** The dialog shown last that still shows, or null. */
    public static Dialog showingDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Every dialog that still shows, oldest first. */
    public static List<Dialog> showingDialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                out.add(d);
            }
        }
        return out;
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a view tree shows, in order, visible views only. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The view with this resource name (found by name, as the code does), or null. */
    public static View find(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    /** The first WebView in the tree, or null. */
    public static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** Clicks the visible view in the tree that shows exactly this text; false if none does. */
    public static boolean clickText(View root, String text) {
        View v = withText(root, text);
        if (v == null) {
            return false;
        }
        v.performClick();
        return true;
    }

    public static View withText(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View hit = withText(g.getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Saves the activity's window with every showing dialog drawn over it as a PNG (needs GraphicsMode NATIVE). */
    public static File saveScreen(Activity activity, File file) throws Exception {
        int w = 720;
        int h = 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFFFFFFF);
        draw(activity.getWindow().getDecorView(), canvas, w, h, View.MeasureSpec.EXACTLY);
        for (Dialog d : showingDialogs()) {
            if (d.getWindow() != null) {
                draw(d.getWindow().getDecorView(), canvas, w, h, View.MeasureSpec.AT_MOST);
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void draw(View root, Canvas canvas, int w, int h, int heightMode) {
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, heightMode));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        int save = canvas.save();
        canvas.translate(0, Math.max(0, (h - root.getMeasuredHeight()) / 2));
        root.draw(canvas);
        canvas.restoreToCount(save);
    }
}
