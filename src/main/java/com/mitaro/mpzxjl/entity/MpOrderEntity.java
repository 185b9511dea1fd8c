/*
 * Holds a code, a message and a list of Data orders, each with an amount, status and ids plus one
 * embedded MpItem whose fields match those of MpItemData.Data. All three classes override toString
 * with the same reflection loop, so printing the outer object renders each order and, inside it,
 * its MpItem as a nested bracketed block.
 */
package com.mitaro.mpzxjl.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class MpOrderEntity implements Serializable{

    public int code;
    public String msg;
    public List<Data> data;

    @Override
    public String toString() {
        String result = "";
        Field[] fields = this.getClass().getFields();
        for (Field field : this.getClass().getFields()) {
            try {
                result += (field.getName() + "=" + field.get(this) + "\n,");
            } catch (Exception e) {
                continue;
            }
        }
        result = this.getClass().getSimpleName() + "[" + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
        return result;
    }

    public class Data implements Serializable {

        /**
         * amount is a boxed Double and may be null, while the item's price is an int that defaults
         * to 0, and buyNum is kept as a string.
         */
        public Double amount;
        public String remark;
        public String goodsId;
        public String createTime;
        public String addressId;
        public String orderStatus;
        /**
         * MpItem is a separate inner class of Data, so an MpItemData.Data value cannot be stored
         * here even though the two have the same fields.
         */
        public MpItem mpItem;
        public String buyNum;
        public String userId;
        public String id;

        @Override
        public String toString() {
            String result = "";
            Field[] fields = this.getClass().getFields();
            for (Field field : this.getClass().getFields()) {
                try {
                    result += (field.getName() + "=" + field.get(this) + "\n,");
                } catch (Exception e) {
                    continue;
                }
            }
            // The character removed is the trailing comma, so the text ends with a newline before
            // the closing bracket.
            result = this.getClass().getSimpleName() + "[" + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
            return result;
        }

        public class MpItem implements Serializable {

            public String id;
            public String cid;
            public String accountName;
            public int price;
            public String detail;
            public int showbatch;
            public String pic;
            public String remark;

            @Override
            public String toString() {
                String result = "";
                Field[] fields = this.getClass().getFields();
                for (Field field : this.getClass().getFields()) {
                    try {
                        result += (field.getName() + "=" + field.get(this) + "\n,");
                    } catch (Exception e) {
                        continue;
                    }
                }
                result = this.getClass().getSimpleName() + "[" + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
                return result;
            }
        }
    }
}
