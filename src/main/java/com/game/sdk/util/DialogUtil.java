/*
 * Keeps at most one loading dialog in a static field. Every show dismisses and drops the previous
 * dialog before building a new one for the given activity, and dismiss clears the field so
 * isShowing reports false afterwards.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

/**
 * The one loading dialog (layout huo_sdk_dialog_loading).
 */
public class DialogUtil {
    private static Dialog dialog;

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void showDialog(Activity activity, String msg) {
        // Shown this way, the dialog can be cancelled by the user.
        showDialog(activity, true, msg);
    }

    public static void showDialog(Activity activity, boolean cancelable, String msg) {
        dismissDialog();
        dialog = new Dialog(activity, ResourceUtil.getResId(activity, "style", "huo_sdk_customProgressDialog"));
        View view = activity.getLayoutInflater().inflate(
                ResourceUtil.getResId(activity, "layout", "huo_sdk_dialog_loading"), null);
        ((TextView) view.findViewById(ResourceUtil.getIdByName(activity, "R.id.huo_sdk_tv_msg"))).setText(msg);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so a later show starts fresh.
        dialog = null;
    }
}
