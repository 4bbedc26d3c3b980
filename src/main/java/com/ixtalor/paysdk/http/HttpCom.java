/*
 * Sends form-encoded POST requests off the main thread and delivers each outcome back on it. POST
 * encodes the parameters on the caller's thread and hands the blocking exchange to a shared cached
 * thread pool. The result then goes through a main-looper Handler to onSuccess or onFailure, with
 * the caller's tag passed back unchanged.
 */
package com.ixtalor.paysdk.http;

import android.os.Handler;
import android.os.Looper;

import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求: 表单 POST, 在后台线程发送, 结果回到主线程
 */
public class HttpCom {

    private static final String TAG = "HttpCom";
    private static final int TIMEOUT = 15 * 1000;
    /**
     * A cached pool starts threads as requests arrive and reuses idle ones, so concurrent requests
     * do not wait on each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * @param url      接口地址 (NetRequestURL)
     * @param callback 主线程回调, HTTP 成功时 onSuccess(返回原文, tag), 否则 onFailure(错误信息, tag)
     * @param params   表单参数, null 值按空串发送
     * @param tag      原样带回给回调
     */
    public static void POST(final String url, final NetWorkCallback callback, final Map<String, String> params, final String tag) {
        final String body = encode(params);
        LogUtils.d(TAG, "POST " + url + " " + tag);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                try {
                    // Only IOException becomes a failure. A non-200 status also arrives here,
                    // because post throws it as one.
                    result = post(url, body);
                } catch (IOException e) {
                    // The message is e.toString(), so a 500 status reaches onFailure as
                    // "java.io.IOException: HTTP 500".
                    error = e.toString();
                }
                final String res = result;
                final String err = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null err is what selects onSuccess, which then receives whatever body
                        // the server sent.
                        if (err == null) {
                            LogUtils.d(TAG, tag + " <- " + res);
                            callback.onSuccess(res, tag);
                        } else {
                            LogUtils.e(TAG, tag + " 请求失败: " + err);
                            callback.onFailure(err, tag);
                        }
                    }
                });
            }
        });
    }

    private static String post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] data = body.getBytes("UTF-8");
            // Fixed-length streaming sends the exact byte count as Content-Length without
            // buffering the body. It must be set before the output stream is opened.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            int status = conn.getResponseCode();
            // Any status other than 200 counts as a failure, including other 2xx codes.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            // params itself must not be null. Pairs are joined with '&' in the map's iteration
            // order, and keys and values are UTF-8 URL-encoded. For example, {name: "a b", id:
            // null} gives name=a+b&id=.
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
