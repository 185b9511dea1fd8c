/*
 * Maps a category list response: code, msg and an ArrayList of Data entries with id, level,
 * uplevelId, name, count, icon and sort order. Both classes print their public fields by
 * reflection.
 */
package com.mitaro.mpzxjl.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class CategoryData implements Serializable {

    public int code;
    public String msg;
    /**
     * Declared as ArrayList rather than List, so callers get ArrayList methods, and it prints
     * through the collection's toString.
     */
    public ArrayList<Data> data;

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

    public class Data implements Serializable {

        public int id;
        public String createTime;
        public String version;
        /**
         * level, uplevelId, count and sortNum are ints, so each reads 0 when the server omits it.
         */
        public int level;
        public int uplevelId;
        public String name;
        public int count;
        public String icon;
        public String iconTemp;
        public int sortNum;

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
