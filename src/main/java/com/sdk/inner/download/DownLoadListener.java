package com.sdk.inner.download;

import com.sdk.inner.download.dbcontrol.bean.SQLDownLoadInfo;

/**
 * 下载任务的回调，都在主线程调用
 */
public interface DownLoadListener {

    /** 开始下载 */
    void onStart(SQLDownLoadInfo downLoadInfo);

    /** 下载进度，downLoadInfo带已下载大小和文件大小；isIntercept：这是被中止的下载最后一次进度 */
    void onProgress(SQLDownLoadInfo downLoadInfo, boolean isIntercept);

    /** 下载停止；isStop：是否由stopTask停止 */
    void onStop(SQLDownLoadInfo downLoadInfo, boolean isStop);

    /** 下载出错 */
    void onError(SQLDownLoadInfo downLoadInfo);

    /** 下载完成，文件已在downLoadInfo.getFilePath() */
    void onSuccess(SQLDownLoadInfo downLoadInfo);

    /** 下载服务结束，任务随之停止 */
    void onDestroy(SQLDownLoadInfo downLoadInfo);
}
