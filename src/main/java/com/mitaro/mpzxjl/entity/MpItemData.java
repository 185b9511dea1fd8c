/*
 * Holds a code, a message and a list of Data entries, each an item with id, name, detail, picture
 * and remark strings plus int price and showbatch. Both classes share a reflection-based toString
 * that prints every public field and descends into the list entries.
 */
package com.mitaro.mpzxjl.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class MpItemData implements Serializable{
    public int code;
    public String msg;
    public ArrayList<Data> data;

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

        public String id;
        public String cid;
        public String accountName;
        /**
         * price and showbatch are primitive ints, so missing values read as 0, not null.
         */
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
