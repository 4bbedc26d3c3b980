package com.ixtalor.open;

/**
 * 退出、注销结果
 */
public class XTExitResult {

    /** -2 确认退出, -3 取消退出, -5 注销成功, -6 注销失败 */
    public int mResultCode;
}
