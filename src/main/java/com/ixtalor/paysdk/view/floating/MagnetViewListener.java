/*
 * Callbacks that a floating ball sends to its owner on a click and on removal.
 */
package com.ixtalor.paysdk.view.floating;

/**
 * 悬浮球事件回调
 */
public interface MagnetViewListener {

    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
