/*
 * Shows an update prompt that downloads the APK at pkgUrl and then installs it. The constructor
 * binds DownLoadService; once the service connects, its DownLoadManager is kept in manager with
 * breakpoint resume on and saved tasks recovered. Until that happens, the install button only
 * shows a toast. The install button either stops the running task or adds or resumes the taskId
 * task, whose listener writes progress into the button and starts installation on success. The
 * owner must call onActivityDestroy to release the service binding.
 */
package com.sdk.inner.download.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.inner.download.install.ApkUtils;
import com.sdk.inner.download.DownLoadListener;
import com.sdk.inner.download.DownLoadManager;
import com.sdk.inner.download.DownLoadService;
import com.sdk.inner.download.dbcontrol.FileHelper;
import com.sdk.inner.download.dbcontrol.bean.SQLDownLoadInfo;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.platform.ControlUI;

import java.io.File;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private View tvCancel;
    private TextView install;
    private Activity activity;
    private DownLoadManager manager;
    /**
     * taskId is fixed at "1", so every dialog uses the same download task and the same install
     * file name.
     */
    private String tmpVersionCode = "", taskId = "1";
    private String pkgUrl = "";
    private String fileName = "";
    /**
     * 2 is the only value handled specially: it hides and disables the cancel view and makes the
     * dialog non-cancelable.
     */
    public int updateLevel = 0;
    private ServiceConnection serviceConnection;

    /**
     * context must be an Activity: activity is set only in that case, and the constructor uses it
     * right away for bindService.
     */
    public UpdateDialog(final Context context, int updateLevel, String pkgUrl) {
        super(context);
        initContext(context);
        this.pkgUrl = pkgUrl;
        this.updateLevel = updateLevel;
        // Keeps the text after the last slash, so a pkgUrl ending in /dl/game.apk gives game.apk.
        // A URL with no slash is kept whole, because lastIndexOf returns -1.
        fileName = pkgUrl.substring(pkgUrl.lastIndexOf("/") + 1);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // manager stays null until this callback runs, which is why onClick and
                // startDownload check it.
                manager = ((DownLoadService.DownloadBinder) iBinder).getDownloadManager();
                manager.setSupportBreakpoint(true);
                manager.recoverData(context);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Tasks are stopped on disconnect, but manager keeps its reference.
                if (manager != null) {
                    manager.stopAllTask();
                }
            }
        };
        activity.bindService(new Intent(activity, DownLoadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initContext(Context context) {
        if (context instanceof Activity) {
            activity = ((Activity) context);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this dialog with ControlUI's singleton when the dialog is first created.
        ControlUI.getInstance().mUpdateDialog = this;
    }


    @Override
    public void show() {
        super.show();
        // The layout and its views are looked up by resource name at runtime and inflated again on
        // every show.
        View layout = activity.getLayoutInflater().inflate
                (activity.getResources().getIdentifier("updata_tips_dialog", "layout", activity.getPackageName()), null);
        this.setContentView(layout);
        tvCancel = layout.findViewById(activity.getResources().getIdentifier("cancel", "id", activity.getPackageName()));
        install = (TextView) layout.findViewById(activity.getResources().getIdentifier("install", "id", activity.getPackageName()));

        // The label is recomputed on each show from whether the install file already exists on
        // disk.
        install.setText(canInstall(activity) ? "开始安装" : "开始下载");

        boolean cancelEnable = updateLevel != 2;
        tvCancel.setEnabled(cancelEnable);
        if (updateLevel == 2)
            tvCancel.setVisibility(View.GONE);
        tvCancel.setOnClickListener(this);
        install.setOnClickListener(this);

        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setCancelable(cancelEnable);
        // Touching outside never closes the dialog, whatever the level.
        this.setCanceledOnTouchOutside(false);

    }

    private void startDownload(final Activity activity, final TextView button) {
        if (manager != null) {
            // The return code picks the path: -1 installs at once, 0 resumes the task with
            // startTask, and 1 only logs. Any other value does nothing here.
            int flag = manager.addTask(taskId, pkgUrl, fileName);
            switch (flag) {
                case -1:
                    toInstall(activity);
                    break;
                case 0:
                    Log.e("_update_", "===>\n继续下载");
                    manager.startTask(taskId);
                    break;
                case 1:
                    Log.e("_update_", "===>\n开始下载");
                    break;
            }

            // A new listener for taskId is registered on every call.
            manager.setSingleTaskListener(taskId, new DownLoadListener() {
                @Override
                public void onStart(SQLDownLoadInfo downLoadInfo) {
                    LogUtil.e("_update_start");
                }

                @Override
                public void onProgress(SQLDownLoadInfo downLoadInfo, boolean isIntercept) {
                    if (downLoadInfo.getFileSize() > 0) {
                        // Integer percentage: 512 downloaded of 2048 gives 512*100/2048 = 25. A
                        // zero or negative fileSize skips the update.
                        long progress = downLoadInfo.getDownloadSize() * 100 / downLoadInfo.getFileSize();
                        button.setText("已下载" + progress + "%");
                    }
                }

                @Override
                public void onStop(SQLDownLoadInfo downLoadInfo, boolean isStop) {
                    LogUtil.e("_update_stop");
                    // The button text is changed only while the dialog is on screen.
                    if (isShowing()) {
                        install.setText("继续下载");
                    }
                }

                @Override
                public void onError(SQLDownLoadInfo downLoadInfo) {
                    LogUtil.e("_update_error");
                }

                @Override
                public void onSuccess(SQLDownLoadInfo downLoadInfo) {
                    LogUtil.e("_update_success");
                    button.setText("开始安装");
                    toInstall(activity);
                }

                @Override
                public void onDestroy(SQLDownLoadInfo downLoadInfo) {
                    LogUtil.e("_update_s");
                }
            });
        }
    }

    private void toInstall(final Activity activity) {
        File file = getInstallFile();
        ApkUtils.install(activity, file);
    }

    private File getInstallFile() {
        // Returns null when either string is empty; canInstall then reports false and toInstall
        // passes null to ApkUtils.
        if (taskId.isEmpty() || pkgUrl.isEmpty()) return null;
        String fileName = pkgUrl.substring(pkgUrl.lastIndexOf("/") + 1);
        // The path is the default folder, then "/(", then the filtered taskId, then ")", then the
        // file name, so the downloaded name carries the task id in parentheses.
        return new File(FileHelper.getFileDefaultPath() + "/(" + FileHelper.filterIDChars(taskId) + ")" + fileName);
    }

    private boolean canInstall(final Activity activity) {
        return getInstallFile() != null && getInstallFile().exists();
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            if (view == install) {
                if (manager != null) {
                    // The same button stops a task that is running; otherwise it adds or resumes
                    // the task.
                    if (manager.isTaskdownloading(taskId)) {
                        manager.stopTask(taskId);
                    } else if (view instanceof TextView) {
                        startDownload(activity, (TextView) view);
                    }
                } else {
                    Toast.makeText(activity, "下载服务尚未启动，请稍后点击重试", Toast.LENGTH_LONG).show();
                }
            } else if (view == tvCancel) {
                this.dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Releases the binding made in the constructor, and only when the constructor got an Activity.
     */
    public void onActivityDestroy() {
        if (activity != null && serviceConnection != null) {
            activity.unbindService(serviceConnection);
        }
    }

    /**
     * Empty on purpose: the back key never closes the dialog, whatever updateLevel is.
     */
    @Override
    public void onBackPressed() {
    }
}
