package com.ixtalor.paysdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.ixtalor.paysdk.bean.SdkDomain;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 崩溃日志: 未捕获的异常写入 Crash/xtsdkcrash/crash_log.txt (有外部存储时在外部存储, 否则在缓存目录),
 * 下次初始化时 (SdkDomain.init) 上传, 上传成功后删除
 */
public class CrashLogUtil implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashLogUtil";
    private static final String CRASH_DIR = "/Crash/xtsdkcrash/";
    private static final String CRASH_FILE = "crash_log.txt";

    private static CrashLogUtil instance;
    private final Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashLogUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CrashLogUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CrashLogUtil(context);
        }
        return instance;
    }

    /** 接管未捕获的异常, 写完日志后交回原来的处理 */
    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /** 崩溃日志文件 (与 SdkDomain.init 查找的位置相同) */
    public File getCrashFile() {
        String root;
        if (SdkDomain.isSDAvailable()) {
            root = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            root = context.getCacheDir().getAbsolutePath();
        }
        return new File(root + CRASH_DIR + CRASH_FILE);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File file = getCrashFile();
            file.getParentFile().mkdirs();
            PrintWriter writer = new PrintWriter(new FileWriter(file, true));
            writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            writer.println("thread: " + thread.getName());
            writer.println("app: " + context.getPackageName() + " " + DeviceManagerUtil.getVersionName(context)
                    + " (" + DeviceManagerUtil.getVersionCode(context) + ")");
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                    + " (" + Build.VERSION.SDK_INT + ")");
            ex.printStackTrace(writer);
            writer.println();
            writer.close();
        } catch (IOException e) {
            LogUtils.e(TAG, "崩溃日志写入失败：" + e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /** 上传崩溃日志, 成功后删除文件 */
    public void uploadExceptionToServer(String filePath, String fileName) {
        final File file = new File(filePath);
        String content;
        try {
            content = read(file);
        } catch (IOException e) {
            LogUtils.e(TAG, "崩溃日志读取失败：" + e);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("file_name", fileName);
        params.put("content", content);
        params.put("package_name", context.getPackageName());
        params.put("version", DeviceManagerUtil.getVersionName(context));
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("release", Build.VERSION.RELEASE);
        HttpCom.POST(NetRequestURL.uploadCrashLog, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String tag) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("code") == 1) {
                        LogUtils.e(TAG, "崩溃日志上传成功");
                        file.delete();
                    } else {
                        LogUtils.e(TAG, "崩溃日志上传失败：" + json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg, String tag) {
                LogUtils.e(TAG, "崩溃日志上传失败：" + errorMsg);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {
            }
        }, params, "uploadCrashLog");
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                out.write(b, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
