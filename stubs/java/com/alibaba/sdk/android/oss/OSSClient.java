/*
 * Stand-in for the Aliyun OSS Android SDK (served by no registry here): only the members AccountActivity calls.
 * The client: asyncPutObject uploads the file with an HTTP PUT of its bytes to https://<endpoint host>/<bucket>/<key>
 * (path-style; the stand-in storage server only speaks HTTPS, so the endpoint's scheme is not used), sending the
 * STS access key id and security token in the headers x-oss-access-key-id and x-oss-security-token. Callbacks run
 * on the upload thread.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient {
    private final String host;
    private final OSSCredentialProvider credentialProvider;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.host = Uri.parse(endpoint.contains("://") ? endpoint : "https://" + endpoint).getHost();
        this.credentialProvider = credentialProvider;
        this.conf = conf == null ? new ClientConfiguration() : conf;
        this.executor = Executors.newFixedThreadPool(Math.max(1, this.conf.getMaxConcurrentRequest()));
    }

    /**
     * Returns nothing here; the SDK's asyncPutObject returns an OSSAsyncTask that can be cancelled
     * or waited on.
     */
    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                IOException last = null;
                for (int attempt = 0; attempt <= conf.getMaxErrorRetry(); attempt++) {
                    try {
                        PutObjectResult result = put(request);
                        callback.onSuccess(request, result);
                        return;
                    } catch (ServiceException e) {
                        callback.onFailure(request, null, e);
                        return;
                    } catch (IOException e) {
                        OSSLog.logDebug("put " + request.getObjectKey() + " failed: " + e);
                        last = e;
                    }
                }
                callback.onFailure(request, new ClientException("upload failed", last), null);
            }
        });
    }

    private PutObjectResult put(PutObjectRequest request) throws IOException, ServiceException {
        File file = new File(request.getUploadFilePath());
        long total = file.length();
        URL url = new URL("https://" + host + "/" + request.getBucketName() + "/" + request.getObjectKey());
        OSSFederationToken token = credentialProvider.getFederationToken();
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(conf.getConnectionTimeout());
            conn.setReadTimeout(conf.getSocketTimeout());
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(total);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // The SDK sends the key id only inside a signed Authorization header; this stub sends
            // no signature at all.
            conn.setRequestProperty("x-oss-access-key-id", token.getTempAK());
            conn.setRequestProperty("x-oss-security-token", token.getSecurityToken());
            OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] b = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(b)) != -1) {
                    out.write(b, 0, n);
                    done += n;
                    if (progress != null) {
                        progress.onProgress(request, done, total);
                    }
                }
            }
            int status = conn.getResponseCode();
            if (status / 100 != 2) {
                String body = read(conn.getErrorStream());
                // The error code is only "HTTP" plus the status, whereas the SDK takes code and
                // message from the server's XML error body.
                throw new ServiceException("HTTP" + status, conn.getHeaderField("x-oss-request-id"), host, body);
            }
            read(conn.getInputStream());
            // Always empty, while the SDK's result carries the answer's ETag and headers.
            return new PutObjectResult();
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = s.read(b)) != -1) {
                out.write(b, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
