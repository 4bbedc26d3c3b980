/*
 * Bound service that owns one DownLoadManager for its lifetime. Clients reach it through the
 * DownloadBinder returned by onBind, and destroying the service stops every task.
 */
package com.sdk.inner.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 下载服务：绑定后通过DownloadBinder取得DownLoadManager
 */
public class DownLoadService extends Service {

    private DownLoadManager downLoadManager;

    @Override
    public void onCreate() {
        super.onCreate();
        downLoadManager = new DownLoadManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and all of them return the same manager.
        return new DownloadBinder();
    }

    @Override
    public void onDestroy() {
        // Stops the tasks before super.onDestroy, so running downloads report onDestroy to their
        // listeners.
        downLoadManager.stopAllTask();
        super.onDestroy();
    }

    public class DownloadBinder extends Binder {
        public DownLoadManager getDownloadManager() {
            return downLoadManager;
        }
    }
}
