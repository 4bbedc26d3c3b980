/*
 * Stand-in for the Aliyun OSS Android SDK (served by no registry here): only the members AccountActivity calls.
 * A failure the storage server answered with (its HTTP status and body).
 */
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    private final String errorCode;
    private final String requestId;
    private final String hostId;
    private final String rawMessage;

    /**
     * The library's ServiceException also takes the HTTP status, and its errorCode is the server's
     * code, not "HTTP" plus the status as OSSClient sets it.
     */
    public ServiceException(String errorCode, String requestId, String hostId, String rawMessage) {
        super(errorCode);
        this.errorCode = errorCode;
        this.requestId = requestId;
        this.hostId = hostId;
        this.rawMessage = rawMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getHostId() {
        return hostId;
    }

    public String getRawMessage() {
        return rawMessage;
    }
}
