/*
 * Holds a status block and a Data page of counters and sort settings with a list of Records
 * entries, each carrying title, content, type and similar string fields. All three classes
 * override toString with the same reflection loop, so printing the outer object renders the page
 * fields and then each record as a nested bracketed block.
 */
package com.mitaro.mpzxjl.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class MessageEntity implements Serializable{

    public int code;
    public Data data;
    public Boolean error;
    public Boolean failed;
    /**
     * The flags are boxed Boolean and print as null when unset, unlike code and is_alert, which
     * default to 0.
     */
    public Boolean success;
    public String msg;
    public String extra;
    public String customs;
    public int is_alert;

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

        public int offsetCurrent;
        public int total;
        public int size;
        public String condition;
        public int current;
        public int pages;
        public Boolean searchCount;
        public int limit;
        public Boolean asc;
        public String orderByField;
        public int offset;
        public Boolean openSort;
        /**
         * A null records field prints as null, and an empty list prints as [] because the list's
         * own toString is used.
         */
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

        /**
         * Records is an inner class of Data, which is an inner class of MessageEntity, so a
         * Records instance holds a reference to its Data and, through it, to the outer object.
         */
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
            public String content;
            public String userId;
            public String title;
            public String validity;
            public String image;
            public String id;
            public String type;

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
