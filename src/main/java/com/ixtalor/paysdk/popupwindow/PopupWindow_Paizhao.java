/*
 * Wraps a bottom-sheet PopupWindow with take-photo, pick-from-album and cancel entries. Callers
 * show and dismiss it through the two delegating methods.
 */
package com.ixtalor.paysdk.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixtalor.paysdk.utils.XTInflaterUtils;

/**
 * 更换头像的底部弹窗：拍照、从相册选择、取消。拍照(paizhao)和相册(xiangce)的点击交给调用者。
 * 内部持有一个 PopupWindow 而不继承它，调用处 showAtLocation(findViewById(...), ...) 才不会有歧义。
 */
public class PopupWindow_Paizhao {

    private PopupWindow mPopupWindow;

    public PopupWindow_Paizhao(Activity context, View.OnClickListener itemsOnClick) {
        View menuView = LayoutInflater.from(context).inflate(XTInflaterUtils.getLayout(context, "xt_popwindow_paizhao"), null);
        View takePhoto = menuView.findViewById(XTInflaterUtils.getId(context, "paizhao"));
        View pickPhoto = menuView.findViewById(XTInflaterUtils.getId(context, "xiangce"));
        View cancel = menuView.findViewById(XTInflaterUtils.getId(context, "xt_tv_paizhao_cancel"));
        // Both entries share one listener, so the caller tells them apart by the clicked view's
        // id. Neither entry closes the window by itself.
        takePhoto.setOnClickListener(itemsOnClick);
        pickPhoto.setOnClickListener(itemsOnClick);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The final true makes the window focusable, so it takes input focus while shown. Together
        // with outside-touchable and the background drawable, a tap outside the window closes it.
        mPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
