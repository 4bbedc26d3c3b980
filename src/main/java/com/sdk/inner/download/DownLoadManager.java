/*
 * Downloads files on one background thread per task, writing into a ".tmp" file beside the target
 * and renaming it once the body has been read to the end. Tasks live in taskList, keyed by task
 * id, and listeners live in listenerList. Each map is guarded by synchronizing on itself. Each
 * DownLoader.run saves its SQLDownLoadInfo through DataKeeper at start, on each throttled progress
 * step, on stop and on error. It deletes the record once the file is renamed, so recoverData can
 * rebuild the unfinished tasks. Every listener call is posted to the main looper.
 */
package com.sdk.inner.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sdk.inner.download.dbcontrol.DataKeeper;
import com.sdk.inner.download.dbcontrol.FileHelper;
import com.sdk.inner.download.dbcontrol.bean.SQLDownLoadInfo;
import com.sdk.inner.log.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载管理：每个任务一个下载线程，先写入临时文件（目标文件名加.tmp），完成后改名为目标文件。
 * 断点续传：从临时文件已有的长度用HTTP Range继续；进度保存在数据库（DataKeeper），完成后删除该记录。
 * 回调都在主线程。
 */
public class DownLoadManager {

    /**
     * Throttles saves and progress events. A read loop running for one second saves and reports
     * about five times, rather than once per 8 KB buffer.
     */
    private static final int PROGRESS_SPACE = 200; // 进度回调的最小间隔，毫秒
    /**
     * Event codes for callListener. Any code that its switch does not match, ON_DESTROY included,
     * reaches onDestroy.
     */
    private static final int ON_START = 0, ON_PROGRESS = 1, ON_STOP = 2, ON_ERROR = 3, ON_SUCCESS = 4, ON_DESTROY = 5;

    private final DataKeeper datakeeper;
    /**
     * Holds tasks that are running, stopped, failed or recovered. A task leaves this map only
     * after its file has been renamed into place.
     */
    private final Map<String, DownLoader> taskList = new HashMap<String, DownLoader>();
    /**
     * One listener per task id; a later setSingleTaskListener call for the same id replaces the
     * earlier listener.
     */
    private final Map<String, DownLoadListener> listenerList = new HashMap<String, DownLoadListener>();
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever download
     * thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownLoadManager(Context context) {
        datakeeper = new DataKeeper(context);
    }

    /**
     * 断点续传总是支持（唯一的调用者总是打开它），故不做任何事
     */
    public void setSupportBreakpoint(boolean isSupportBreakpoint) {
    }

    /**
     * 从数据库恢复未完成的任务（不自动开始，由startTask继续）
     */
    public void recoverData(Context context) {
        // Records are read before the lock is taken. An id already in taskList keeps its live
        // DownLoader, and the stored record is ignored. Recovered loaders are not started here.
        ArrayList<SQLDownLoadInfo> list = datakeeper.getAllDownLoadInfo();
        synchronized (taskList) {
            for (SQLDownLoadInfo info : list) {
                if (!taskList.containsKey(info.getTaskID())) {
                    taskList.put(info.getTaskID(), new DownLoader(info));
                }
            }
        }
    }

    /**
     * 添加下载任务
     *
     * @return -1 文件已下载完成；0 任务已存在（由startTask继续）；1 新任务已开始下载
     */
    public int addTask(String taskID, String url, String fileName) {
        // The target is the download directory plus "(" + filtered id + ")" + fileName. For
        // example, task "a/b 1" with "x.apk" gives ".../download/(ab1)x.apk". The map itself is
        // keyed by the unfiltered id.
        File file = new File(FileHelper.getFileDefaultPath() + "/(" + FileHelper.filterIDChars(taskID) + ")" + fileName);
        synchronized (taskList) {
            // The map is checked before the file, so a task known here returns 0 even if its file
            // already exists. A finished file yields -1 only when no task holds the id.
            if (taskList.containsKey(taskID)) {
                return 0;
            }
            // Only the final file counts here. A leftover ".tmp" does not, and the new loader
            // resumes from that file's length.
            if (file.exists()) {
                return -1;
            }
            SQLDownLoadInfo info = new SQLDownLoadInfo();
            info.setTaskID(taskID);
            info.setUrl(url);
            info.setFileName(fileName);
            info.setFilePath(file.getPath());
            DownLoader loader = new DownLoader(info);
            taskList.put(taskID, loader);
            // Put and start happen in one synchronized block, so two concurrent addTask calls for
            // the same id cannot both create a loader.
            loader.start();
        }
        return 1;
    }

