/*
 * Builds and shows a two-button dialog in one call, passing the message, both button texts and a
 * single listener for both buttons; no dialog is returned to the caller.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.DialogInterface;

import com.game.sdk.dialog2.CustomDialog;

/**
 * Two-button confirm dialog: left reports BUTTON_NEGATIVE, right BUTTON_POSITIVE.
 */
public class ConfirmDialogUtil {

    public static void showConfirmDialog(Context context, String content, String leftText, String rightText,
                                         DialogInterface.OnClickListener listener) {
        new CustomDialog.Builder(context).setContent(content).setLeftText(leftText).setRightText(rightText)
                .setButtonClickListener(listener).build().show();
    }
}
