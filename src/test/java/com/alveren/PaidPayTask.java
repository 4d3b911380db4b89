/*
 * Robolectric shadow of Alipay's PayTask whose payV2 returns at once, showing nothing, a result
 * map with resultStatus 9000 and an empty JSON result, for tests that list it among their shadows.
 */
package com.alveren;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/** Test-only shadow: the Alipay task answers paid (9000). */
@Implements(PayTask.class)
public class PaidPayTask {

    @Implementation
    protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "9000");
        result.put("result", "{}");
        return result;
    }
}
