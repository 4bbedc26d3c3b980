package com.ixtalor.open;

/**
 * 退出、注销回调 (XTApiFactory.exitDialog / loginout 及个人中心切换账号)
 */
public interface XTExitObsv {

    /** result.mResultCode: -2 确认退出, -3 取消退出, -5 注销成功, -6 注销失败 */
    void onExitFinish(XTExitResult result);
}
