/*
 * Stand-in for the Aliyun OSS Android SDK (served by no registry here): only the members AccountActivity calls.
 * The result of an asynchronous request.
 */
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

public interface OSSCompletedCallback<T1, T2> {
    void onSuccess(T1 request, T2 result);

    /** One of the two exceptions is set: clientException for a failure here, serviceException for the server's answer. */
    void onFailure(T1 request, ClientException clientException, ServiceException serviceException);
}
