/*
 * Holds a code, an is_alert flag and a Data page with counters, sort settings and a list of
 * Records orders. Each of the three classes overrides toString with the same reflection loop, so
 * printing the outer object includes the page and every record, with each record as its own
 * bracketed block.
 */
package com.mitaro.mpzxjl.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class OrderEntity implements Serializable{

    public int code;
    /**
     * is_alert is an int, so an unset value reads as 0.
     */
    public int is_alert;
    public Data data;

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

        public int total;
        public int size;
        public int current;
        public int pages;
        public Boolean searchCount;
        public int limit;
        public String orderByField;
        public int offset;
        public Boolean openSort;
        public List<Records> records;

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

        public class Records implements Serializable {

            public String creatorTime;
            public String creator;
            public String creatorIp;
            public String creatorId;
            public String remark;
            public String ext4;
            public String ext3;
            public String ext2;
            public String ext1;
            public String limit;
            public String page;
            public String id;
            public String goodsItem;
            public String goodsName;
            /**
             * price and totalScore are strings here, not numbers, so any arithmetic must parse
             * them first, and parsing throws on null or non-numeric text.
             */
            public String price;
            public String totalScore;
            public String userId;
            public String goodsItemId;
            public String orderType;
            public String phone;
            /**
             * orderStatus and orderStatusStr are independent strings, and nothing in this class
             * keeps them consistent.
             */
            public String orderStatus;
            public String orderStatusStr;
            public String orderId;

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
                // For a record with orderId 12 and the rest unset, the text runs
                // Records[...orderId=12\n], with null for each other string field, in whatever
                // order getFields returns.
                result = this.getClass().getSimpleName() + "[" + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
                return result;
            }
        }
    }
}