    /**
     * Resumes a task that is already in taskList, whether added or recovered; unknown ids are
     * ignored. start itself does nothing while the task is still downloading.
     */
    public void startTask(String taskID) {
        DownLoader loader = getTask(taskID);
        if (loader != null) {
            loader.start();
        }
    }

    /**
     * Only sets the flags. The thread finishes its current read, saves progress, then reports
     * onProgress(true) followed by onStop(true).
     */
    public void stopTask(String taskID) {
        DownLoader loader = getTask(taskID);
        if (loader != null) {
            loader.stop(false);
        }
    }

    /**
     * 停止所有任务（下载服务结束时），各任务回调onDestroy
     */
    public void stopAllTask() {
        // stop(true) marks each loader destroyed, so a running thread reports onDestroy instead of
        // onStop when it sees the flag. Loaders with no running thread report nothing.
        synchronized (taskList) {
            for (DownLoader loader : taskList.values()) {
                loader.stop(true);
            }
        }
    }

    /**
     * Returns false for unknown ids and for finished tasks, which have been removed from taskList.
     * It also returns false as soon as stop has been called, even while the thread is still
     * finishing its last read.
     */
    public boolean isTaskdownloading(String taskID) {
        DownLoader loader = getTask(taskID);
        return loader != null && loader.isDownloading();
    }

    public void setSingleTaskListener(String taskID, DownLoadListener listener) {
        synchronized (listenerList) {
            listenerList.put(taskID, listener);
        }
    }

    private DownLoader getTask(String taskID) {
        synchronized (taskList) {
            return taskList.get(taskID);
        }
    }

