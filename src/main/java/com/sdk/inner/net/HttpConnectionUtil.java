/*
 * Sends form-encoded POSTs and returns the reply body as a string. The class is a lazily created
 * singleton with no fields, and every failure becomes null.
 */
package com.sdk.inner.net;

import com.sdk.inner.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form POSTs to the SDK's servers (UTF-8). Blocking: callers run it off the UI thread where they can.
 */
public class HttpConnectionUtil {
    private static HttpConnectionUtil instance;

    private HttpConnectionUtil() {
    }

    public static HttpConnectionUtil getHttp() {
        if (instance == null) {
            instance = new HttpConnectionUtil();
        }
        return instance;
    }

    /**
     * Posts the fields as application/x-www-form-urlencoded and returns the response body, or null when
     * the request fails or the server answers with an error status.
     */
    public String postRequset(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Fields follow the map's iteration order. Keys and values are URL-encoded, with a
            // space as "+", and a null value is sent as empty. For example, {a: "x y", b: null}
            // gives "a=x+y&b=".
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            // The bytes are built first, so their length is known for fixed-length streaming.
            byte[] out = body.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Sends Content-Length up front and streams the body without buffering it; writing a
            // different number of bytes would fail.
            conn.setFixedLengthStreamingMode(out.length);
            OutputStream os = conn.getOutputStream();
            os.write(out);
            os.close();
            // Any status other than 200, including other 2xx codes such as 204, returns null
            // without reading the error body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e("postRequset " + url + " status " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return buf.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Bad URLs, timeouts (10 s to connect, 15 s to read) and I/O errors all give null, the
            // same result as a non-200 status.
            return null;
        } finally {
            if (conn != null) {
                // The connection is released in finally on every path, including the early return
                // for a bad status.
                conn.disconnect();
            }
        }
    }
}
