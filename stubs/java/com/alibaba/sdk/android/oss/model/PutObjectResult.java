/*
 * Stand-in for the Aliyun OSS Android SDK (served by no registry here): only the members AccountActivity calls.
 * The answer to an upload; AccountActivity reads none of it.
 */
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
}
