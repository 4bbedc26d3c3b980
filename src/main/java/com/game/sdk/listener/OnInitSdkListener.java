/*
 * initSdk reports through it; on error, data holds the error code.
 */
package com.game.sdk.listener;

/**
 * 初始化结果回调
 */
public interface OnInitSdkListener {
    void initSuccess(String message, String data);

    void initError(String error, String data);
}
