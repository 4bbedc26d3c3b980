/*
 * Shows a full-width dialog with a close button and a tappable text. Tapping the text copies the
 * string resource named gzh to the system clipboard and confirms with a toast. The constructor
 * applies the style resource found by the name dialogFullScreen, and onCreate sets full width with
 * wrapped height.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.inner.utils.ResourceUtil;

public class FloatGZHDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private TextView gzhText;

    public FloatGZHDialog(Context context) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_gongzhonghao"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        gzhText = findViewById(ResourceUtil.getIdResIDByName(getContext(), "gongzhonghao_click_copy"));
        gzhText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The two checks are separate ifs, but a view id matches at most one of them, so one tap
        // triggers one action.
        if (view.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        }
        // The copy uses a fixed clip label; the plain text is taken from resources at each tap.
        if (view.getId() == ResourceUtil.getIdResIDByName(getContext(), "gongzhonghao_click_copy")) {
            //获取剪贴板管理器
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData    
            ClipData mClipData = ClipData.newPlainText("Label", context.getString(ResourceUtil.getStringResIDByName(getContext(), "gzh")));
            // 将ClipData内容放到系统剪贴板里。    
            cm.setPrimaryClip(mClipData);
            // The copied text is the gzh string resource, not the text shown in the tapped view.
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
        }
    }

}
