/*
 * Copies the resultStatus and result entries out of a raw string map; a key missing from the map
 * leaves the matching field null.
 */
package com.alveren.core.entity.pay;

import java.util.Map;

/** Result map that the Alipay SDK's payV2 returns. */
public class PayResult {
    private String resultStatus;
    private String result;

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
