/*
 * A draggable frame that keeps every touch for itself, follows the finger once the movement passes
 * the system touch slop, and on release animates to a small margin from the nearer left or right
 * edge of its parent. A touch that never passes the slop counts as a click and is reported to the
 * listener. Removal is reported the same way when FloatingView calls onRemove. Position is set
 * with setX/setY inside the parent and clamped to the parent's bounds while dragging.
 */
package com.ixtalor.paysdk.view.floating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可拖动的悬浮球：跟随手指移动，松手后吸附到较近的左右边缘；没有拖动的点按视为点击。
 */
public class FloatingMagnetView extends FrameLayout {
    private static final int MARGIN_EDGE_DP = 4;
    private static final int SNAP_DURATION = 200;

    private MagnetViewListener mMagnetViewListener;
    /**
     * The finger's screen position and the view's own position at ACTION_DOWN; each move places
     * the view at its start position plus the finger's total travel since the down event.
     */
    private float downRawX, downRawY;
    private float downX, downY;
    private boolean dragging;
    private final int touchSlop;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setMagnetViewListener(MagnetViewListener listener) {
        this.mMagnetViewListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 子视图（图标）不处理拖动，事件都交给悬浮球自己
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                dragging = false;
                // Stops a running edge snap, so the animation does not keep moving the ball under
                // a new drag.
                animate().cancel();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // A drag starts once the straight-line travel exceeds the slop; with an 8px slop,
                // a move of (6, 6) is about 8.5px and starts it.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    moveTo(downX + dx, downY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    moveToEdge();
                } else {
                    performClick();
                }
                return true;
            // A cancelled gesture still snaps a dragged ball to an edge, but it never fires a
            // click.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    moveToEdge();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (mMagnetViewListener != null) {
            mMagnetViewListener.onClick(this);
        }
        return true;
    }

    /**
     * 移动到指定位置，不超出父布局
     */
    private void moveTo(float x, float y) {
        View parent = (View) getParent();
        if (parent != null) {
            // Keeps the whole view inside the parent: in a 1080px-wide parent, a 150px-wide view
            // keeps x between 0 and 930.
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }

    /**
     * 吸附到较近的左右边缘
     */
    public void moveToEdge() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        int margin = (int) (MARGIN_EDGE_DP * getResources().getDisplayMetrics().density);
        // Compares the view's centre with the parent's centre; when the two are exactly equal, the
        // ball goes to the right edge.
        boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
        float targetX = left ? margin : parent.getWidth() - getWidth() - margin;
        animate().x(targetX).setDuration(SNAP_DURATION).start();
    }

    void onRemove() {
        if (mMagnetViewListener != null) {
            mMagnetViewListener.onRemove(this);
        }
    }
}