    /**
     * 在主线程通知任务的监听
     */
    private void callListener(final SQLDownLoadInfo info, final int what, final boolean flag) {
        // The runnable holds the same info object the download thread keeps updating, so a
        // callback sees whatever sizes are set when it runs. The listener is looked up at run
        // time. If none is registered by then, the event is dropped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownLoadListener listener;
                synchronized (listenerList) {
                    listener = listenerList.get(info.getTaskID());
                }
                if (listener == null) {
                    return;
                }
                switch (what) {
                    case ON_START:
                        listener.onStart(info);
                        break;
                    case ON_PROGRESS:
                        listener.onProgress(info, flag);
                        break;
                    case ON_STOP:
                        listener.onStop(info, flag);
                        break;
                    case ON_ERROR:
                        listener.onError(info);
                        break;
                    case ON_SUCCESS:
                        listener.onSuccess(info);
                        break;
                    default:
                        listener.onDestroy(info);
                        break;
                }
            }
        });
    }

    /**
     * 一个任务的下载线程
     */
    private class DownLoader implements Runnable {
        /**
         * Shared with DataKeeper and the listeners; the download thread updates its sizes as it
         * goes.
         */
        private final SQLDownLoadInfo info;
        /**
         * The most recent thread, kept so that the next start can join it.
         */
        private Thread thread;
        /**
         * Volatile so that a stop() on another thread is seen by the read loop. destroyed chooses
         * onDestroy over onStop.
         */
        private volatile boolean stopped;
        private volatile boolean destroyed;

        DownLoader(SQLDownLoadInfo info) {
            this.info = info;
        }

        /**
         * After a stop, isDownloading is false even while the old thread still runs, so a new
         * thread is made. That thread first joins the previous one, so two threads never write the
         * .tmp file at once.
         */
        synchronized void start() {
            if (isDownloading()) {
                return;
            }
            stopped = false;
            destroyed = false;
            final Thread previous = thread;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 上一次停止的线程写完最后一块后再续传
                        if (previous != null) {
                            previous.join();
                        }
                    } catch (InterruptedException e) {
                        // An interrupt while waiting abandons this start without downloading or
                        // reporting anything.
                        return;
                    }
                    DownLoader.this.run();
                }
            }, "sdk-download-" + info.getTaskID());
            thread.start();
        }

        synchronized void stop(boolean destroy) {
            destroyed = destroy;
            stopped = true;
        }

        synchronized boolean isDownloading() {
            return thread != null && thread.isAlive() && !stopped;
        }

        @Override
        public void run() {
            // The resume point is the length of the .tmp file, not the saved downloadSize.
            File tmp = new File(info.getFilePath() + ".tmp");
            HttpURLConnection conn = null;
            try {
                // For example, 1,000,000 bytes left from an earlier run produce the header "Range:
                // bytes=1000000-".
                long done = tmp.exists() ? tmp.length() : 0;
                conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                // A 200 reply means the server sent the whole body, so done resets to 0, and
                // setLength(0) below empties the .tmp file.
                if (code == HttpURLConnection.HTTP_OK) {
                    done = 0; // 服务器不支持Range，从头下载
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    // Any other status, such as 416, goes to the catch and then onError, and the
                    // .tmp file is kept.
                    throw new Exception("HTTP " + code);
                }
                long length = conn.getContentLength();
                // A 206 Content-Length counts only the remaining bytes, so the total is done +
                // length. For example, 1,000,000 done plus 4,000,000 remaining gives 5,000,000. An
                // unknown length (-1) is stored as 0 and filled in after completion.
                info.setFileSize(length < 0 ? 0 : done + length);
                info.setDownloadSize(done);
                datakeeper.saveDownLoadInfo(info);
                callListener(info, ON_START, false);

                RandomAccessFile out = new RandomAccessFile(tmp, "rw");
                InputStream in = conn.getInputStream();
                try {
                    // Cuts off any bytes past the resume point; with done at 0 this empties the
                    // file before writing.
                    out.setLength(done);
                    out.seek(done);
                    byte[] buf = new byte[8192];
                    long last = 0;
                    int n;
                    // The flag is checked before each read, so a stop takes effect once the
                    // current read returns.
                    while (!stopped && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        info.setDownloadSize(done);
                        long now = System.currentTimeMillis();
                        // last starts at 0, so the first buffer always triggers a save and a
                        // progress event.
                        if (now - last >= PROGRESS_SPACE) {
                            last = now;
                            datakeeper.saveDownLoadInfo(info);
                            callListener(info, ON_PROGRESS, false);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // A stop leaves both the .tmp file and the saved record in place for a later
                // start. The listener gets a final onProgress(true), then onStop(true) or
                // onDestroy.
                if (stopped) {
                    LogUtil.d("下载停止：" + info.getTaskID() + " " + done);
                    datakeeper.saveDownLoadInfo(info);
                    callListener(info, ON_PROGRESS, true);
                    callListener(info, destroyed ? ON_DESTROY : ON_STOP, true);
                    return;
                }
                // If the size was unknown, it becomes the number of bytes actually read.
                if (info.getFileSize() == 0) {
                    info.setFileSize(done);
                }
                // A failed rename takes the error path, which keeps the record and the .tmp file.
                if (!tmp.renameTo(new File(info.getFilePath()))) {
                    throw new Exception("rename failed: " + tmp);
                }
                // The record is deleted and the task removed only after the file is in place.
                // After that, addTask for this id returns -1.
                datakeeper.deleteDownLoadInfo(info.getTaskID());
                synchronized (taskList) {
                    taskList.remove(info.getTaskID());
                }
                LogUtil.d("下载完成：" + info.getFilePath());
                // A last progress event at the full size comes just before onSuccess.
                callListener(info, ON_PROGRESS, false);
                callListener(info, ON_SUCCESS, false);
            } catch (Exception e) {
                LogUtil.e("下载出错：" + e);
                datakeeper.saveDownLoadInfo(info);
                stopped = true;
                callListener(info, ON_ERROR, false);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
