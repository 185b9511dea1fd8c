/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves.
 * Billing is not rebuilt: payV2 answers that the order was NOT paid
 * (resultStatus "4000", memo "订单支付失败", result "").
 *
 * TEST HOOK: setPaidForTest(true) makes payV2 answer paid (resultStatus "9000") until
 * setPaidForTest(false). Only a test may call it; nothing in the app or in any start command
 * does, and there is no other way to get "9000".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** Test hook, see the top of this file. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Never takes a payment, unlike the SDK, which runs one in Alipay.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (paidForTest) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "4000");
            result.put("memo", "订单支付失败");
        }
        result.put("result", "");
        return result;
    }
}
