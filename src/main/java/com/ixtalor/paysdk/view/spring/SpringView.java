/*
 * Lays out one content child, with a header frame above it and a footer frame below, and moves all
 * three by a single offset. It takes the touch from the content only when the content cannot
 * scroll further in the pull direction; each move adds half the finger travel, capped at the
 * handler's max height. Releasing past the limit height animates to the spring height, fires
 * onRefresh or onLoadmore, and sets busy. While busy, no new drag starts until
 * onFinishFreshAndLoad animates back to zero.
 */
package com.ixtalor.paysdk.view.spring;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 下拉刷新、上拉加载的容器。唯一的内容子视图（一般是 ListView）到顶后下拉露出头部，到底后上拉露出尾部；
 * 拉过限定高度松手即刷新或加载，停在回弹高度，直到 onFinishFreshAndLoad 收回。
 */
public class SpringView extends ViewGroup {

    public enum Type {FOLLOW}

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /**
     * 头部、尾部的视图和拖动时的回调；三个高度返回 0 时用其视图的测量高度。
     */
    public interface DragHander {
        View getView(LayoutInflater inflater, ViewGroup viewGroup);

        int getDragLimitHeight(View rootView);

        int getDragMaxHeight(View rootView);

        int getDragSpringHeight(View rootView);

        void onPreDrag(View rootView);

        void onDropAnim(View rootView, int dy);

        void onLimitDes(View rootView, boolean upORdown);

        void onStartAnim();

        void onFinishAnim();
    }

    private static final float DRAG_RATE = 0.5f;
    private static final int ANIM_DURATION = 250;

    private OnFreshListener listener;
    private DragHander header;
    private DragHander footer;
    private FrameLayout headerLay;
    private FrameLayout footerLay;
    private View headerView;
    private View footerView;
    private View contentView;

