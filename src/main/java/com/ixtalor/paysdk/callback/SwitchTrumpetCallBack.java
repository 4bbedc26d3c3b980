/*
 * Single method that receives the target sub-account's uid as a string.
 */
package com.ixtalor.paysdk.callback;

/**
 * 切换小号
 */
public interface SwitchTrumpetCallBack {

    void getUID(String uid);
}
