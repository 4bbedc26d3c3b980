/*
 * Stand-in for the Aliyun OSS Android SDK (served by no registry here): only the members AccountActivity calls.
 * A failure on this side (network, file).
 */
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
