/*
 * Gives the directory that downloads are stored in and strips task ids down to characters allowed
 * in file names.
 */
package com.sdk.inner.download.dbcontrol;

import android.os.Environment;

import java.io.File;

/**
 * 下载文件的存放位置
 */
public class FileHelper {

    /**
     * 下载文件的默认目录：外部存储的download目录（与系统下载安装所用的目录相同），不存在时创建
     */
    public static String getFileDefaultPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "download");
        if (!dir.exists()) {
            // The result of mkdirs is not checked; the path is returned even if the directory
            // could not be made.
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /**
     * 去掉任务ID中不能用于文件名的字符
     */
    public static String filterIDChars(String id) {
        // Keeps only letters, digits, '.', '_' and '-'. For example, "a/b 1" becomes "ab1", and
        // null becomes "".
        return id == null ? "" : id.replaceAll("[^A-Za-z0-9._-]", "");
    }
}
