/*
 * Maps a paged list of collected items: code and msg, then Data with paging values and a list of
 * Records, each linking ids to an embedded SupperPic. The four classes each define a reflective
 * toString, and nested values print through their own toString, so printing the root shows every
 * record.
 */
package com.mitaro.mpzxjl.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class CollectEntity implements Serializable {
    public int code;
    public String msg;
    public Data data;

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
        /**
         * Paging values are primitives, so missing ones read 0, while asc, openSort and
         * searchCount are Boolean objects that read null instead.
         */
        public int total;
        public int size;
        public int current;
        /**
         * Printed via List.toString, which calls Records.toString for each entry.
         */
        public List<Records> records;
        public String condition;
        public Boolean searchCount;
        public int pages;
        public String orderByField;
        public int offsetCurrent;
        public int limit;
        public Boolean asc;
        public Boolean openSort;
        public int offset;

        public class Records implements Serializable {
            /**
             * Records uses pId, uId and cType while SupperPic uses pid and cid. Field names are
             * case-sensitive, so these are distinct keys.
             */
            public String pId;
            public String creatorTime;
            public String id;
            public String cType;
            public String uId;
            /**
             * Each Records holds its own SupperPic. As an inner class of Records, a SupperPic can
             * only be built through a Records instance and keeps a hidden non-public reference to
             * it, which toString skips.
             */
            public SupperPic supperPic;

            public class SupperPic implements Serializable {
                public String pid;
                public String cid;
                public String cNameChild;
                public String content;
                public String thumburl;
                public String id;
                public String name;
                public String iconUrl;
                public String remark;
                public String status;
                /**
                 * zanNum and cTime stay strings, so counting or date logic must parse them first.
                 */
                public String zanNum;
                public String cTime;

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
            return getClass().getSimpleName() + "[" + (fields.length == 0 ? info : info.substring(0, info.length() - 1)) + "]";
        }
    }
}
