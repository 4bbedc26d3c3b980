/*
 * Keeps a single floating ball for the process and moves it between activities. add builds the
 * ball once from the context given to setContent; attach and detach put it on or take it off an
 * activity's content frame. The current frame is held only through a weak reference. The listener
 * is stored and handed to the ball whether it is set before or after the ball exists.
 */
package com.ixtalor.paysdk.view.floating;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 悬浮球管理：只创建一个悬浮球，按需挂到当前 Activity 的内容布局上或从中取下。
 */
public class FloatingView {
    private static final int BALL_SIZE_DP = 50;
    private static FloatingView mInstance;

    private FloatingMagnetView mFloatingView;
    private WeakReference<FrameLayout> mContainer;
    private Context mContext;
    private MagnetViewListener mListener;

    private FloatingView() {
    }

    public static FloatingView get() {
        if (mInstance == null) {
            mInstance = new FloatingView();
        }
        return mInstance;
    }

    /**
     * 创建悬浮球所用的上下文
     */
    public FloatingView setContent(Context context) {
        mContext = context;
        return this;
    }

    /**
     * 创建悬浮球（只创建一次）；已挂载容器时同时加入容器
     */
    public FloatingView add() {
        if (mFloatingView == null && mContext != null) {
            // Building on the application context keeps the ball from referencing the activity
            // that was passed to setContent.
            Context app = mContext.getApplicationContext();
            FloatingMagnetView view = new FloatingMagnetView(app);
            ImageView icon = new ImageView(app);
            // The icon drawable is found by name in the host package; if it is missing, the id is
            // 0 and the ImageView stays empty.
            int iconId = app.getResources().getIdentifier("xt_float_ball", "drawable", app.getPackageName());
            if (iconId != 0) {
                icon.setImageResource(iconId);
            }
            view.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            int size = (int) (BALL_SIZE_DP * app.getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            view.setLayoutParams(params);
            view.setMagnetViewListener(mListener);
            mFloatingView = view;
            // If attach ran before the ball existed, the remembered frame is still set, and the
            // new ball goes straight into it.
            addViewToContainer(getContainer());
        }
        return this;
    }

    /**
     * 把悬浮球挂到该 Activity 的内容布局上
     */
    public FloatingView attach(Activity activity) {
        FrameLayout container = getActivityRoot(activity);
        if (container == null) {
            return this;
        }
        if (mFloatingView != null && mFloatingView.getParent() == container) {
            return this;
        }
        FrameLayout old = getContainer();
        // The ball is removed from the old frame only while that frame is still its parent.
        if (mFloatingView != null && old != null && mFloatingView.getParent() == old) {
            old.removeView(mFloatingView);
        }
        mContainer = new WeakReference<>(container);
        addViewToContainer(container);
        return this;
    }

    /**
     * 从该 Activity 的内容布局上取下悬浮球
     */
    public FloatingView detach(Activity activity) {
        FrameLayout container = getActivityRoot(activity);
        if (mFloatingView != null && container != null && mFloatingView.getParent() == container) {
            container.removeView(mFloatingView);
            // onRemove fires only when the ball was actually taken off this activity's frame.
            mFloatingView.onRemove();
        }
        // Forgets the remembered frame only when it belongs to this activity, so detaching some
        // other activity leaves the current one recorded.
        if (getContainer() == container) {
            mContainer = null;
        }
        return this;
    }

    public FloatingView listener(MagnetViewListener magnetViewListener) {
        mListener = magnetViewListener;
        if (mFloatingView != null) {
            mFloatingView.setMagnetViewListener(magnetViewListener);
        }
        return this;
    }

    public FloatingMagnetView getView() {
        return mFloatingView;
    }

    private void addViewToContainer(FrameLayout container) {
        if (container == null || mFloatingView == null || mFloatingView.getParent() == container) {
            return;
        }
        // A view can have only one parent and addView throws if it already has one, so the ball is
        // taken off any current parent first.
        if (mFloatingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mFloatingView.getParent()).removeView(mFloatingView);
        }
        container.addView(mFloatingView);
    }

    private FrameLayout getContainer() {
        return mContainer == null ? null : mContainer.get();
    }

    private FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }
}
