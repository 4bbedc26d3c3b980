/*
 * Header base that returns 0 for all three drag heights; subclasses implement the remaining
 * DragHander callbacks.
 */
package com.ixtalor.paysdk.view.spring;

import android.view.View;

public abstract class BaseHeader implements SpringView.DragHander {
    @Override
    public int getDragSpringHeight(View topView) {
        return 0;
    }

    @Override
    public int getDragMaxHeight(View topView) {
        return 0;
    }

    @Override
    public int getDragLimitHeight(View topView) {
        return 0;
    }
}
