/*
 * Parses the map returned by an Alipay authorization into a status, a result code and an auth
 * code. Only the "resultStatus" and "result" entries are read. The result text is split on "&",
 * the auth_code and result_code pairs are picked out, and surrounding quotes can optionally be
 * removed. Anything absent stays null.
 */
package com.mitaro.mpzxjl.utils.aliutils;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    /**
     * @param rawResult      authV2 返回的结果
     * @param removeBrackets 是否去掉取值两边的双引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        String result = null;
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
        // Without a result entry, resultStatus may still be set while both codes stay null.
        if (result == null) {
            return;
        }
        //result 形如 success=true&auth_code=xxx&result_code=200&user_id=xxx
        for (String value : result.split("&")) {
            // For example, the pair auth_code="ab" with removeBrackets true sets authCode to ab.
            if (value.startsWith("auth_code=")) {
                authCode = removeBrackets(value.substring("auth_code=".length()), removeBrackets);
            } else if (value.startsWith("result_code=")) {
                resultCode = removeBrackets(value.substring("result_code=".length()), removeBrackets);
            }
        }
    }

    private String removeBrackets(String str, boolean remove) {
        if (remove && !TextUtils.isEmpty(str)) {
            // The leading and trailing quotes are trimmed independently, so "ab with only an
            // opening quote also becomes ab.
            if (str.startsWith("\"")) {
                str = str.substring(1);
            }
            if (str.endsWith("\"")) {
                str = str.substring(0, str.length() - 1);
            }
        }
        return str;
    }

    /**
     * 结果码，9000 为成功
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * 业务结果码，200 为授权成功
     */
    public String getResultCode() {
        return resultCode;
    }

    /**
     * 授权码
     */
    public String getAuthCode() {
        return authCode;
    }
}
