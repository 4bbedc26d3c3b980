/*
 * Sends a form-encoded POST and returns the response body decoded as UTF-8. Any IOException or
 * non-200 status comes back as null instead of an exception. The body's exact byte length is
 * declared before sending, and the connection is released in finally on every path.
 */
package com.belnotec.yegameSdk.yegame.utils;

import com.belnotec.yegameSdk.yegame.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 网络请求
 */
public class HttpUtils {
    /**
     * Fifteen seconds, applied separately to the connection attempt and to each read wait.
     */
    private static final int TIMEOUT = 15000;

    /**
     * POST表单（application/x-www-form-urlencoded），返回响应内容；请求失败返回null
     */
    public static String httpPost(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Entries are joined in the map's iteration order. For example, {a=1, b=x y} gives
            // a=1&b=x+y, because URLEncoder encodes a space as +.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // the sign is made over String.valueOf of each value, so a null is sent as "null" too
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Declaring the exact length lets the body stream without buffering, so it must equal
            // the number of bytes written below.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            int code = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, counts as a failure and
            // returns null.
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtil.e("httpPost " + url + " failed: HTTP " + code);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                result.write(buf, 0, n);
            }
            in.close();
            return new String(result.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.e("httpPost " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
