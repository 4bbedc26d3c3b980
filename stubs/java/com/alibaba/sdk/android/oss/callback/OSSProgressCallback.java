/*
 * Stand-in for the Aliyun OSS Android SDK (served by no registry here): only the members AccountActivity calls.
 * Upload progress.
 */
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
