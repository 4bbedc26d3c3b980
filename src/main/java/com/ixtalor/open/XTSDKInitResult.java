package com.ixtalor.open;

/**
 * 初始化结果
 */
public class XTSDKInitResult {

    /** 1 初始化成功 */
    public int mInitErrCode;
}
