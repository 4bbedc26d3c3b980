package com.sdk.inner.base;

import java.util.Map;

/**
 * An Alipay result map: resultStatus (9000 paid, 6001 cancelled, 6002 network error) and result.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    /**
     * A missing key leaves its field null. resultStatus is text, so compare it with "9000", not
     * 9000.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
