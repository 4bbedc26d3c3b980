/*
 * Mutable record of one download task, mirroring the columns of a downloadinfo row.
 * DownLoadManager updates it from the download thread, while listeners read it on the main thread.
 */
package com.sdk.inner.download.dbcontrol.bean;

/**
 * 一个下载任务的信息，对应downloadinfo表的一行
 */
public class SQLDownLoadInfo {

    private String taskID;
    /**
     * Bytes written to the .tmp file so far.
     */
    private long downloadSize;
    private String fileName;
    private String filePath;
    /**
     * Total bytes; 0 while the server gives no length, until the finished download sets it to the
     * bytes read.
     */
    private long fileSize;
    private String url;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        // Full path of the target file; the partial download lives at this path plus ".tmp".
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
