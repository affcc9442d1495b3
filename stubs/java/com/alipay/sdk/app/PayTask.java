package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask (not served). Alipay is a billing service and is not rebuilt: no
 * payment is made, and payV2 answers unpaid ("6001", cancelled) unless a test's own call to
 * setResultStatus says otherwise.
 */
public class PayTask {

    private static String resultStatus = "6001";

    /**
     * The activity is ignored; the real PayTask uses it to show its pay screen.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the status that the following payV2 calls answer. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("result", "9000".equals(resultStatus) ? orderInfo : "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "支付未完成");
        return result;
    }
}
