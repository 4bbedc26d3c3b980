/*
 * Opens a downloaded APK in the system installer through an ACTION_VIEW intent.
 */
package com.sdk.inner.download.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.sdk.inner.log.LogUtil;

import java.io.File;

/**
 * 安装APK：交给系统安装器。Android 7.0起不能把file://交给别的应用，用FileProvider的content://并授予读权限。
 */
public class ApkUtils {

    public static void install(Context context, File file) {
        // A missing file is only logged; no intent is sent and nothing is thrown.
        if (file == null || !file.exists()) {
            LogUtil.e("安装包不存在：" + file);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may be a Service or Application rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Throws IllegalArgumentException if the file lies outside every root in
            // provider_paths, and this method does not catch it.
            uri = FileProvider.getUriForFile(context, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        LogUtil.d("安装：" + uri);
        context.startActivity(intent);
    }
}
