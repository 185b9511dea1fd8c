/*
 * Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk.app), which no registry serves.
 * Alipay authorisation is not rebuilt: authV2 always answers that it failed
 * (resultStatus "4000", memo "授权失败", result "result_code=4000&auth_code=" with no
 * auth code).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    /**
     * Always fails, unlike the SDK's real Alipay authorisation.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "授权失败");
        result.put("result", "result_code=4000&auth_code=");
        return result;
    }
}
