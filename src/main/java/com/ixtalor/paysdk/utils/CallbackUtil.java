package com.ixtalor.paysdk.utils;

import com.ixtalor.paysdk.callback.AccountSetSuccessCallback;

/**
 * 账号页登记的资料修改回调, 子页面修改成功后取出通知账号页刷新
 */
public class CallbackUtil {

    private static CallbackUtil instance;
    private AccountSetSuccessCallback successCallback;

    private CallbackUtil() {
    }

    public static CallbackUtil getInstance() {
        if (instance == null) {
            instance = new CallbackUtil();
        }
        return instance;
    }

    public void setSuccessCallback(AccountSetSuccessCallback successCallback) {
        this.successCallback = successCallback;
    }

    public AccountSetSuccessCallback getSuccessCallback() {
        return successCallback;
    }
}