    private final int touchSlop;
    private float lastY;
    private float downY;
    private boolean dragging;
    /** 内容的偏移：正数为下拉（露出头部），负数为上拉（露出尾部） */
    private int offset;
    /**
     * Whether the current pull distance has reached the limit height; onLimitDes is called only
     * when this changes.
     */
    private boolean overLimit;
    /**
     * Set from a release past the limit until onFinishFreshAndLoad; while it is set,
     * checkStartDrag starts no drag.
     */
    private boolean busy;
    private ValueAnimator animator;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // The content child is picked once, after inflation; header and footer frames are
            // added later and do not change it.
            contentView = getChildAt(0);
        }
    }

    /** 头部、尾部总是跟随内容移动 (FOLLOW) */
    public void setType(Type type) {
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(DragHander header) {
        if (headerLay != null) {
            // Removing the old frame first keeps only one header frame in the layout.
            removeView(headerLay);
        }
        this.header = header;
        headerLay = new FrameLayout(getContext());
        headerView = handlerView(header, headerLay);
        // Index 0 makes the frame draw before the content, so the content paints over it wherever
        // they overlap.
        addView(headerLay, 0);
        requestLayout();
    }

    public void setFooter(DragHander footer) {
        if (footerLay != null) {
            removeView(footerLay);
        }
        this.footer = footer;
        footerLay = new FrameLayout(getContext());
        footerView = handlerView(footer, footerLay);
        addView(footerLay, 0);
        requestLayout();
    }

    /**
     * 每个头部/尾部放在自己的容器里，getView 可以直接挂到容器上并返回容器
     */
    private View handlerView(DragHander handler, FrameLayout lay) {
        View v = handler.getView(LayoutInflater.from(getContext()), lay);
        // When the handler returns the frame itself, or a view that already has a parent, nothing
        // is added; only a detached view is put into the frame.
        if (v != lay && v.getParent() == null) {
            lay.addView(v);
        }
        return v;
    }

    /**
     * 刷新或加载结束：收回头部/尾部
     */
    public void onFinishFreshAndLoad() {
        if (busy) {
            busy = false;
            // The sign of the offset tells which handler started the work: a positive offset means
            // the header was refreshing.
            DragHander handler = offset > 0 ? header : footer;
            if (handler != null) {
                handler.onFinishAnim();
            }
        }
        overLimit = false;
        animateTo(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (contentView != null) {
            // The content gets exactly the container's size. Header and footer get the full width
            // and their natural height, which is the fallback for the limit and spring heights.
            contentView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (headerLay != null) {
            headerLay.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), unspecified);
        }
        if (footerLay != null) {
            footerLay.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), unspecified);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place();
    }

    private void place() {
        int w = getWidth();
        int h = getHeight();
        if (contentView != null) {
            // With offset 120, a 100px header and an 800px-tall view, the header spans 20 to 120,
            // the content 120 to 920, and the footer starts at 920, off screen.
            contentView.layout(0, offset, w, offset + h);
        }
        if (headerLay != null) {
            int hh = headerLay.getMeasuredHeight();
            int top = offset - hh;
            headerLay.layout(0, top, w, top + hh);
        }
        if (footerLay != null) {
            int fh = footerLay.getMeasuredHeight();
            int top = h + offset;
            footerLay.layout(0, top, w, top + fh);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
        }
        // Returning true takes the gesture away from the content; later events of this gesture go
        // to onTouchEvent.
        return dragging;
    }

    /**
     * 内容已到顶（下拉）或到底（上拉）且移动超过触摸阈值时开始拖动
     */
    private void checkStartDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (!dragging && !busy && Math.abs(dy) > touchSlop) {
            // Pulling down needs a header and content that cannot scroll further up (direction
            // -1); pulling up needs a footer and content that cannot scroll further down.
            if (dy > 0 && header != null && !canChildScroll(-1)) {
                startDrag(ev);
            } else if (dy < 0 && footer != null && !canChildScroll(1)) {
                startDrag(ev);
            }
        }
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        lastY = ev.getY();
        if (animator != null) {
            animator.cancel();
        }
        if (ev.getY() > downY) {
            header.onPreDrag(headerView);
        } else {
            footer.onPreDrag(footerView);
        }
    }

    private boolean canChildScroll(int direction) {
        return contentView != null && contentView.canScrollVertically(direction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                if (!dragging) {
                    return true;
                }
                float y = ev.getY();
                // Half of the finger's travel since the last event is added, so a 40px move adds
                // 20px; the int cast drops the fraction on every event.
                int next = offset + (int) ((y - lastY) * DRAG_RATE);
                lastY = y;
                // Within one drag the offset cannot cross zero. With offset 10, a move that gives
                // -15 fails both branches and ends at 0. Each side is capped at its max height.
                if (offset >= 0 && header != null && next >= 0) {
                    next = Math.min(next, maxHeight(header, headerView, headerLay));
                } else if (offset <= 0 && footer != null && next <= 0) {
                    next = Math.max(next, -maxHeight(footer, footerView, footerLay));
                } else {
                    next = 0;
                }
                moveTo(next);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void moveTo(int next) {
        offset = next;
        place();
        if (offset > 0 && header != null) {
            header.onDropAnim(headerView, offset);
            checkLimit(header, headerView, limitHeight(header, headerView, headerLay), offset);
        } else if (offset < 0 && footer != null) {
            footer.onDropAnim(footerView, -offset);
            checkLimit(footer, footerView, limitHeight(footer, footerView, footerLay), -offset);
        }
    }

    private void checkLimit(DragHander handler, View view, int limit, int distance) {
        // Reaching the limit exactly counts: with a limit of 100, a distance of 100 reports true,
        // the same >= test that release uses.
        boolean now = distance >= limit;
        if (now != overLimit) {
            overLimit = now;
            handler.onLimitDes(view, now);
        }
    }

    /**
     * 松手：拉过限定高度就停在回弹高度并通知刷新/加载，否则收回
     */
    private void release() {
        if (offset > 0 && header != null && offset >= limitHeight(header, headerView, headerLay)) {
            busy = true;
            // The header stops at its spring height rather than at the pulled distance, and it
            // stays there while busy.
            animateTo(springHeight(header, headerView, headerLay));
            header.onStartAnim();
            if (listener != null) {
                listener.onRefresh();
            }
        } else if (offset < 0 && footer != null && -offset >= limitHeight(footer, footerView, footerLay)) {
            busy = true;
            animateTo(-springHeight(footer, footerView, footerLay));
            footer.onStartAnim();
            if (listener != null) {
                listener.onLoadmore();
            }
        } else {
            // Clearing overLimit means the next pull past the limit reports onLimitDes(true)
            // again.
            overLimit = false;
            animateTo(0);
        }
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        // Any running animation is cancelled first, so only one animator updates the offset at a
        // time.
        if (offset == target) {
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the offset and calls place directly, without moveTo, so handlers
                // get no onDropAnim or onLimitDes calls during the animation.
                offset = (Integer) animation.getAnimatedValue();
                place();
            }
        });
        animator.start();
    }

    private int limitHeight(DragHander handler, View view, View lay) {
        int h = handler.getDragLimitHeight(view);
        return h > 0 ? h : lay.getMeasuredHeight();
    }

    private int springHeight(DragHander handler, View view, View lay) {
        int h = handler.getDragSpringHeight(view);
        return h > 0 ? h : lay.getMeasuredHeight();
    }

    private int maxHeight(DragHander handler, View view, View lay) {
        int h = handler.getDragMaxHeight(view);
        // A non-positive handler value falls back to twice the frame's height, so a 100px header
        // can be pulled to 200px.
        return h > 0 ? h : lay.getMeasuredHeight() * 2;
    }
}
