package com.sdk.inner.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A red dot (with an optional number) that marks a menu entry with something new.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable dot = new GradientDrawable();
        // OVAL is a circle only while the view is square. Text wider than it is tall stretches the
        // dot into an ellipse.
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFE53935);
        setBackground(dot);
        setGravity(Gravity.CENTER);
        // The number shows as white text centred on the red dot.
        setTextColor(0xFFFFFFFF);
    }
}
