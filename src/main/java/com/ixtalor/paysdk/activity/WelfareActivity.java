/*
 * Shows a welfare page whose single button opens a confirm dialog. Confirming closes the dialog
 * and opens the app home page through Utils.openApp, using a URI formatted from Utils.mUri and
 * Utils.HOME_PAGE. Cancelling only closes the dialog. The dialog is shown on the parent activity
 * with that parent's fragment manager, so this page is meant to run inside a parent activity.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.utils.Utils;

/**
 * 福利: 引导前往APP领取更多福利
 */
public class WelfareActivity extends XTBaseActivity {
    /**
     * Set from the builder's show call. Both button listeners read this field to close the dialog.
     */
    private ConfirmDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_welfare"));
        findViewById(getId("xt_welfare_tv_open_app")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });
    }

    private void showConfirmDialog() {
        confirmDialog = new ConfirmDialog.Builder()
                .setTtile("提示")
                .setContent("前往APP领取更多福利")
                .setOnCancleListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    }
                }).setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                        //打开APP首页
                        Utils.openApp(WelfareActivity.this, String.format(Utils.mUri, Utils.HOME_PAGE));
                    }
                }).show(getParent(), getParent().getFragmentManager());
    }
}
