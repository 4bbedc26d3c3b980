package com.game.sdk.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.SdkConstant;
import com.game.sdk.domain.FloatResultBean;
import com.game.sdk.log.LogUtil2;
import com.game.sdk.util.ResourceUtil;

/**
 * 悬浮窗：游戏界面上的图标（huo_sdk_float_layout），有红点时显示红点，点击打开用户中心；用户中心的各项由此打开。
 */
public class FloatController {
    /**
     * The game's screen. The icon is added to its content view, so it moves with that screen.
     */
    private final Activity activity;
    /**
     * Non-null exactly while the icon is attached and the focus listener is registered.
     */
    private View floatView;

    /** When the game's screen is back in front (e.g. the user centre closed), the icon follows the float data. */
    private final ViewTreeObserver.OnWindowFocusChangeListener focusListener =
            new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (hasFocus) {
                        refresh();
                    }
                }
            };

    public FloatController(Activity activity) {
        this.activity = activity;
    }

    /** Shows the icon over the game's screen, unless the user turned the float off. */
    public void show() {
        // While the float is turned off no view is created.
        if (!SdkConstant.isShowFloat) {
            return;
        }
        // The view is built once; a repeated show only refreshes, so the icon is never added
        // twice.
        if (floatView == null) {
            floatView = activity.getLayoutInflater().inflate(
                    ResourceUtil.getResourceId(activity, "R.layout.huo_sdk_float_layout"), null);
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the user centre with no order: null params, price 0, empty name and
                    // key.
                    HuoPluginActivity.start(activity, null, 0f, "", "");
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatView, params);
            // Registered on the icon's own tree and removed in hide together with the view.
            floatView.getViewTreeObserver().addOnWindowFocusChangeListener(focusListener);
        }
        refresh();
    }

    public void hide() {
        if (floatView != null) {
            // The listener is removed before the view is detached. The view must still have a
            // parent here.
            floatView.getViewTreeObserver().removeOnWindowFocusChangeListener(focusListener);
            ((ViewGroup) floatView.getParent()).removeView(floatView);
            // Cleared so the next show builds and attaches a fresh view.
            floatView = null;
        }
    }

    /** The red dot while the float data has unread items; gone when the user turned the float off. */
    public void refresh() {
        if (!SdkConstant.isShowFloat) {
            // Turning the float off removes the icon. show will not add it back while the flag
            // stays false.
            hide();
        } else if (floatView != null && HuosdkInnerManager.floatResultBean != null) {
            // A redpoint of 1 or more shows the dot. 0 or less hides it but keeps its space.
            floatView.findViewById(ResourceUtil.getResourceId(activity, "R.id.huo_sdk_iv_red")).setVisibility(
                    HuosdkInnerManager.floatResultBean.getRedpoint() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Closes the user centre or pay screen. */
    public void closeWindow() {
        // Only the screen registered in pluginActivity is closed; with none, nothing happens.
        HuoPluginActivity plugin = HuosdkInnerManager.getInstance().pluginActivity;
        if (plugin != null) {
            plugin.finish();
        }
    }

    /** Opens an item of the user centre: a web address as a page in the user centre. */
    public void openItem(FloatResultBean.FloatResultGridBean bean) {
        HuoPluginActivity plugin = HuosdkInnerManager.getInstance().pluginActivity;
        String url = bean.getUrl();
        // "http" also covers https. A null or other url, or no open user centre, is only logged.
        if (plugin != null && url != null && url.startsWith("http")) {
            plugin.showOtherFragment(bean);
        } else {
            LogUtil2.e("openItem: not a web address " + url);
        }
    }
}
