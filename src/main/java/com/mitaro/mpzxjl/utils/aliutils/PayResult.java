/*
 * Copies the "resultStatus" and "result" entries out of the map a payment call returns. Other keys
 * are ignored, and a null map or a missing key leaves the matching field null.
 */
package com.mitaro.mpzxjl.utils.aliutils;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
    }

    /**
     * 结果码，9000 为支付成功
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * 同步返回的信息
     */
    public String getResult() {
        return result;
    }
}
