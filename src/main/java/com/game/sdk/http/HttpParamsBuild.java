package com.game.sdk.http;

import com.kymjs.rxvolley.client.HttpParams;

import java.security.SecureRandom;

/**
 * Wraps a request's JSON into the form fields sent: data (the JSON) and authkey, a key made for this request with
 * which the server encodes its answer (HttpCallbackDecode decodes it).
 */
public class HttpParamsBuild {
    /**
     * One shared generator for all request keys.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private final String authkey;
    private final HttpParams httpParams = new HttpParams();

    public HttpParamsBuild(String json) {
        this(json, newKey());
    }

    /** A request under a key already agreed, e.g. the pay page's. */
    public HttpParamsBuild(String json, String authkey) {
        // The key sent is the key kept, so the answer to this request decodes with getAuthkey.
        this.authkey = authkey;
        httpParams.put("data", json);
        httpParams.put("authkey", authkey);
    }

    /**
     * 16 digits, each 0-9 or a-f: 16^16 = 2^64 possible keys, new for every request.
     */
    private static String newKey() {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return key.toString();
    }

    public String getAuthkey() {
        return authkey;
    }

    public HttpParams getHttpParams() {
        return httpParams;
    }
}
