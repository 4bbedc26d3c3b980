package com.ixtalor.paysdk.interfaces;

import org.xutils.common.Callback;

/**
 * HttpCom 请求回调, 在主线程回调; tag 为发起请求时传入的标记
 */
public interface NetWorkCallback {

    /** HTTP 成功, result 为返回的原文 (是否成功看其中的 code) */
    void onSuccess(String result, String tag);

    /** 网络错误或 HTTP 错误 */
    void onFailure(String errorMsg, String tag);

    void onCancelled(Callback.CancelledException cex, String tag);
}
