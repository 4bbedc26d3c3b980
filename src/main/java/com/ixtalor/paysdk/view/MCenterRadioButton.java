/*
 * A radio button that can paint a filled red dot near its top-right corner over its normal
 * drawing; setShowSmallDot stores the flag and redraws, and onDraw paints the dot whenever the
 * flag is set.
 */
package com.ixtalor.paysdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 个人中心菜单按钮：可在右上角显示一个小红点（有未读消息等）。
 */
public class MCenterRadioButton extends RadioButton {
    private boolean showSmallDot = false;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MCenterRadioButton(Context context) {
        super(context);
        init();
    }

    public MCenterRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MCenterRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dotPaint.setColor(Color.RED);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置是否显示小红点
     */
    public void setShowSmallDot(boolean show) {
        // Redraws only when the value actually changes, so repeated calls with the same flag cost
        // nothing.
        if (showSmallDot != show) {
            showSmallDot = show;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showSmallDot) {
            // The radius is 4dp converted to pixels; at density 2.0 it is 8px, and the centre sits
            // 16px left of the right padding edge and 16px below the top padding.
            float radius = 4 * getResources().getDisplayMetrics().density;
            float cx = getWidth() - getPaddingRight() - radius * 2;
            float cy = getPaddingTop() + radius * 2;
            canvas.drawCircle(cx, cy, radius, dotPaint);
        }
    }
}
