/*
 * Callback that receives the initialization result object when init finishes.
 */
package com.ixtalor.open;

/**
 * 初始化回调 (XTApiFactory.init)
 */
public interface XTSDKInitObsv {

    void onInitFinish(XTSDKInitResult result);
}
