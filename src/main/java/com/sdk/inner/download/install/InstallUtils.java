/*
 * Helpers around a downloaded APK. install finds the package file in the default download folder
 * and hands it to ApkUtils on a handler thread. removeInstalledFile deletes the file that install
 * last pointed at, and openApp launches an installed app found by its visible label. install and
 * removeInstalledFile share the static gameFile, so removal does nothing until install has set it.
 */
package com.sdk.inner.download.install;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.sdk.inner.download.dbcontrol.FileHelper;
import com.sdk.inner.log.LogUtil;

import java.io.File;
import java.util.List;

public class InstallUtils {

    /**
     * The last file looked up by install, whether or not it existed; it is null until install
     * runs.
     */
    public static File gameFile;
    /**
     * Created when the class loads, so it posts to the looper of whichever thread first uses
     * InstallUtils.
     */
    private static Handler mHandler = new Handler();

    /**
     * @param fileName
     * @param context  安装APK
     */
    public static boolean install(String filePath, String fileName, final Context context) {
        // The filePath argument is always replaced by the default download folder plus fileName.
        filePath = FileHelper.getFileDefaultPath() + File.separator + fileName;
        LogUtil.d("路径：" + filePath);
        gameFile = new File(filePath);
        try {
            if (gameFile.exists()) {
                // Only the existence check runs now; the install itself is queued on the handler,
                // so true means the install was scheduled.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ApkUtils.install(context, gameFile);
                    }
                });
                return true;
            } else {
                return false;

            }

        } catch (Exception e) {
            return false;

        }

    }

    public static void removeInstalledFile(Context context) {
        if (gameFile != null && gameFile.exists()) {
            LogUtil.d("删除安装包文件： " + gameFile.getPath());

            gameFile.delete();
        }
    }

    public static void openApp(final Activity activity, String packName) {
        List<PackageInfo> pinfo = activity.getPackageManager().getInstalledPackages(0);
        String pkn = "";
        if (pinfo != null && !pinfo.isEmpty()) {
            for (int i = 0; i < pinfo.size(); i++) {
                // packName is compared with each app's display label, not its package name; if
                // several apps share that label, the last one in the list wins.
                if (packName.equals(pinfo.get(i).applicationInfo.loadLabel(activity.getPackageManager()).toString())) {
                    pkn = pinfo.get(i).applicationInfo.packageName;
                }
            }
        }
        // Nothing happens when no label matched or when the package has no launch intent.
        if (!TextUtils.isEmpty(pkn)) {
            final Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkn);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(intent);
                    }
                });

            }
        }

    }

}
