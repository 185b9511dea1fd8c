/*
 * Holds a code, a message and a list of Data entries, each with id, pid, accountName and icon
 * strings. Both classes override toString with the same reflection loop, so printing the outer
 * object also prints every entry through the list's toString.
 */
package com.mitaro.mpzxjl.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class MpCategoryData implements Serializable{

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
        public String pid;
        public String accountName;
        public String icon;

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
            // With id 7 and the other fields unset, one entry prints as
            // Data[id=7\n,pid=null\n,accountName=null\n,icon=null\n] when the fields come back in
            // declared order.
            result = this.getClass().getSimpleName() + "[" + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
            return result;
        }
    }
}
