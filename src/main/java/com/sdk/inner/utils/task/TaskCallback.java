package com.sdk.inner.utils.task;

import com.sdk.inner.net.HttpResultData;

/**
 * Hooks run by TaskUtils. Only onBackgroundTask runs off the UI thread.
 */
public interface TaskCallback {
    public void onPreTask();
    public HttpResultData onBackgroundTask();
    public void OnUpdateProgress(int values);
    public void OnPostTask(HttpResultData resultData);
}
