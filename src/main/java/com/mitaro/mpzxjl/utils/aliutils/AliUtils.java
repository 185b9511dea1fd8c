/*
 * Builds a signed Alipay app-pay order string from a server-supplied recharge entity and runs the
 * payment on a background thread. surePay gathers the parameters into a key-sorted map, joins the
 * URL-encoded pairs, and appends a "sign=" pair computed over the same pairs left unencoded. It
 * hands the string to PayTask.payV2. The result map reaches the caller only through the Handler,
 * as a message with what 1 that carries the map in obj.
 */
package com.mitaro.mpzxjl.utils.aliutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.mitaro.mpzxjl.entity.AliPayRechargeEntity;
import com.mitaro.mpzxjl.utils.LogUtils;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝支付
 */
public class AliUtils {

    /**
     * 用服务器返回的订单信息拼出订单串，子线程里调起支付宝，结果以 what=1 发给 handler
     */
    public static void surePay(final Activity activity, AliPayRechargeEntity bean, final Handler handler) {
        Map<String, String> params = buildOrderParamMap(bean);
        // Both strings walk the same TreeMap, so the signed text and the sent pairs share one key
        // order (app_id, biz_content, charset, method, sign_type, timestamp, version), and the
        // sign pair always goes last.
        final String orderInfo = buildOrderParam(params) + "&" + getSign(params, bean.data.alipay.rsa2);
        LogUtils.i("支付宝订单信息" + orderInfo);
        // payV2 is called off the calling thread, and sendMessage hands the result to whichever
        // thread runs the handler's looper.
        new Thread() {
            @Override
            public void run() {
                super.run();
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtils.i("支付宝返回" + result);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 订单参数，按参数名排序
     */
    private static Map<String, String> buildOrderParamMap(AliPayRechargeEntity bean) {
        AliPayRechargeEntity.Data.Payment payment = bean.data.payment;
        JSONObject bizContent = new JSONObject();
        // biz_content goes into the map as one JSON string value, so it is URL-encoded as a whole
        // in the sent string and appears raw in the signed text.
        bizContent.put("timeout_express", "30m");
        bizContent.put("product_code", "QUICK_MSECURITY_PAY");
        bizContent.put("total_amount", payment.payAmount);
        bizContent.put("subject", payment.content);
        bizContent.put("body", payment.content);
        bizContent.put("out_trade_no", payment.orderId);

        Map<String, String> params = new TreeMap<String, String>();
        params.put("app_id", bean.data.alipay.appid);
        params.put("biz_content", bizContent.toJSONString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA2");
        // The timestamp is the device's local time in its default time zone, taken when the map is
        // built.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /**
     * 拼成 key=value&key=value，值做URL编码
     */
    private static String buildOrderParam(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * 对未编码的参数串做 SHA256WithRSA 签名，返回 sign=签名
     */
    private static String getSign(Map<String, String> params, String rsaKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        String sign = "";
        try {
            // The key is expected as Base64 of a PKCS#8 private key. Any parse or signing
            // exception is caught and leaves sign empty, so the result is then "sign=" with
            // nothing after it.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT));
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(privateKey);
            signature.update(sb.toString().getBytes("UTF-8"));
            sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("订单签名出错了" + e.getMessage());
        }
        return "sign=" + encode(sign);
    }

    private static String encode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            // If encoding throws, the value is used as it is.
            return str;
        }
    }
}
