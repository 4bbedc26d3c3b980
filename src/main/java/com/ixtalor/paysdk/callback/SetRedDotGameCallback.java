/*
 * Single no-argument hook; the implementer decides what to reload when it fires.
 */
package com.ixtalor.paysdk.callback;

/**
 * 红点刷新
 */
public interface SetRedDotGameCallback {

    void setOnUpateGameRefresh();
}
