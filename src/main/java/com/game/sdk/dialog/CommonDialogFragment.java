/*
 * Shows a dialog made by a caller-supplied DialogFactory inside a DialogFragment, and falls back
 * to the default dialog when no factory was given. newInstance sets cancelability and stores the
 * factory and the optional CancelCallback in plain fields. onCreateDialog then builds the dialog
 * with the hosting activity as context, onStart removes the background dim, and onCancel forwards
 * cancellation to the callback.
 */
package com.game.sdk.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Hosts a dialog built by a {@link DialogFactory} and reports cancellation to a {@link CancelCallback}.
 */
public class CommonDialogFragment extends DialogFragment {

    /**
     * Null when newInstance got none, in which case onCreateDialog uses the default dialog.
     */
    private DialogFactory dialogFactory;
    private CancelCallback cancelCallback;

    public static CommonDialogFragment newInstance(DialogFactory dialogFactory, boolean isCancelable) {
        return newInstance(dialogFactory, isCancelable, null);
    }

    public static CommonDialogFragment newInstance(DialogFactory dialogFactory, boolean isCancelable, CancelCallback cancelCallback) {
        final CommonDialogFragment fragment = new CommonDialogFragment();

        fragment.setCancelable(isCancelable);
        fragment.cancelCallback = cancelCallback;
        fragment.dialogFactory = dialogFactory;

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return dialogFactory == null ? super.onCreateDialog(savedInstanceState) : dialogFactory.createDialog(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // On API 19 and below, only progress and date picker dialogs get a transparent window
            // background; the dim change below applies on every version.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                if (dialog instanceof ProgressDialog || dialog instanceof DatePickerDialog) {
                    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // A dim amount of 0 leaves the content behind the dialog undimmed.
            params.dimAmount = 0f;
            window.setAttributes(params);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The callback is optional; onCancel runs only when the dialog is cancelled, for example
        // by a back press, and not on a plain dismiss.
        if (cancelCallback != null) {
            cancelCallback.onCancelled();
        }
    }

    public static interface CancelCallback {
        public void onCancelled();
    }

    public static interface DialogFactory {
        public Dialog createDialog(Context context);
    }

}
