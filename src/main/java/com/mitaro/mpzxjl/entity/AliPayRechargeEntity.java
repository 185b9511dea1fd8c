/*
 * Carries the server response for a payment request: the usual status fields plus a Data object
 * holding a Payment record and the Alipay and WeChat Pay values the client needs. Every class
 * prints itself by reflection, and nested objects print through their own toString, so logging the
 * root shows the whole tree.
 */
package com.mitaro.mpzxjl.entity;

import java.io.Serializable;
import java.lang.reflect.Field;

public class AliPayRechargeEntity implements Serializable {
    public int code;
    public String extra;
    public Boolean error;
    public Boolean failed;
    public int is_alert;
    public String customs;
    public String msg;
    public Boolean success;
    public Data data;

    @Override
    public String toString() {
        String info = "";
        // fields is used only for the emptiness check, since the loop calls getFields again. A
        // field whose read throws is skipped without trace.
        Field[] fields = getClass().getFields();
        for (Field field : getClass().getFields()) {
            try {
                info += field.getName() + "=" + field.get(this) + "\n" + ",";
            } catch (Exception e) {

            }
        }
        // If getFields listed only code=0 and data=null, info would be code=0\n,data=null\n, and
        // cutting the last char gives AliPayRechargeEntity[code=0\n,data=null\n]. The length check
        // skips the cut when there are no fields, where substring(0, -1) would throw.
        return getClass().getSimpleName() + "[" + (fields.length == 0 ? info : info.substring(0, info.length() - 1)) + "]";
    }

    /**
     * Non-static inner class, so each Data needs an enclosing AliPayRechargeEntity. Serializing a
     * Data carries that outer object along, which works because the outer class is Serializable
     * too.
     */
    public class Data implements Serializable {
        public Payment payment;
        public Alipay alipay;
        public Wxpay wxpay;

        public class Wxpay implements Serializable{
            public String sign;

            @Override
            public String toString() {
                String info = "";
                Field[] fields = getClass().getFields();
                for (Field field : getClass().getFields()) {
                    try {
                        info += field.getName() + "=" + field.get(this) + "\n" + ",";
                    } catch (Exception e) {

                    }
                }
                return getClass().getSimpleName() + "[" + (fields.length == 0 ? info : info.substring(0, info.length() - 1)) + "]";
            }
        }
        public class Alipay implements Serializable{
            public String appid;
            public String pid;
            public String rsa2;

            @Override
            public String toString() {
                String info = "";
                Field[] fields = getClass().getFields();
                for (Field field : getClass().getFields()) {
                    try {
                        info += field.getName() + "=" + field.get(this) + "\n" + ",";
                    } catch (Exception e) {

                    }
                }
                return getClass().getSimpleName() + "[" + (fields.length == 0 ? info : info.substring(0, info.length() - 1)) + "]";
            }
        }

        @Override
        public String toString() {
            String info = "";
            Field[] fields = getClass().getFields();
            for (Field field : getClass().getFields()) {
                try {
                    info += field.getName() + "=" + field.get(this) + "\n" + ",";
                } catch (Exception e) {

                }
            }
            // Concatenating payment, alipay and wxpay calls their toString, so this line prints
            // the nested records in full, or null for each one that is absent.
            return getClass().getSimpleName() + "[" + (fields.length == 0 ? info : info.substring(0, info.length() - 1)) + "]";
        }

        public class Payment implements Serializable{
            public String id;
            public String payWay;
            public String paymentProduct;
            public String userId;
            public String orderId;
            public String status;
            public String content;
            /**
             * Amounts are kept as strings exactly as received, so any arithmetic needs parsing
             * first.
             */
            public String orderAmount;
            public String payAmount;
            public String extra;
            public String remark;
            public String updateTime;
            public String createTime;

            @Override
            public String toString() {
                String info = "";
                Field[] fields = getClass().getFields();
                for (Field field : getClass().getFields()) {
                    try {
                        info += field.getName() + "=" + field.get(this) + "\n" + ",";
                    } catch (Exception e) {

                    }
                }
                return getClass().getSimpleName() + "[" + (fields.length == 0 ? info : info.substring(0, info.length() - 1)) + "]";
            }
        }
    }
}
