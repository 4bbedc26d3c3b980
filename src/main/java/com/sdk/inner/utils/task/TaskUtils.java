package com.sdk.inner.utils.task;

import android.os.AsyncTask;

import com.sdk.inner.net.HttpResultData;

public class TaskUtils extends AsyncTask<Void,Integer,HttpResultData> {
    /**
     * Each task keeps its own callback, so a task still running reports to its own caller.
     */
    private TaskCallback callback;
    public TaskUtils(TaskCallback callback) {
        this.callback=callback;
    }

    //运行在UI线程
    @Override
    protected void onPreExecute() {
        callback.onPreTask();
        super.onPreExecute();
    }
    //运行在子线程中，在onPreExecute()方法运行完后，立即调用
    @Override
    protected HttpResultData doInBackground(Void... voids) {
        return callback.onBackgroundTask();
    }
    //运行在UI线程，可以同任务进度
    @Override
    protected void onProgressUpdate(Integer... values) {
        // Only the first progress value is passed on; calling publishProgress with no arguments
        // would throw here.
        callback.OnUpdateProgress(values[0]);
        super.onProgressUpdate(values);
    }

    //运行在UI线程，返回子线程数据
    @Override
    protected void onPostExecute(HttpResultData resultData) {
        callback.OnPostTask(resultData);
        super.onPostExecute(resultData);
    }

}
