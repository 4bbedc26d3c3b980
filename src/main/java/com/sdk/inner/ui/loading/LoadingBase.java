/*
 * A dialog that cannot be cancelled, built from the dialog_loadinglogin layout found by name. It
 * shows the title, with the user text on a line above it when that text is not empty.
 */
package com.sdk.inner.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.sdk.inner.utils.ResourceUtil;

/**
 * The waiting dialog shown while a request runs: what is being done, and for whom.
 */
public class LoadingBase extends Dialog {
    private final String userText;
    private final String title;

    public LoadingBase(Context context, String userText, String title) {
        super(context);
        this.userText = userText;
        this.title = title;
        // Back and outside taps cannot close it, so whoever shows it must dismiss it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_loadinglogin"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView text = findViewById(ResourceUtil.getIdResIDByName(getContext(), "loadinglogin_username"));
        // User text "a" and title "t" show as "a\nt"; null or empty user text shows only "t".
        text.setText(TextUtils.isEmpty(userText) ? title : userText + "\n" + title);
    }
}
