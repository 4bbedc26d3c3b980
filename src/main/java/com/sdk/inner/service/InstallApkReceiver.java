/*
 * Handles download-complete broadcasts. If the finished download's id is a key in
 * uiState.downloadList, it installs the file named by that entry from the external storage
 * download folder, then removes the entry.
 */
package com.sdk.inner.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.sdk.inner.ui.uiState;
import com.sdk.inner.utils.CommonFunctionUtils;

import java.io.File;
import java.util.Set;

public class InstallApkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        Set<Long> keys = uiState.downloadList.keySet();
        // Ids not in the map are ignored. This includes the -1 default used when the broadcast
        // carries no id.
        if (!keys.contains(downloadId)) {
            return;
        }
        CommonFunctionUtils.install(new File(Environment.getExternalStorageDirectory() + "/download/" + uiState.downloadList.get(downloadId)), context);
        uiState.downloadList.remove(downloadId);
    }
}
