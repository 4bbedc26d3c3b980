package com.ixtalor.open;

/**
 * 登录回调 (XTApiFactory.startLogin)
 */
public interface XTUserObsv {

    /** result.getmErrCode(): 1 登录成功 (带小号 uid 与 token), -1 失败 */
    void onFinish(XTUserResult result);
}
