/*
 * A Dialog subclass holding a context and two button fields. onCreate only calls the superclass,
 * and onClick does nothing.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ZWPayComfirmDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private Button mComfirmBtn;
    private Button mCancelBtn;

    /**
     * This uses the default dialog theme and sets no content view.
     */
    public ZWPayComfirmDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

    }
}
