/*
 * Stand-in for com.kymjs.rxvolley.client.HttpCallback of the RxVolley HTTP library (not served by any registry):
 * the answer of one request, delivered on the main thread.
 */
package com.kymjs.rxvolley.client;

public abstract class HttpCallback {
    /** Before the request is sent. */
    public void onPreStart() {
    }

    /** The body of an HTTP 200 answer. */
    public void onSuccess(String t) {
    }

    /** errorNo: the HTTP status, or -1 when no answer came. */
    public void onFailure(int errorNo, String strMsg) {
    }

    /** After onSuccess or onFailure. */
    public void onFinish() {
    }
}
