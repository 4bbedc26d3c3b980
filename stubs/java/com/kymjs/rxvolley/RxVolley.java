/*
 * Stand-in for com.kymjs.rxvolley.RxVolley of the RxVolley HTTP library (not served by any registry): a form POST
 * on a worker thread over HttpURLConnection, the answer handed to the callback on the main thread.
 */
package com.kymjs.rxvolley;

import android.os.Handler;
import android.os.Looper;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RxVolley {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "rxvolley");
        t.setDaemon(true);
        return t;
    });

    private RxVolley() {
    }

    /** POSTs the params form-urlencoded to url; callback runs on the main thread. */
    public static void post(final String url, HttpParams params, final HttpCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final byte[] body = params.getUrlParams().toString().replaceFirst("^\\?", "").getBytes(StandardCharsets.UTF_8);
        main.post(callback::onPreStart);
        POOL.execute(() -> {
            int status = -1;
            String text;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
                status = conn.getResponseCode();
                InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream is = in) {
                        is.transferTo(buf);
                    }
                }
                text = buf.toString("UTF-8");
                conn.disconnect();
            } catch (Exception e) {
                text = String.valueOf(e);
            }
            final int code = status;
            final String answer = text;
            main.post(() -> {
                if (code == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(answer);
                } else {
                    callback.onFailure(code, answer);
                }
                callback.onFinish();
            });
        });
    }
}
