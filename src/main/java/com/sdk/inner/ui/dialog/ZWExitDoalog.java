/*
 * An exit prompt with three buttons. Continue calls onContinue and dismisses the prompt. Exit
 * calls onExitGame and leaves the dialog open. Copy puts the "gzh" string resource on the
 * clipboard and shows a toast. The callback may be null; both callback calls check for it.
 */
package com.sdk.inner.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.sdk.inner.callback.ZwExitCallback;
import com.sdk.inner.utils.ResourceUtil;

/**
 * desc   : 退出dialog
 */
@SuppressLint("NewApi")
public class ZWExitDoalog extends Dialog implements View.OnClickListener {
    private ZwExitCallback exitCallback;
    private Context context;
    /**
     * This uses the default dialog theme. exitCallback may be null.
     */
    public ZWExitDoalog(Context context,ZwExitCallback exitCallback) {
        super(context);
        this.context = context;
        this.exitCallback = exitCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "zw_dialog_exit"));
        // The window background is transparent, so only the layout's own drawing shows.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_exit_continue")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_exit_exit")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_exit_copy_gzh")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==ResourceUtil.getIdResIDByName(getContext(), "zw_exit_continue")) {
            if (exitCallback!=null) {
                exitCallback.onContinue();
            }
            dismiss();
        }else if (view.getId()==ResourceUtil.getIdResIDByName(getContext(), "zw_exit_exit")){
            if (exitCallback!=null) {
                exitCallback.onExitGame();
            }
        }else if (view.getId()==ResourceUtil.getIdResIDByName(getContext(), "zw_exit_copy_gzh")){
            // The copied text comes from a string resource looked up by name.
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            ClipData cData = ClipData.newPlainText("Label", context.getString(ResourceUtil.getStringResIDByName(getContext(),"gzh")));
            cm.setPrimaryClip(cData);
            Toast.makeText(context,"复制成功",Toast.LENGTH_SHORT).show();
        }
    }
}
