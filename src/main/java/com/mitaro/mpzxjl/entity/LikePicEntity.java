/*
 * Holds a code, a message and a Data page made of counters, sort settings and a list of Records,
 * each a flat set of string fields. The three classes share one reflection-based toString, so
 * printing the top object includes Data and, through the list's own toString, every record. data
 * is declared before code here, but output order follows getFields, which the JDK does not fix.
 */
package com.mitaro.mpzxjl.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class LikePicEntity implements Serializable {

    public Data data;
    public int code;
    public String msg;

    @Override
    public String toString() {
        String result = "";
        Field[] fields = this.getClass().getFields();
        // The fields array is read only for its length, and the loop calls getFields again to read
        // each public field in turn.
        for (Field field : this.getClass().getFields()) {
            try {
                result += (field.getName() + "=" + field.get(this) + "\n,");
            } catch (Exception e) {
                continue;
            }
        }
        // For a Records entry with only name set to a, the text would be
        // Records[status=null\n,...,name=a\n]: the last comma is cut and the trailing newline
        // stays.
        result = this.getClass().getSimpleName() + "[" + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
        return result;
    }

    public class Data implements Serializable {

        public int current;
        public int size;
        public int total;
        /**
         * searchCount, asc and openSort are boxed, so an unset one prints as null, while the int
         * counters print 0 when unset.
         */
        public Boolean searchCount;
        public int pages;
        public List<Records> records;
        public Boolean asc;
        public String condition;
        public int limit;
        public int offset;
        public int offsetCurrent;
        public Boolean openSort;
        public String orderByField;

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

            public String status;
            public String cid;
            public String pid;
            public String id;
            public String cNameChild;
            public String iconUrl;
            public String remark;
            public String zanNum;
            public String thumburl;
            public String content;
            public String cTime;
            public String name;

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
