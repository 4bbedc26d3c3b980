/*
 * Stand-in for the Aliyun OSS Android SDK (served by no registry here): only the members AccountActivity calls.
 * Short-lived (STS) credentials: the access key id and security token the client sends.
 */
package com.alibaba.sdk.android.oss.common.auth;

public class OSSFederationToken {
    private final String accessKeyId;
    private final String securityToken;

    public OSSFederationToken(String accessKeyId, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.securityToken = securityToken;
    }

    public String getTempAK() {
        return accessKeyId;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
