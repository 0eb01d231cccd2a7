/*
 * payV2 opens no cashier and returns at once, with empty result and memo, unlike the real PayTask,
 * which blocks while the user pays.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask, not the real library. It keeps the last order it was
 * handed and answers as a user who left the cashier without paying (6001). Only a test's own
 * call to {@link #answerForTests} makes it answer otherwise.
 */
public class PayTask {

    private static String resultStatus = "6001";
    private static String lastOrder;

    public PayTask(Activity activity) {
    }

    public static void answerForTests(String status) {
        resultStatus = status == null ? "6001" : status;
    }

    public static String lastOrder() {
        return lastOrder;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrder = orderInfo;
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", "");
        answer.put("memo", "");
        return answer;
    }
}
