/*
 * Base for SDK dialog fragments. onCreate builds a ConfigUtils from the host activity and closes
 * any instance the system recreated from saved state. The name-based getters resolve resource ids
 * through XTInflaterUtils using that activity, and setWindowWidth sizes and centers the dialog
 * window relative to the current display.
 */
package com.ixtalor.paysdk.base;

import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

/**
 * SDK 弹窗基类: 本地配置与按名字查资源
 */
public class XTBaseDialog extends DialogFragment {

    protected ConfigUtils mConfig;

    public XTBaseDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = new ConfigUtils(getActivity());
        // 系统重建的弹窗没有 Builder 给的回调, 按钮已失效: 关掉, 由页面重新弹出
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    public int getLayout(String name) {
        return XTInflaterUtils.getLayout(getActivity(), name);
    }

    public int getId(String name) {
        return XTInflaterUtils.getId(getActivity(), name);
    }

    public int getStyle(String name) {
        return XTInflaterUtils.getStyle(getActivity(), name);
    }

    /**
     * Returns the string resource id for the name, not the text. It overloads
     * Fragment.getString(int) rather than overriding it.
     */
    public int getString(String name) {
        return XTInflaterUtils.getString(getActivity(), name);
    }

    public int getDrawable(String name) {
        return XTInflaterUtils.getDrawable(getActivity(), name);
    }

    /** 在 onStart 里: 弹窗居中, 宽为横屏时屏幕高 × landscape, 竖屏时屏幕宽 × portrait */
    protected void setWindowWidth(double landscape, double portrait) {
        Window window = getDialog().getWindow();
        Point size = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(size);
        // The shorter display side sets the width. A 1920x1080 display with landscape 0.8 gives
        // 1080 × 0.8 = 864 px, and a 1080x1920 display with portrait 0.9 gives 972 px. A square
        // display counts as landscape, and the cast drops any fraction.
        window.getAttributes().width = (int) (size.x >= size.y ? size.y * landscape : size.x * portrait);
        window.setGravity(Gravity.CENTER);
    }
}
